import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

// runs the real MIDlet once in headless MicroEmulator, in this JVM, and presses its keys
final class Emulator
{
    /**
     * key codes of the emulated device
     */
    static final int LEFT_SOFT = -6;
    static final int RIGHT_SOFT = -7;
    static final int UP = -1;
    static final int DOWN = -2;
    static final int LEFT = -3;
    static final int RIGHT = -4;
    static final int FIRE = -5;

    interface Condition
    {
        boolean holds();
    }

    static synchronized void start()
    {
        if( PairsMidlet.instance == null )
        {
            // the system class loader puts the MIDlet in the tests' own classes, so they can read
            // its fields; a 128 by 128 device
            Headless.main( new String[] { "--usesystemclassloader", "--resizableDevice", "128", "128", "PairsMidlet" } );
        }
        waitUntil( new Condition() { public boolean holds() { return PairsMidlet.menuScreen != null && current() == PairsMidlet.menuScreen; } } );
    }

    // chooses a row of the main menu, or of the options
    static void choose( int row )
    {
        // the row is set directly, then chosen with fire
        PairsMidlet.menuScreen.selectedItem = row;
        press( FIRE );
    }

    // the main menu's row of an item below Continue, which shows only while a game is stored
    static int rowOf( int item )
    {
        return GameStorage.canLoadGame( "B" ) ? item : item - 1;
    }

    static void waitForScreen( final Displayable screen )
    {
        waitUntil( new Condition() { public boolean holds() { return current() == screen; } } );
    }

    // the first face-down card on the board
    static int firstFaceDown()
    {
        int i = 0;
        // expects at least one face-down card
        while( PairsMidlet.menuScreen.board.cardState[i] != 1 )
        {
            i++;
        }
        return i;
    }

    // the position of a face-down card with the same face as the card at i, or -1
    static int mateOf( int i )
    {
        CardBoard board = PairsMidlet.menuScreen.board;
        for( int j = 0; j < 64; j++ )
        {
            if( j != i && board.cardState[j] == 1 && board.cardFaces[j] == board.cardFaces[i] )
            {
                return j;
            }
        }
        return -1;
    }

    // moves the game's cursor to a card with the arrow keys
    static void moveTo( final int col, final int row )
    {
        Assets menu = PairsMidlet.menuScreen;
        // counted from the cursor as it is now; the wait below lets the presses land
        for( int i = menu.cursorCol; i != col; i += col > i ? 1 : -1 )
        {
            press( col > i ? RIGHT : LEFT );
        }
        for( int i = menu.cursorRow; i != row; i += row > i ? 1 : -1 )
        {
            press( row > i ? DOWN : UP );
        }
        waitUntil( new Condition() { public boolean holds() { return PairsMidlet.menuScreen.cursorCol == col && PairsMidlet.menuScreen.cursorRow == row; } } );
    }

    // turns two cards and waits until the game has decided on them
    static void turn( int first, int second )
    {
        moveTo( first % 8, first / 8 );
        press( FIRE );
        moveTo( second % 8, second / 8 );
        press( FIRE );
        // selectionStep is back at 0 once decidePair has run
        waitUntil( new Condition() { public boolean holds() { return PairsMidlet.menuScreen.selectionStep == 0; } } );
    }

    // opens the high score table's name entry for a new own score on a page
    static HighScoreCanvas nameEntry( int page, int score )
    {
        PairsMidlet.instance.showHighScores( false );
        HighScoreCanvas canvas = PairsMidlet.highScoreScreen;
        canvas.page = page;
        canvas.addScore( score );
        PairsMidlet.instance.showHighScores( true );
        return canvas;
    }

    static Displayable current()
    {
        return Display.getDisplay( PairsMidlet.instance ).getCurrent();
    }

    static void press( int key )
    {
        // each press is followed at once by its release
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed( key );
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased( key );
    }

    static void pause( long millis )
    {
        try
        {
            Thread.sleep( millis );
        }
        catch( InterruptedException e )
        {
            throw new RuntimeException( e );
        }
    }

    static void waitUntil( Condition condition )
    {
        // gives up after a minute, polling every 50 ms
        long end = System.currentTimeMillis() + 60000L;
        while( !condition.holds() )
        {
            if( System.currentTimeMillis() > end )
            {
                throw new AssertionError( "timed out on " + current() );
            }
            pause( 50 );
        }
    }
}
