import javax.microedition.lcdui.Display;

// vibrates the phone while vibration is on, and keeps the sound level
public final class VibrationController
{
    static boolean enabled = false;
    static int level = 0;

    static void vibrate( int duration )
    {
        if( enabled )
        {
            Display.getDisplay( PairsMidlet.instance ).vibrate( duration );
        }
    }

    static void setLevel( int value )
    {
        level = value;
    }

    static void stop()
    {
        Display.getDisplay( PairsMidlet.instance ).vibrate( 0 );
    }
}
