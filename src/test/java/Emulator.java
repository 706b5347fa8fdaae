import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

// runs the real MIDlet once in headless MicroEmulator, in this JVM, and presses its keys
final class Emulator
{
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
            Headless.main( new String[] { "--usesystemclassloader", "--resizableDevice", "128", "128", "PairsMidlet" } );
        }
        waitUntil( new Condition() { public boolean holds() { return PairsMidlet.menuScreen != null && current() == PairsMidlet.menuScreen; } } );
    }

    static Displayable current()
    {
        return Display.getDisplay( PairsMidlet.instance ).getCurrent();
    }

    static void press( int key )
    {
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed( key );
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased( key );
        pause( 150 );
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
        long end = System.currentTimeMillis() + 60000L;
        while( !condition.holds() )
        {
            if( System.currentTimeMillis() > end )
            {
                throw new AssertionError( "timed out" );
            }
            pause( 50 );
        }
    }
}
