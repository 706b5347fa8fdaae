import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class StartTest
{
    @Test
    public void startsOnTheMainMenu()
    {
        Emulator.start();
        assertSame( PairsMidlet.menuScreen, Emulator.current() );
        assertEquals( 1, PairsMidlet.menuScreen.state );
    }
}
