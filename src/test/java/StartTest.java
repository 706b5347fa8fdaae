/*
 * Checks that the midlet opens on the main menu in state 1, that choosing row 3 brings up the
 * high-score screen in state 2, and that the left soft key returns to the menu in state 1.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class StartTest
{
    @Test
    public void startsOnTheMainMenuAndOpensTheHighScores()
    {
        Emulator.start();
        assertSame( PairsMidlet.menuScreen, Emulator.current() );
        assertEquals( 1, PairsMidlet.menuScreen.state );

        Emulator.choose( Emulator.rowOf( 3 ) );
        Emulator.waitUntil( new Emulator.Condition() { public boolean holds() { return PairsMidlet.highScoreScreen != null && Emulator.current() == PairsMidlet.highScoreScreen; } } );
        assertEquals( 2, PairsMidlet.highScoreScreen.state );

        Emulator.press( Emulator.LEFT_SOFT );
        Emulator.waitForScreen( PairsMidlet.menuScreen );
        assertEquals( 1, PairsMidlet.menuScreen.state );
    }
}
