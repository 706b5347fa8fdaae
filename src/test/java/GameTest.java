/*
 * Runs the real MIDlet through the emulator and checks the game rules through the fields of
 * Assets. The checks cover a full Easy game that ends in the high score table, a dealt pair
 * landing in its places, a wrong pair, the third cross and the last pair taken by itself. play
 * sets up a small board directly, and leaveTheTable returns to the menu from the table.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class GameTest
{
    private Assets menu;

    @Before
    public void startOnTheMenu()
    {
        Emulator.start();
        menu = PairsMidlet.menuScreen;
    }

    // puts a game in play with the given faces on the first cards of the board
    private void play( int[] faces )
    {
        // Takes the canvas lock that tick and keyPressed also take, so neither sees a half-built
        // board.
        synchronized( menu )
        {
            menu.board = new CardBoard();
            // Every card starts as taken (state 2), so only the given faces, placed face down, are
            // in play.
            menu.board.fillState( 2 );
            for( int i = 0; i < faces.length; i++ )
            {
                menu.board.cardFaces[i] = faces[i];
                menu.board.cardState[i] = 1;
            }
            menu.level = 0;
            menu.score = 0;
            menu.crossCount = 0;
            menu.starCount = 0;
            menu.cursorCol = 0;
            menu.cursorRow = 0;
            menu.state = 11;
        }
    }

    private void leaveTheTable()
    {
        Emulator.waitUntil( new Emulator.Condition() { public boolean holds() { return Emulator.current() == PairsMidlet.highScoreScreen; } } );
        // State 0 is name entry, so the first left soft key confirms the name, and the test waits
        // for state 2 before the second press closes the table.
        if( PairsMidlet.highScoreScreen.state == 0 )
        {
            Emulator.press( Emulator.LEFT_SOFT );
            Emulator.waitUntil( new Emulator.Condition() { public boolean holds() { return PairsMidlet.highScoreScreen.state == 2; } } );
        }
        Emulator.press( Emulator.LEFT_SOFT );
        Emulator.waitForScreen( menu );
    }

    @Test
    public void playsAWholeGameIntoTheHighScoreTable()
    {
        Assets.difficulty = 0;
        Emulator.choose( 0 );
        Emulator.waitUntil( new Emulator.Condition() { public boolean holds() { return menu.state == 11; } } );

        menu.board.countCards();
        // Easy deals 16 cards, which is 8 pairs.
        assertEquals( 16, menu.board.unmatchedCount );

        int pairs = 0;
        // Only seven pairs are turned by hand, because the eighth is taken without a turn.
        while( menu.state == 11 && pairs < 7 )
        {
            int first = Emulator.firstFaceDown();
            Emulator.turn( first, Emulator.mateOf( first ) );
            pairs++;
            assertEquals( 2, menu.board.cardState[first] );
            assertEquals( 10 * pairs, menu.score );
        }

        // the last pair is taken by itself, and the score goes to the table's name entry
        Emulator.waitUntil( new Emulator.Condition() { public boolean holds() { return PairsMidlet.highScoreScreen != null && PairsMidlet.highScoreScreen.state == 0; } } );
        // Easy is level 0, so the score lands on page 0.
        assertEquals( 0, PairsMidlet.highScoreScreen.page );
        assertFalse( GameStorage.canLoadGame( "B" ) );
        leaveTheTable();
        assertEquals( 1, menu.state );
    }

    @Test
    public void aDealtPairFliesToItsPlacesWithoutPassingThem()
    {
        // the pair at the top left card and the card below it, in the same column
        CardBoard board = new CardBoard();
        // Setting flipPhase to 32 begins at the flying part of the deal, and picks 0 and 8 are
        // column 0 in rows 0 and 1.
        board.flipPhase = 32;
        board.firstPick = 0;
        board.secondPick = 8;
        for( int step = 0; step < 60 && !board.pairDealt; step++ )
        {
            board.revealCard( 8 );
            // At most 60 steps stop an endless loop, and the card must stay at y = 2 or below
            // until the pair lands.
            assertTrue( board.pairDealt || board.currentY >= 2 );
        }
        assertTrue( board.pairDealt );
        assertEquals( 1, board.cardState[0] );
        assertEquals( 1, board.cardState[8] );
    }

    @Test
    public void aWrongPairTurnsBackAndCostsACross()
    {
        play( new int[] { 0, 1, 0, 1 } );
        // A nonzero streak shows that the miss resets it to 0.
        menu.starCount = 2;

        Emulator.turn( 0, 1 );
        assertEquals( 1, menu.crossCount );
        assertEquals( 0, menu.starCount );
        assertEquals( 0, menu.score );
        assertEquals( 1, menu.board.cardState[0] );
        assertEquals( 1, menu.board.cardState[1] );
        assertEquals( 11, menu.state );

        Emulator.press( Emulator.RIGHT_SOFT );
        Emulator.waitUntil( new Emulator.Condition() { public boolean holds() { return menu.state == 1; } } );
        GameStorage.deleteSavedGame();
    }

    @Test
    public void theThirdCrossEndsTheGame()
    {
        play( new int[] { 0, 1, 0, 1 } );

        Emulator.turn( 0, 1 );
        Emulator.turn( 2, 3 );
        assertEquals( 2, menu.crossCount );
        // Faces 0 and 1 miss a third time, which ends the game and opens the table.
        Emulator.turn( 0, 3 );

        leaveTheTable();
        assertEquals( 3, menu.crossCount );
    }

    @Test
    public void checkLastTakesTheLastPair()
    {
        // Cards 0 and 1 pair, as do 2 and 5, which leaves 3 and 4 for checkLast.
        play( new int[] { 0, 0, 1, 2, 2, 1 } );

        Emulator.turn( 0, 1 );
        assertEquals( 11, menu.state );
        Emulator.turn( 2, 5 );

        // only the pair at 3 and 4 is left: it is selected and taken
        assertEquals( 3, menu.firstSelCol );
        assertEquals( 4, menu.secondSelCol );
        leaveTheTable();
        assertEquals( 2, menu.board.cardState[3] );
        assertEquals( 2, menu.board.cardState[4] );
        // Three pairs at 10 points each make 30.
        assertEquals( 30, menu.score );
    }
}
