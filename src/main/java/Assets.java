/*
 * Runs the main menu, the options list and the card game on one full-screen canvas, choosing among
 * them by state: 1 is the main menu, 2 the options, 10 the deal and 11 play. A thread started in
 * showNotify calls tick about every 50 ms to advance and draw, while keyPressed handles input.
 * Both methods are synchronized on the canvas, so a key never changes the board in the middle of a
 * tick. Settings are static and come from the stored record "A", and a left game is kept in "B".
 * When decidePair ends a game it returns to the menu, and run then passes the score to the high
 * score table.
 */
import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;

// the main menu and the options, and the controller of the game on the CardBoard
public final class Assets extends GameCanvas implements Runnable
{
    static Font menuFont = Font.getFont( Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL );
    static LabelFactory labelFactory = new LabelFactory();
    /**
     * The slots follow optionItems: 0 vibration, 1 difficulty, 2 sound and 3 HUD. The constructor
     * fills them and keyPressed refreshes the difficulty slot.
     */
    static String[] menuValues = new String[4];
    /**
     * The value 1 means on and any other value off, the same as for hudOption.
     */
    static int vibrationOption = 1;
    static int hudOption = 1;
    static int soundVolume = 25;
    static boolean soundOn = true;
    /**
     * An index from 0 to 3 into pageLabels, copied into level when a new game starts, and level
     * picks the high score page.
     */
    static int difficulty = 0;
    static int gameCounter = 0;
    static int moveSpeed = 1;
    /**
     * Indexed by face value and filled only when a card with that face is turned in turnCard.
     */
    static Image[] largeCardImages = new Image[32];

    // 1 main menu, 2 options, 10 deal, 11 play
    int state = 1;
    /**
     * Counts only the rows that are drawn, so while Continue is hidden row 1 is Options, and
     * keyPressed maps it back.
     */
    int selectedItem = 0;
    /**
     * 0 means no card is turned, 1 means the first card is turned and 2 means both are turned and
     * waiting for decidePair.
     */
    int selectionStep = 0;
    /**
     * Column and row each run from 0 to 7, and a card's index is col + row * 8.
     */
    int cursorCol = 0;
    int cursorRow = 0;
    int firstSelCol = 0;
    int firstSelRow = 0;
    int secondSelCol = 0;
    int secondSelRow = 0;
    /**
     * Counts the ticks before decidePair judges the two turned cards, and turnCard is blocked
     * while it is above zero.
     */
    int delayTicks = 0;
    /**
     * starCount counts matches since the last miss, and crossCount counts misses, of which three
     * end the game.
     */
    int starCount = 0;
    int crossCount = 0;
    boolean hudVisible = false;
    int lastPickIndex = 0;
    int level = 0;
    int score = 0;
    long elapsedTime = 0L;
    CardBoard board = null;
    Font softKeyFont = menuFont;
    Sprite softKeySprite = null;
    Sprite arrowSprite = null;
    Image starImage = null;
    String[] pageLabels = { "Easy", "Medium", "Hard", "Expert" };

    private Image cardBackImage = null;
    private GameStorage storage = new GameStorage();
    /**
     * Set from the stored record "B" and decides whether the Continue row is shown and can be
     * chosen.
     */
    private boolean canContinue = false;
    /**
     * run keeps looping only while this field holds its own thread, so replacing the thread or
     * setting it to null stops the old loop.
     */
    private Thread thread = null;
    private static String[] menuItems = { "New game", "Continue", "Options", "High scores", "Exit" };
    private static String[] optionItems = { "Vibration", "Difficulty", "Sound", "HUD" };

    // makes the value labels of the options
    static final class LabelFactory
    {
        String create( String text )
        {
            return text;
        }
    }

