/*
 * Drives the options screen by key presses, changing each of its four rows once, then checks both
 * the labels the menu shows and that GameStorage.loadGame restores the new values after the fields
 * are overwritten.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class OptionsTest
{
    private static String onOff( boolean on )
    {
        return on ? "ON" : "OFF";
    }

    @Test
    public void eachRowChangesAndIsKeptInTheStore()
    {
        Emulator.start();
        final Assets menu = PairsMidlet.menuScreen;
        int vibration = 1 - Assets.vibrationOption;
        // Difficulty steps through four levels and wraps, so 3 becomes 0 and 1 becomes 2; the
        // other options flip between two values, volume between 0 and 25.
        int difficulty = ( Assets.difficulty + 1 ) % 4;
        int volume = Assets.soundVolume > 0 ? 0 : 25;
        int hud = 1 - Assets.hudOption;

        Emulator.choose( Emulator.rowOf( 2 ) );
        Emulator.waitUntil( new Emulator.Condition() { public boolean holds() { return menu.state == 2; } } );
        for( int row = 0; row < 4; row++ )
        {
            Emulator.press( Emulator.FIRE );
            Emulator.press( Emulator.DOWN );
        }
        Emulator.press( Emulator.RIGHT_SOFT );
        Emulator.waitUntil( new Emulator.Condition() { public boolean holds() { return menu.state == 1; } } );

        assertEquals( onOff( vibration == 1 ), Assets.menuValues[0] );
        assertEquals( menu.pageLabels[difficulty], Assets.menuValues[1] );
        assertEquals( onOff( volume > 0 ), Assets.menuValues[2] );
        assertEquals( onOff( hud == 1 ), Assets.menuValues[3] );

        // a new start reads them back from the store
        Assets.vibrationOption = 1 - vibration;
        // Each field gets a value that differs from the saved one: 3 - difficulty never equals
        // difficulty, and a saved volume of 25 leaves 0 here.
        Assets.difficulty = 3 - difficulty;
        Assets.soundVolume = 25 - volume;
        Assets.hudOption = 1 - hud;
        new GameStorage().loadGame( "A" );
        assertEquals( vibration, Assets.vibrationOption );
        assertEquals( difficulty, Assets.difficulty );
        assertEquals( volume, Assets.soundVolume );
        assertEquals( hud, Assets.hudOption );
    }
}
