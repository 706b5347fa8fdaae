// A stand-in for Pairs' online score server (scoreservice.php), which can't be had here.
// It keeps users and scores in memory only. Start it with: java stubs/ScoreService.java PORT
// and point the game at it through the JVM's http.proxyHost=127.0.0.1 and http.proxyPort=PORT.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScoreService
{
    record Score(int id, String key, String name, int points)
    {
    }

    private final Map<String, String> passwords = new HashMap<>();
    private final List<Score> scores = new ArrayList<>();

    public static void main( String[] args ) throws IOException
    {
        ScoreService service = new ScoreService();
        HttpServer server = HttpServer.create( new InetSocketAddress( "127.0.0.1", Integer.parseInt( args[0] ) ), 0 );
        server.createContext( "/", service::handle );
        server.start();
        System.out.println( "score server stand-in on port " + args[0] );
    }

    private void handle( HttpExchange exchange ) throws IOException
    {
        String query = exchange.getRequestURI().getRawQuery();
        String answer = answer( decode( query.substring( query.indexOf( "a=" ) + 2 ) ) );
        byte[] body = answer.getBytes( StandardCharsets.ISO_8859_1 );
        exchange.sendResponseHeaders( 200, body.length );
        try( OutputStream out = exchange.getResponseBody() )
        {
            out.write( body );
        }
    }

    // undoes the game's encoding: "0x" and two hex digits a char, each char xored with the char before it, the first with the length
    static String decode( String hex )
    {
        char[] chars = new char[( hex.length() - 2 ) / 2];
        char key = (char) chars.length;
        for( int i = 0; i < chars.length; i++ )
        {
            chars[i] = (char) ( Integer.parseInt( hex.substring( 2 + 2 * i, 4 + 2 * i ), 16 ) ^ key );
            key = chars[i];
        }
        return new String( chars );
    }

    synchronized String answer( String request )
    {
        String[] fields = request.split( ",", -1 );
        switch( fields[0] )
        {
            case "valid":
                return login( fields[1], fields[2] ) ? "ss:OK" : "ss:ER";
            case "add":
                if( !login( fields[1], fields[2] ) )
                {
                    return "ss:ER";
                }
                Score score = new Score( scores.size() + 1, fields[3], fields[1], Integer.parseInt( fields[4] ) );
                scores.add( score );
                return "ss:OK" + score.id();
            case "synchronize":
                List<String> rows = new ArrayList<>();
                for( Score s : table( fields[3] ) )
                {
                    rows.add( s.id() + "," + s.name() + "," + s.points() );
                }
                return "ss:OK" + String.join( "|", rows );
            case "getpos":
                List<String> ranks = new ArrayList<>();
                for( int i = 1; i < fields.length; i++ )
                {
                    int id = Integer.parseInt( fields[i] );
                    Score found = id >= 1 && id <= scores.size() ? scores.get( id - 1 ) : null;
                    ranks.add( String.valueOf( found == null ? 0 : table( found.key() ).indexOf( found ) + 1 ) );
                }
                return "ss:OK" + String.join( ",", ranks );
            default:
                return "ss:ER";
        }
    }

    // a new name is registered with its password; a known one must give the same password
    private boolean login( String name, String password )
    {
        return password.equals( passwords.computeIfAbsent( name, n -> password ) );
    }

    // the scores of one table, best first
    private List<Score> table( String key )
    {
        List<Score> table = new ArrayList<>();
        for( Score s : scores )
        {
            if( s.key().equals( key ) )
            {
                table.add( s );
            }
        }
        table.sort( ( a, b ) -> b.points() - a.points() );
        return table;
    }
}