    Assets()
    {
        // Passing false lets key events reach keyPressed.
        super( false );
        setFullScreenMode( true );

        // An IOException stops the loads that remain, so those images stay null.
        try
        {
            Image image = Image.createImage( "/softkey.png" );
            // The soft key strip is cut into frames 3 pixels wide, and the arrow strip into two
            // halves.
            softKeySprite = new Sprite( image, 3, image.getHeight() );
            image = Image.createImage( "/arrows.png" );
            arrowSprite = new Sprite( image, image.getWidth() / 2, image.getHeight() );
            starImage = Image.createImage( "/star.png" );
            cardBackImage = Image.createImage( "/karticka.png" );
        }
        catch( IOException localIOException )
        {
            printError( "nastala chyba pri vytvarani obrazku: " + localIOException );
        }

        // The load comes first because the lines below derive vibration, sound and every label
        // from the static settings.
        if( GameStorage.canLoadGame( "A" ) )
        {
            storage.loadGame( "A" );
        }
        VibrationController.enabled = vibrationOption == 1;
        soundOn = soundVolume > 0;
        menuValues[0] = labelFactory.create( vibrationOption == 1 ? "ON" : "OFF" );
        menuValues[1] = labelFactory.create( pageLabels[difficulty] );
        menuValues[2] = labelFactory.create( soundOn ? "ON" : "OFF" );
        menuValues[3] = labelFactory.create( hudOption == 1 ? "ON" : "OFF" );
    }

    static void printError( String text )
    {
        System.out.println( text );
    }

    protected void showNotify()
    {
        // Checked again each time the canvas is shown, since a game may have been saved or deleted
        // while it was hidden.
        canContinue = GameStorage.canLoadGame( "B" );
        thread = new Thread( this );
        thread.start();
    }

    protected void hideNotify()
    {
        thread = null;
    }

    public void run()
    {
        // The time passed to tick is wall time since the last pass, including the sleep and the
        // drawing, so elapsedTime follows the real clock.
        long time = System.currentTimeMillis();
        while( thread == Thread.currentThread() )
        {
            long now = System.currentTimeMillis();
            if( tick( now - time ) )
            {
                // the game is over: its score goes to the high score table of its level
                PairsMidlet.instance.showHighScores( false );
                PairsMidlet.highScoreScreen.page = level;
                PairsMidlet.highScoreScreen.addScore( score );
                PairsMidlet.instance.showHighScores( true );
            }
            // flushed outside the lock, as it waits for the key events to be handled
            flushGraphics();
            time = now;
            try
            {
                Thread.sleep( 50L );
            }
            catch( InterruptedException e )
            {
            }
        }
    }

    // moves the deal or the game on by one step and draws it; true when the game is over
    private synchronized boolean tick( long passed )
    {
        boolean over = false;
        if( state == 10 )
        {
            // After each pair lands, flipPhase is set back to 0 to begin dealing the next one.
            if( board.pairDealt )
            {
                board.pairDealt = false;
                board.flipPhase = 0;
            }
            if( board.dealDone )
            {
                state = 11;
            }
            else
            {
                // Easy (level 0) passes 8 and Expert (level 3) passes 32.
                board.revealCard( 8 * ( level + 1 ) );
            }
        }
        else if( state == 11 )
        {
            elapsedTime += passed;
            // The HUD starts at -14, set in startPlay, and moves down one pixel per tick, reaching
            // 0 after 14 ticks.
            if( hudVisible && CardBoard.hudY < 0 )
            {
                CardBoard.hudY++;
            }
            // decidePair runs only on the tick that brings the count to zero, because a count of
            // zero no longer passes the > 0 test.
            if( delayTicks > 0 && --delayTicks == 0 )
            {
                over = decidePair();
            }
        }
        // Drawing happens on every tick in every state, which includes the menus.
        draw( getGraphics() );
        return over;
    }

    // takes the two turned cards off when they make a pair, else turns them back; true when the game is over
    private boolean decidePair()
    {
        // For example, column 3 in row 2 gives 3 + 16 = 19.
        int first = firstSelCol + ( firstSelRow << 3 );
        int second = secondSelCol + ( secondSelRow << 3 );

        if( board.cardFaces[first] == board.cardFaces[second] )
        {
            board.checkLast();
            starCount++;
            score += 10;
        }
        else
        {
            // State 1 is face down, which is the only state turnCard accepts, so both cards can be
            // turned again.
            board.cardState[first] = 1;
            board.cardState[second] = 1;
            crossCount++;
            starCount = 0;
            if( vibrationOption == 1 )
            {
                VibrationController.vibrate( 200 );
            }
        }
        // Cleared in both branches, so the next FIRE starts a new pair.
        selectionStep = 0;

        board.countCards();
        // Play goes on only while cards remain and there are fewer than three crosses, so a third
        // miss ends the game even with cards left.
        if( board.unmatchedCount > 0 && crossCount < 3 )
        {
            return false;
        }
        // The stored game is deleted so that Continue can't resume a finished game, and state 1 is
        // set before run opens the table.
        GameStorage.deleteSavedGame();
        CardBoard.releaseImages();
        state = 1;
        return true;
    }

