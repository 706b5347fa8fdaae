/*
 * Plays a game in the emulator and leaves it with one pair taken and one card turned. It then
 * chooses Continue and checks that stored game "B" gives a new board with the same faces, score
 * and level, with the turned card face down again.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ContinueTest
{
    @Test
    public void aLeftGameContinuesWithTheSameBoardAndScore()
    {
        Emulator.start();
        final Assets menu = PairsMidlet.menuScreen;
        Emulator.choose( 0 );
        Emulator.waitUntil( new Emulator.Condition() { public boolean holds() { return menu.state == 11; } } );

        int first = Emulator.firstFaceDown();
        // One matching pair gives a score of 10.
        Emulator.turn( first, Emulator.mateOf( first ) );

        // one more card is face up when the game is left
        int open = Emulator.firstFaceDown();
        Emulator.moveTo( open % 8, open / 8 );
        Emulator.press( Emulator.FIRE );
        // Waits until the turn is registered, so the game is left with a half-turned pair.
        Emulator.waitUntil( new Emulator.Condition() { public boolean holds() { return menu.selectionStep == 1; } } );
        Emulator.press( Emulator.RIGHT_SOFT );
        Emulator.waitUntil( new Emulator.Condition() { public boolean holds() { return menu.state == 1; } } );

        CardBoard left = menu.board;
        int[] faces = left.cardFaces.clone();
        int[] states = left.cardState.clone();
        // The card left face up is expected back in state 1, because Continue turns face-up cards
        // down.
        states[open] = 1;
        int level = menu.level;
        assertEquals( 10, menu.score );
        assertTrue( GameStorage.canLoadGame( "B" ) );

        Emulator.choose( 1 );
        Emulator.waitUntil( new Emulator.Condition() { public boolean holds() { return menu.state == 11; } } );
        // A different board object shows that the game was rebuilt from storage and not kept in
        // memory.
        assertNotSame( left, menu.board );
        assertArrayEquals( faces, menu.board.cardFaces );
        assertArrayEquals( states, menu.board.cardState );
        assertEquals( 10, menu.score );
        assertEquals( level, menu.level );

        Emulator.press( Emulator.RIGHT_SOFT );
        Emulator.waitUntil( new Emulator.Condition() { public boolean holds() { return menu.state == 1; } } );
        // The stored game is deleted so that later tests see a menu with no Continue row.
        GameStorage.deleteSavedGame();
    }
}
