import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

public class HighScoreTest
{
    @Before
    public void startOnTheMenu()
    {
        Emulator.start();
    }

    // a private table of the HighScoreCanvas, for the rules it keeps
    private static Object table( HighScoreCanvas canvas, String name ) throws Exception
    {
        // the tables are private, so they are read by reflection
        java.lang.reflect.Field field = HighScoreCanvas.class.getDeclaredField( name );
        field.setAccessible( true );
        return field.get( canvas );
    }

    @Test
    public void aNamedScoreIsStoredOnItsPage()
    {
        final HighScoreCanvas canvas = Emulator.nameEntry( 1, 500 );
        assertEquals( 0, canvas.state );

        // key 2 once gives A, key 3 once gives D
        Emulator.press( '2' );
        Emulator.press( '3' );
        Emulator.press( Emulator.LEFT_SOFT );
        Emulator.waitUntil( new Emulator.Condition() { public boolean holds() { return canvas.state == 2; } } );
        Emulator.press( Emulator.LEFT_SOFT );
        Emulator.waitForScreen( PairsMidlet.menuScreen );

        // a new table reads the row back from the record store "HS1"
        PairsMidlet.instance.showHighScores( false );
        // page 1 holds the new name; page 0 keeps its own first row
        assertEquals( "AD", HighScoreCanvas.getNames( PairsMidlet.highScoreScreen )[1][0] );
        assertEquals( "Player", HighScoreCanvas.getNames( PairsMidlet.highScoreScreen )[0][0] );
        // the next showHighScores builds a new table
        PairsMidlet.highScoreScreen = null;
    }

    private static void typed( final HighScoreCanvas canvas, final String name )
    {
        Emulator.waitUntil( new Emulator.Condition() { public boolean holds() { return HighScoreCanvas.getNameBuffer( canvas ).toString().equals( name ); } } );
    }

    @Test
    public void aKeyAfterADeleteOrOnAFullNameTypesANewLetter()
    {
        final HighScoreCanvas canvas = Emulator.nameEntry( 3, 500 );
        // the whole name is deleted first
        for( int i = HighScoreCanvas.getNameBuffer( canvas ).length(); i > 0; i-- )
        {
            Emulator.press( Emulator.RIGHT_SOFT );
        }

        // the same key just after a delete starts a new letter
        Emulator.press( '2' );
        Emulator.press( '3' );
        Emulator.press( Emulator.RIGHT_SOFT );
        // this press gives D again rather than cycling on to E
        Emulator.press( '3' );
        typed( canvas, "AD" );

        // on a full name a new key starts at its first letter, after a longer key was cycled
        for( int key = '4'; key <= '9'; key++ )
        {
            Emulator.press( key );
        }
        for( int i = 0; i < 4; i++ )
        {
            Emulator.press( '9' );
        }
        typed( canvas, "ADGJMPT9" );
        // the name is full at 8 letters, so its last letter is replaced
        Emulator.press( '2' );
        typed( canvas, "ADGJMPTA" );

        // deleted and left unsaved
        for( int i = 0; i <= 8; i++ )
        {
            Emulator.press( Emulator.RIGHT_SOFT );
        }
        Emulator.waitUntil( new Emulator.Condition() { public boolean holds() { return canvas.state == 2; } } );
        PairsMidlet.instance.closeScreen();
    }

    @Test
    public void theTableIsDrawnInItsFrame()
    {
        PairsMidlet.instance.showHighScores( false );
        Image image = Image.createImage( 128, 128 );
        PairsMidlet.instance.drawBackground( image.getGraphics() );
        PairsMidlet.highScoreScreen = null;

        // its left edge, and the panel inside it
        int[] pixel = new int[1];
        // at x 8 the frame colour, in the centre the black panel
        image.getRGB( pixel, 0, 1, 8, 64, 1, 1 );
        assertEquals( 0xd28b09, pixel[0] & 0xffffff );
        image.getRGB( pixel, 0, 1, 64, 64, 1, 1 );
        assertEquals( 0x000000, pixel[0] & 0xffffff );
    }

    @Test
    public void theTableKeepsItsRules() throws Exception
    {
        PairsMidlet.instance.showHighScores( false );
        HighScoreCanvas canvas = PairsMidlet.highScoreScreen;
        PairsMidlet.highScoreScreen = null;
        canvas.page = 2;
        int[] points = ( (int[][]) table( canvas, "points" ) )[2];
        boolean[] own = ( (boolean[][]) table( canvas, "isOwn" ) )[2];

        // a score of 0 is never added
        assertFalse( canvas.isScoreValidToAdd( 0 ) );

        // an own score takes the place of the lowest foreign one, even above it
        canvas.addScore( 60 );
        canvas.addScore( 55 );
        canvas.addScore( 52 );
        // the page has 9 rows, 0 to 8, highest first
        assertEquals( 200, points[5] );
        assertEquals( 52, points[8] );

        // with three own scores, one not above the lowest row is too low
        assertFalse( canvas.isScoreValidToAdd( 52 ) );
        assertTrue( canvas.isScoreValidToAdd( 53 ) );
        canvas.addScore( 53 );

        // at most three own scores stay, and the page stays sorted
        int ownCount = 0;
        for( int i = 0; i < 9; i++ )
        {
            ownCount += own[i] ? 1 : 0;
            assertTrue( i == 0 || points[i - 1] >= points[i] );
        }
        assertEquals( 3, ownCount );
        assertEquals( 53, points[8] );
    }
}