    protected synchronized void keyPressed( int keyCode )
    {
        // Soft keys get action 0 so that they never move a list, and the left soft key counts as
        // choosing.
        boolean softKey = keyCode == PairsMidlet.leftSoftKey || keyCode == PairsMidlet.rightSoftKey;
        int action = softKey ? 0 : actionOf( keyCode );
        boolean choose = action == FIRE || keyCode == PairsMidlet.leftSoftKey;

        if( state == 1 )
        {
            // Without a stored game the list has 4 rows, and rows 1 to 3 are shifted to items 2 to
            // 4, so items always mean New game, Continue, Options, High scores and Exit.
            int item = moveSelection( action, canContinue ? 5 : 4 );
            if( !canContinue && item > 0 )
            {
                item++;
            }

            if( choose && item == 0 )
            {
                board = new CardBoard();
                board.shuffleHidden();
                board.shuffleLayout();
                board.fillState( 2 );
                score = 0;
                elapsedTime = 0L;
                // The level is fixed for the whole game, even if the difficulty changes later.
                level = difficulty;
                gameCounter++;
                startPlay( 10 );
            }
            else if( choose && item == 1 )
            {
                board = new CardBoard();
                storage.loadGame( "B" );
                // Cards left face up (state 0) when the game was saved are turned back down, which
                // matches startPlay clearing selectionStep.
                for( int i = 0; i < 64; i++ )
                {
                    if( board.cardState[i] == 0 )
                    {
                        board.cardState[i] = 1;
                    }
                }
                // Play resumes in state 11, skipping the deal, and score, level and elapsedTime
                // are kept.
                startPlay( 11 );
            }
            else if( choose && item == 2 )
            {
                selectedItem = 0;
                state = 2;
            }
            else if( choose && item == 3 )
            {
                PairsMidlet.instance.showHighScores( true );
            }
            else if( choose )
            {
                PairsMidlet.quit();
            }
        }
        else if( state == 2 )
        {
            // The returned row isn't needed here, because the branches below read selectedItem.
            moveSelection( action, 4 );

            if( keyCode == PairsMidlet.rightSoftKey )
            {
                storage.saveGame( "A" );
                selectedItem = 0;
                state = 1;
            }
            else if( choose && selectedItem == 1 )
            {
                // Cycles 0, 1, 2, 3 and back to 0.
                difficulty = ( difficulty + 1 ) % 4;
                menuValues[1] = labelFactory.create( pageLabels[difficulty] );
            }
            else if( choose )
            {
                CardBoard.handleMenuKey( selectedItem, 1 );
            }
        }
        else if( state == 11 )
        {
            if( keyCode == PairsMidlet.rightSoftKey )
            {
                storage.saveGame( "B" );
                // Set here so the Continue row shows at once, without waiting for showNotify.
                canContinue = true;
                selectedItem = 0;
                state = 1;
            }
            else if( action == LEFT && cursorCol > 0 )
            {
                cursorCol--;
            }
            else if( action == RIGHT && cursorCol < 7 )
            {
                cursorCol++;
            }
            else if( action == UP && cursorRow > 0 )
            {
                cursorRow--;
            }
            else if( action == DOWN && cursorRow < 7 )
            {
                cursorRow++;
            }
            else if( action == FIRE )
            {
                turnCard();
            }
        }
    }

    // the game action of a key, also for the number keys 2, 4, 5, 6 and 8
    private int actionOf( int keyCode )
    {
        switch( keyCode )
        {
            case KEY_NUM2:
                return UP;
            case KEY_NUM4:
                return LEFT;
            case KEY_NUM5:
                return FIRE;
            case KEY_NUM6:
                return RIGHT;
            case KEY_NUM8:
                return DOWN;
            default:
                return getGameAction( keyCode );
        }
    }

    // moves selectedItem up or down a list of count rows and returns it
    private int moveSelection( int action, int count )
    {
        if( action == UP )
        {
            // Adding count - 1 keeps the value from going negative, so 0 with count 5 goes up to
            // 4.
            selectedItem = ( selectedItem + count - 1 ) % count;
        }
        else if( action == DOWN )
        {
            selectedItem = ( selectedItem + 1 ) % count;
        }
        return selectedItem;
    }

