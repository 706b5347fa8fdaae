/*
 * Runs stubs/ScoreService.java in a separate JVM once for the whole class and routes the game's
 * HTTP through it as a proxy, so the users and scores it holds in memory carry over between tests.
 * The helpers enter an own score on page 3 and send it, waiting on canvas states between key
 * presses.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;

import javax.microedition.rms.RecordStore;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

// sends and synchronises scores through the real HighScoreCanvas, against the stand-in score server
public class ScoreServerTest
{
    private static Process server;

    @BeforeClass
    public static void startTheStandIn() throws Exception
    {
        // Port 0 lets the system pick a free port; the socket is closed again so the child process
        // can bind it.
        ServerSocket socket = new ServerSocket( 0 );
        String port = String.valueOf( socket.getLocalPort() );
        socket.close();
        String java = System.getProperty( "java.home" ) + File.separator + "bin" + File.separator + "java";
        // The java launcher runs the single source file directly, and merging stderr into stdout
        // means a startup error also ends the readLine below.
        server = new ProcessBuilder( java, "stubs/ScoreService.java", port ).redirectErrorStream( true ).start();
        // Blocks until the child prints a line; on success that line comes after HttpServer.start,
        // so no request is sent before the server listens.
        new BufferedReader( new InputStreamReader( server.getInputStream() ) ).readLine();
        // With the proxy set, the game's plain HTTP requests go to this port, and the server
        // answers any path from its a= query parameter.
        System.setProperty( "http.proxyHost", "127.0.0.1" );
        System.setProperty( "http.proxyPort", port );
        Emulator.start();
    }

    @AfterClass
    public static void stopTheStandIn()
    {
        server.destroy();
    }

    // opens the table on page 3 with a new own score, named by two keys after the last name
    private static HighScoreCanvas tableWithOwnScore( int score, int firstKey )
    {
        HighScoreCanvas canvas = Emulator.nameEntry( 3, score );
        Emulator.press( firstKey );
        Emulator.press( firstKey + 1 );
        Emulator.press( Emulator.LEFT_SOFT );
        waitForState( canvas, 2 );
        return canvas;
    }

    private static void waitForState( final HighScoreCanvas canvas, final int state )
    {
        Emulator.waitUntil( new Emulator.Condition() { public boolean holds() { return canvas.state == state; } } );
    }

    private static String selectedName( HighScoreCanvas canvas )
    {
        return HighScoreCanvas.getNames( canvas )[3][HighScoreCanvas.getSelectedRow( canvas )];
    }

    // asks for the password of the selected own score, and sends it with the keys 4 and 5 ("GJ") or 6 and 7 ("MP")
    private static void send( HighScoreCanvas canvas, int firstKey )
    {
        Emulator.press( Emulator.RIGHT_SOFT );
        waitForState( canvas, 4 );
        Emulator.press( Emulator.FIRE );
        waitForState( canvas, 1 );
        Emulator.press( firstKey );
        Emulator.press( firstKey + 1 );
        // No wait here; each caller waits for the state it expects.
        Emulator.press( Emulator.LEFT_SOFT );
    }

    @Test
    public void sendsAScoreAndSynchronisesTheTable() throws Exception
    {
        HighScoreCanvas canvas = tableWithOwnScore( 900, '2' );
        final String name = selectedName( canvas );
        send( canvas, '4' );
        Emulator.waitUntil( new Emulator.Condition() { public boolean holds() { return PairsMidlet.highScoreScreen.state == 2; } } );
        // The new 900 score is expected at row 0 of page 3, marked as sent and holding the typed
        // password.
        assertTrue( HighScoreCanvas.getSent( canvas )[3][0] );
        assertEquals( "GJ", HighScoreCanvas.getPasswords( canvas )[3][0] );
        Emulator.press( Emulator.LEFT_SOFT );
        Emulator.waitForScreen( PairsMidlet.menuScreen );

        // without the local table, synchronising brings the server's row back
        RecordStore.deleteRecordStore( "HS3" );
        PairsMidlet.instance.showHighScores( true );
        // The condition below reads this array, so synchronising has to update it in place for the
        // wait to end.
        final String[][] names = HighScoreCanvas.getNames( PairsMidlet.highScoreScreen );
        PairsMidlet.highScoreScreen.page = 3;
        // Before synchronising, row 0 holds "Player" rather than the sent name.
        assertEquals( "Player", names[3][0] );
        Emulator.press( Emulator.RIGHT_SOFT );
        Emulator.waitUntil( new Emulator.Condition() { public boolean holds() { return names[3][0].equals( name ) && PairsMidlet.highScoreScreen.state == 2; } } );
        Emulator.press( Emulator.LEFT_SOFT );
        Emulator.waitForScreen( PairsMidlet.menuScreen );
    }

    @Test
    public void anotherPasswordForAKnownNameIsRefused()
    {
        HighScoreCanvas canvas = tableWithOwnScore( 800, '8' );
        assertEquals( 0, HighScoreCanvas.validateLogin( canvas, selectedName( canvas ), "XY" ) );
        send( canvas, '6' );
        // State 7 is awaited after sending with another password, and the screen is then closed
        // through the midlet instead of a soft key.
        waitForState( canvas, 7 );
        PairsMidlet.instance.closeScreen();
        Emulator.waitForScreen( PairsMidlet.menuScreen );
    }
}