    private void startPlay( int newState )
    {
        // Score, level and elapsedTime aren't reset here, so a continued game keeps them.
        selectionStep = 0;
        delayTicks = 0;
        cursorCol = 0;
        cursorRow = 0;
        starCount = 0;
        crossCount = 0;
        hudVisible = hudOption == 1;
        // Starts the HUD hidden above the screen, and tick slides it in.
        CardBoard.hudY = -14;
        state = newState;
    }

    // turns the card under the cursor face up
    private void turnCard()
    {
        int i = cursorCol + ( cursorRow << 3 );
        // A pair that is still waiting or a card that isn't face down ignores the key.
        if( delayTicks > 0 || board.cardState[i] != 1 )
        {
            return;
        }

        int v = board.cardFaces[i];
        try
        {
            // The images are loaded on every turn, and if loading fails the card is still turned.
            CardBoard.cardImages[v] = Image.createImage( "/" + v + ".png" );
            largeCardImages[v] = Image.createImage( "/b" + v + ".png" );
        }
        catch( IOException localIOException )
        {
            printError( "nastala chyba pri vytvarani obrazku: " + localIOException );
        }
        board.cardState[i] = 0;

        if( selectionStep == 0 )
        {
            firstSelCol = cursorCol;
            firstSelRow = cursorRow;
            selectionStep = 1;
        }
        else
        {
            secondSelCol = cursorCol;
            secondSelRow = cursorRow;
            selectionStep = 2;
            // After the second card, the delay from CardBoard.hintDelay sets when tick calls
            // decidePair.
            delayTicks = CardBoard.hintDelay;
        }
    }

    private void draw( Graphics g )
    {
        if( state == 10 || state == 11 )
        {
            board.paintBoard( g, cursorCol, cursorRow );

            Image large = null;
            // During the deal, the large face is shown while flipPhase is below 32, and after that
            // the card back is drawn at the moving position unless firstCol is -9999.
            if( state == 10 && board.flipPhase < 32 )
            {
                large = largeCardImages[board.cardIndex[board.index]];
            }
            else if( state == 10 && board.firstCol != -9999 )
            {
                g.drawImage( cardBackImage, board.currentX, board.currentY, Graphics.TOP | Graphics.LEFT );
            }
            else if( delayTicks > 0 )
            {
                // During play, while a pair waits, the second card's face is shown large.
                large = largeCardImages[board.cardFaces[secondSelCol + ( secondSelRow << 3 )]];
            }
            if( large != null )
            {
                // Drawn centred on the 128 by 128 screen.
                g.drawImage( large, 64, 64, Graphics.HCENTER | Graphics.VCENTER );
            }

            if( state == 11 && hudVisible )
            {
                g.setColor( 0xd28b09 );
                g.setFont( menuFont );
                g.drawString( "" + score, 64, CardBoard.hudY, Graphics.TOP | Graphics.HCENTER );
            }
            return;
        }

        g.setClip( 0, 0, 128, 128 );
        g.setColor( 0x032833 );
        g.fillRect( 0, 0, 128, 128 );
        g.setFont( menuFont );

        // Rows are drawn from y = 8, so a 12-pixel font gives rows 18 high at y = 8, 26, 44 and so
        // on.
        int rowHeight = menuFont.getHeight() + 6;
        int row = 0;
        for( int i = 0; i < 5; i++ )
        {
            // Index 4 has no option and is skipped, and so is Continue when no game is stored,
            // while row counts only drawn rows so that it matches selectedItem.
            if( state == 2 && i == 4 || state == 1 && i == 1 && !canContinue )
            {
                continue;
            }

            int y = 8 + row * rowHeight;
            PairsMidlet.instance.drawRow( g, 0, y, 128, rowHeight, row == selectedItem );
            g.setColor( 0xd28b09 );
            if( state == 2 )
            {
                g.drawString( optionItems[i], 6, y + 3, Graphics.TOP | Graphics.LEFT );
                g.drawString( menuValues[i], 122, y + 3, Graphics.TOP | Graphics.RIGHT );
            }
            else
            {
                g.drawString( menuItems[i], 64, y + 3, Graphics.TOP | Graphics.HCENTER );
            }
            row++;
        }

        // The left soft key reads "Change" in the options and "OK" in the menu, and "Back" is
        // drawn only in the options.
        SoftKeyBar.drawSoftKey( g, state == 2 ? "Change" : "OK", true );
        if( state == 2 )
        {
            SoftKeyBar.drawSoftKey( g, "Back", false );
        }
    }
}
