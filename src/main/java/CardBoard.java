/*
 * Keeps the state of an 8x8 memory-pairs board: 64 cells holding 32 faces twice each, a state per
 * cell, and the images used to draw them. A game is set up by shuffling the faces (shuffleHidden)
 * and the deal order (shuffleLayout). revealCard is then called once per tick: it loads each
 * face's large image, finds the face's two cells and slides a position from the start point into
 * each cell with moveTowards. During play, checkLast scores the two cells selected on menuScreen,
 * countCards counts face-down cards, and paintBoard draws the grid, selector and HUD. The index
 * field is shared by the dealing, picking and image-loading methods, so running one moves or
 * resets the position the others use.
 */
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class CardBoard
{
    /**
     * Number of cells on the 8x8 board; a cell's number is col + row * 8, written col + (row << 3)
     * throughout.
     */
    private int cardCount = 64;
    private static Image cardBackImage;
    Image backgroundImage;
    private Image selectorImage;
    Image crossImage;
    Sprite crossSprite;
    private Image starImage;
    Sprite starSprite;
    /**
     * Small face images indexed by face value 0..31, shared by every board and filled on demand by
     * loadCardImages and checkLast.
     */
    public static Image cardImages[] = new Image[32];
    public static int mode = 0;
    public static int gridOffset = 9;
    public static int slotHeight = 15;
    /**
     * cellSize plus cellGap gives the 16-pixel pitch between cells, so column 3 starts at 3 * 16 +
     * 2 = 50 px.
     */
    public static int cellSize = 14;
    public static int cellGap = 2;
    private static int selectorOffsetX = 1;
    private static int selectorOffsetY = 0;
    public static int slotWidth = 15;
    public static int boardSize = 15;
    public static int cardArraySize = 64;
    public static int hintDelay = 12;
    public static int fontHeight = 14;
    public static int frameThickness = 2;
    public static int scoreBarWidth = 17;
    public static int statusY = 11;
    /**
     * Vertical offset of the grid in paintBoard; revealCard's slide targets use a fixed 2 instead.
     */
    public static int boardTopOffset = 1;
    /**
     * Derived once at class load: 15 << 1 = 30.
     */
    public static int boardMaxY = boardSize << 1;
    public static int hudOffset = 0;
    public static int optionIndex = 10;
    public static int firstX = 0;
    public static int firstY = 2;
    public static int cursorX = 12;
    public static int cursorY = 10;
    public static int cursorRow = 110;
    public static int cursorCol = 10;
    public static int cardTypeCount = 10;
    /**
     * Computed once at class load from cursorCol's starting value, 128 - 2 * 10 = 108; later
     * changes to cursorCol do not update it.
     */
    public static int boardWidth = 128 - 2 * cursorCol;
    public static int maxStarsShown = cursorRow - 10;
    public static int tries = 7;
    /**
     * HUD row for stars and crosses in paintBoard; negative, so it lies above the board's top edge
     * in the graphics coordinates.
     */
    public static int hudY = -14;
    /**
     * Face value of each of the 64 cells; the constructor places faces 0..31 in pairs and
     * shuffleHidden only swaps entries, so each face stays on exactly two cells.
     */
    public int[] cardFaces;
    /**
     * Per-cell state read by paintBoard: 0 draws the face, 1 draws the card back, 2 (set for a
     * matched pair in checkLast) draws nothing.
     */
    public int[] cardState;
    public int[] shownCards;
    public int[] pickedCards;
    /**
     * Order in which revealCard deals the faces; a permutation of 0..31 that shuffleLayout
     * reorders.
     */
    public int[] cardIndex;
    public boolean needsRedraw;
    public boolean dealDone = false;
    public boolean pairDealt = false;
    public boolean gameOver = false;
    private int faceDownCount;
    public int unmatchedCount;
    /**
     * Number of random swaps in each shuffle.
     */
    private int iterations = 100;
    private int deltaX;
    private int deltaY;
    public int stepX = 0;
    public int stepY = 0;
    private int stepCount;
    boolean locked = false;
    /**
     * -9999 marks an unset pick, column, row or pair cell in all of these fields; revealCard,
     * pickRandomPair and checkLast test for it.
     */
    public int firstPick = -9999;
    public int secondPick = -9999;
    public int index = 0;
    public int scanIndex = 0;
    public int firstCol = -9999;
    public int secondCol = -9999;
    public int firstRow = -9999;
    public int secondRow = -9999;
    /**
     * Tick counter in revealCard, which counts it up to 32 before dealing starts.
     */
    public int flipPhase;
    public int pairFirstCol = -9999;
    public int pairSecondCol = -9999;
    public int pairFirstRow = -9999;
    public int pairSecondRow = -9999;
    public int pairA = -9999;
    public int pairB = -9999;
    public int originX = 0;
    /**
     * Start point of each dealt card's slide; revealCard puts currentX/currentY back here before
     * each new pair.
     */
    public int originY = 128;
    public int currentX = 0;
    public int currentY = 128;

    private static Random random = new Random();

    private static int randomIndex( int max )
    {
        // The remainder has the sign of nextInt() and magnitude below max, so the result lies in
        // 0..max-1; max must be positive or the modulo throws ArithmeticException.
        return Math.abs( random.nextInt() % max );
    }

    CardBoard()
    {
        // hudOffset is static, so each new board rewrites the shared value.
        this.hudOffset = -14;
        this.cardFaces = new int[cardCount];
        this.cardState = new int[cardCount];
        this.cardIndex = new int[cardCount / 2];
        this.shownCards = new int[10];
        this.pickedCards = new int[10];

        // Faces are laid out in pairs: cells 2j and 2j+1 both get face j, so cells 6 and 7 hold
        // face 3.
        for( int j = 0; j <= 31; j++ )
        {
            this.cardFaces[j << 1] = j;
            this.cardFaces[( j << 1 )+ 1] = j;
            this.cardIndex[j] = j;
        }
        for( int i = 0; i <= 31; i++ )
        {
            if( i % 8 < 3 )
            {
                this.cardState[i] = 0;
            }
            if( i % 8 > 6 )
            {
                this.cardState[i] = 0;
            }
        }
        // If any image fails to load, the error is printed and every image and sprite after it in
        // this block stays null.
        try
        {
            this.crossImage = Image.createImage( "/krizik_cerv.png" );
            cardBackImage = Image.createImage( "/karticka.png" );
            this.backgroundImage = Image.createImage( "/background.png" );
            this.selectorImage = Image.createImage( "/select.png" );
            this.starImage = Image.createImage( "/hviezdicka.png" );
            // The cross sheet is cut into frames half its width, giving the two frames paintBoard
            // switches between; the star sheet is cut into quarters.
            this.crossSprite = new Sprite( this.crossImage, this.crossImage.getWidth() / 2, this.starImage.getHeight() );
            this.starSprite = new Sprite( this.starImage, this.starImage.getWidth() / 4, this.starImage.getHeight() );
            return;
        }
        catch( IOException localIOException )
        {
            System.out.print( "nastala chyba pri vytvarani obrazku: " + localIOException );
        }
    }
    public final void clearPicks()
    {
        for( int j = 0; j < 10; j++ )
        {
            this.pickedCards[j] = 0;
        }
    }

    // picks distinct random cards and loads both of their images
    public final void loadCardImages()
    {
        // Shares index with revealCard and shuffleLayout, so calling this during a deal changes
        // the deal position.
        index = 0;
        // Fills shownCards[0..lastPickIndex]; lastPickIndex must stay below 10, the array's
        // length.
        while( index <= PairsMidlet.menuScreen.lastPickIndex )
        {
            boolean flag = true;

            // Candidates come from 0..30.
            int candidate = randomIndex( 31 );

            // The check covers every slot up to lastPickIndex, including slots this call has not
            // yet overwritten, so values left by an earlier call (zeros at first) are turned away
            // as well.
            for (int i = 0; i <= PairsMidlet.menuScreen.lastPickIndex; i++) 
            {
                if( this.shownCards[i] == candidate )
                {
                    flag = false;
                }
            }

            if( flag == true )
            {
                this.shownCards[index] = candidate;

                // A failed load is ignored and the pick still counts, leaving whatever image that
                // slot held before.
                try
                {
                    Assets.largeCardImages[this.shownCards[index]] = Image.createImage( "/b" + this.shownCards[index] + ".png" );
                    this.cardImages[this.shownCards[index]] = Image.createImage( "/" + this.shownCards[index] + ".png" );
                }
                catch( IOException localIOException )
                {
                }
                index++;
            }

        }
    }

    /**
     * Returns false when value sits in any of the ten shownCards slots, including slots beyond the
     * current lastPickIndex.
     */
    public final boolean isNotPicked( int value )
    {
        boolean flag = true;

        for( int j = 0; j < 10; j++ )
        {
            if( ( value == this.shownCards[j] ) )
            {
                flag = false;
            }
        }


        return flag;
    }

    public static void releaseImages()
    {
        // Clears large images 0..30 and then asks the VM to collect them.
        for( int j = 0; j < 31; j++ )
        {
            Assets.largeCardImages[j] = null;
        }

        System.gc();
    }

    final void shuffleHidden()
    {
        // The same index may be drawn twice, which leaves the array unchanged for that swap.
        for( int i = 0; i < this.iterations; i++ )
        {
            swap( this.cardFaces, randomIndex( this.cardCount ), randomIndex( this.cardCount ) );
        }
        this.needsRedraw = false;
    }

    final void shuffleLayout()
    {
        for( int i = 0; i < this.iterations; i++ )
        {
            swap( this.cardIndex, randomIndex( this.cardCount / 2 ), randomIndex( this.cardCount / 2 ) );

        }
        this.needsRedraw = false;
        // Restarts revealCard's deal at the first entry of the new order.
        index = 0;
    }

    static final void swap( int[] values, int i, int j )
    {
        int temp = values[i];
        values[i] = values[j];
        values[j] = temp;
    }

    public final void fillState( int value )
    {
        // Writes cell j and cell j + 32, so all 64 cells get value.
        for( int j = 0; j <= 31; j++ )
        {
            this.cardState[j] = value;
            this.cardState[j + 31 + 1] = value;
        }
    }

    // toggles the option at position key of the options menu in the given menu variant
    public static void handleMenuKey( int key, int option )
    {
        // option selects the menu variant; key 0 is vibration, 3 the HUD flag and, in variant 1
        // only, 2 is sound. Each change writes its ON/OFF label into menuValues at
        // menuScreen.selectedItem, so that index must point at the row being changed.
        if( option == 1 )
        {
            if( key == 0 )
            {
                if( Assets.vibrationOption == 1 )
                {
                    Assets.vibrationOption = 0;
                }
                else
                {
                    Assets.vibrationOption = 1;
                }

                if( Assets.vibrationOption == 0 )
                {
                    Assets.menuValues[PairsMidlet.menuScreen.selectedItem] = Assets.labelFactory.create( "OFF" );
                }
                else
                {
                    Assets.menuValues[PairsMidlet.menuScreen.selectedItem] = Assets.labelFactory.create( "ON" );
                    VibrationController.enabled = true;


                    VibrationController.vibrate( 40 );
                }
            }
            else if( key == 3 )
            {
                if( Assets.hudOption == 1 )
                {
                    Assets.hudOption = 0;
                }
                else
                {
                    Assets.hudOption = 1;
                }

                if( Assets.hudOption == 0 )
                {
                    Assets.menuValues[PairsMidlet.menuScreen.selectedItem] = Assets.labelFactory.create( "OFF" );
                }
                else
                {
                    Assets.menuValues[PairsMidlet.menuScreen.selectedItem] = Assets.labelFactory.create( "ON" );
                }

            }
            else if( key == 2 )
            {

                if( Assets.soundVolume > 0 )
                {
                    // Turning sound off zeroes both the stored volume and the controller level,
                    // stops the controller and clears soundOn.
                    Assets.soundVolume = 0;

                    Assets.menuValues[PairsMidlet.menuScreen.selectedItem] = Assets.labelFactory.create( "OFF" );
                    VibrationController.level = 0;
                    VibrationController.setLevel( 0 );
                    VibrationController.stop();
                    Assets.soundOn = false;

                }
                else
                {


                    if( !( Assets.soundOn ) )
                    {
                        Assets.soundOn = true;
                    }

                    // Turning sound back on always sets volume 25, whatever it was before.
                    Assets.soundVolume = 25;
                    VibrationController.level = 25;
                    VibrationController.setLevel( Assets.soundVolume );
                    Assets.menuValues[PairsMidlet.menuScreen.selectedItem] = Assets.labelFactory.create( "ON" );


                }
            }
            else if( key == 1 )
            {
            }
        }
        else if( option == 2 )
        {
            if( key == 0 )
            {
                if( Assets.vibrationOption == 1 )
                {
                    Assets.vibrationOption = 0;
                }
                else
                {
                    Assets.vibrationOption = 1;
                }

                if( Assets.vibrationOption == 0 )
                {
                    Assets.menuValues[PairsMidlet.menuScreen.selectedItem] = Assets.labelFactory.create( "OFF" );
                }
                else
                {
                    Assets.menuValues[PairsMidlet.menuScreen.selectedItem] = Assets.labelFactory.create( "ON" );
                    VibrationController.enabled = true;
                    VibrationController.vibrate( 40 );
                }
            }
            else
            {
                // In this variant only key 3 gets past these checks: key 2 and every key other
                // than 3 return, so sound is not toggled here.
                if( key != 2 )
                {
                    if( ( ( key == 1 ) || ( key != 3 ) ) )
                    {
                        return;
                    }
                }
                else
                {
                    if( ( ( key == 1 ) || ( key != 3 ) ) )
                    {
                        return;
                    }
                }

                if( Assets.hudOption == 1 )
                {
                    Assets.hudOption = 0;
                }
                else
                {
                    Assets.hudOption = 1;
                }


                if( Assets.hudOption == 0 )
                {
                    Assets.menuValues[PairsMidlet.menuScreen.selectedItem] = Assets.labelFactory.create( "OFF" );
                }
                else
                {
                    Assets.menuValues[PairsMidlet.menuScreen.selectedItem] = Assets.labelFactory.create( "ON" );
                }
            }
        }
        else if( option == 3 )
        {

            if( key == 0 )
            {
                if( Assets.vibrationOption == 1 )
                {
                    Assets.vibrationOption = 0;
                }
                else
                {
                    Assets.vibrationOption = 1;
                }

                if( Assets.vibrationOption == 0 )
                {
                    Assets.menuValues[PairsMidlet.menuScreen.selectedItem] = Assets.labelFactory.create( "OFF" );

                }
                else
                {
                    Assets.menuValues[PairsMidlet.menuScreen.selectedItem] = Assets.labelFactory.create( "ON" );
                    VibrationController.enabled = true;
                    VibrationController.vibrate( 40 );
                }
            }
            else if( key == 2 )
            {
                // Variant 3 ignores the sound key.
                return;
            }
            else if( key != 1 )
            {
                if( key == 3 )
                {
                    if( Assets.hudOption == 1 )
                    {
                        Assets.hudOption = 0;
                    }
                    else
                    {
                        Assets.hudOption = 1;
                    }

                    if( Assets.hudOption == 0 )
                    {
                        Assets.menuValues[PairsMidlet.menuScreen.selectedItem] = Assets.labelFactory.create( "OFF" );
                    }
                    else
                    {
                        Assets.menuValues[PairsMidlet.menuScreen.selectedItem] = Assets.labelFactory.create( "ON" );
                    }
                }
            }

        }

    }

    public final void pickRandomPair()
    {
        this.index = 0;

        // Draws random cells until two distinct state-1 cells are found, which needs at least two
        // such cells or the loop never ends. pairA and pairB are not reset here, so values still
        // set from an earlier call are kept and the loop may be skipped.
        while( pairA == -9999 || pairB == -9999 )
        {
            this.index = randomIndex( this.cardCount );
            if( ( this.cardState[this.index] == 1 ) && ( pairA == -9999 ) )
            {
                pairA = this.index;
            }
            else if( ( this.cardState[this.index] == 1 ) && ( pairB == -9999 ) && ( pairA != this.index ) )
            {
                pairB = this.index;
            }
        }

        // Cell number to column and row: cell 19 gives column 3, row 2.
        this.firstCol = ( pairA % 8 );
        this.firstRow = ( pairA / 8 );
        this.secondCol = ( pairB % 8 );
        this.secondRow = ( pairB / 8 );
    }

    /**
     * Called once per tick during the deal; pairCount is how many pairs must be dealt before
     * dealDone is set.
     */
    public final void revealCard( final int pairCount )
    {
        System.out.println( "show :" + this.index );
        // At flipPhase 0 the large image of the next face to deal is loaded.
        if( this.flipPhase == 0 && this.index < 32 )
        {
            try
            {
                Assets.largeCardImages[this.cardIndex[this.index]] = Image.createImage( "/b" + this.cardIndex[this.index] + ".png" );
            }
            catch( IOException localIOException )
            {
                System.out.print( "nastala chyba pri vytvarani obrazku: xxx" + localIOException );
            }


        }

        // Until flipPhase reaches 32 each call only increments it, so dealing starts 32 calls
        // after flipPhase is reset.
        if( this.flipPhase == 32 )
        {
            if( ( ( this.firstPick != -9999 ) && ( this.secondPick != -9999 ) ) )
            {
                // First tick with both picks known: turn the cell numbers into column and row
                // targets.
                if( this.firstCol == -9999 )
                {
                    this.firstCol = ( this.firstPick % 8 );
                    this.firstRow = ( this.firstPick / 8 );
                    this.secondCol = ( this.secondPick % 8 );
                    this.secondRow = ( this.secondPick / 8 );
                }
                else
                {

                    // The slide has reached its target cell (pixel cell * 16 + 2), so that cell
                    // becomes face-down (state 1).
                    if( ( ( this.currentX == ( this.firstCol * ( this.cellSize + this.cellGap ) + 2 ) ) && ( this.currentY == ( this.firstRow * ( this.cellSize + this.cellGap ) + 2 ) ) ) )
                    {

                        this.cardState[this.firstCol + ( this.firstRow << 3 )] = 1;

                        // Target equal to the second cell means both cards are placed: clear the
                        // picks, flag pairDealt and send the slide back to its start.
                        if( ( ( this.firstCol == this.secondCol ) && ( this.firstRow == this.secondRow ) ) )
                        {
                            this.firstPick = -9999;
                            this.secondPick = -9999;
                            this.firstCol = -9999;
                            this.firstRow = -9999;
                            this.secondCol = -9999;
                            this.secondRow = -9999;
                            this.pairDealt = true;
                            this.currentX = 0;
                            this.currentY = 128;
                            // index was advanced when this pair's cells were found, so it equals
                            // the number of pairs dealt; with pairCount 32 the deal ends after the
                            // 32nd pair.
                            if( index == pairCount )
                            {
                                this.dealDone = true;
                            }
                        }
                        // Retarget the slide from the first card to the second.
                        this.firstCol = this.secondCol;
                        this.firstRow = this.secondRow;
                    }

                    // The longer axis moves 2 to the power moveSpeed + 2 pixels per call (see
                    // moveTowards).
                    moveTowards( this.firstCol * ( this.cellSize + this.cellGap ) + 2, this.firstRow * ( this.cellSize + this.cellGap ) + 2, Assets.moveSpeed + 2 );

                }
            }
            else
            {
                // No pair in flight: restart from the origin and find the two cells holding the
                // next face in cardIndex.
                this.currentX = 0;
                this.currentY = this.originY;

                for( this.scanIndex = 0; this.scanIndex < this.cardCount; this.scanIndex++ )
                {
                    // Each face lies on exactly two cells, so the first match becomes firstPick
                    // and the second secondPick.
                    if( this.cardFaces[this.scanIndex] == this.cardIndex[index] )
                    {
                        if( this.firstPick == -9999 )
                        {
                            this.firstPick = this.scanIndex;
                        }
                        else
                        {
                            this.secondPick = this.scanIndex;
                        }
                    }
                }
                // Advance the deal, then drop the large image loaded for this face.
                index++;
                Assets.largeCardImages[this.cardIndex[index - 1]] = null;
                System.gc();

            }
        }
        else
        {
            this.flipPhase++;
        }
    }

    public final void countCards()
    {
        // Counts face-down (state 1) cells.
        this.unmatchedCount = 0;

        for( int i = 0; i < this.cardCount; i++ )
        {
            if( this.cardState[i] == 1 )
            {
                this.unmatchedCount++;
            }
        }

    }

    /**
     * Scores the two cells selected on menuScreen; on a match both become state 2 and, if exactly
     * two face-down cards remain, they are preselected.
     */
    public final void checkLast()
    {
        System.out.println( "check last" );
        this.faceDownCount = 0;
        // Cleared so the scan below records fresh positions.
        this.pairFirstCol = -9999;

        if( this.cardFaces[PairsMidlet.menuScreen.firstSelCol + ( PairsMidlet.menuScreen.firstSelRow << 3 )] == this.cardFaces[PairsMidlet.menuScreen.secondSelCol + ( PairsMidlet.menuScreen.secondSelRow << 3 )] )
        {
            this.cardState[PairsMidlet.menuScreen.firstSelCol + ( PairsMidlet.menuScreen.firstSelRow << 3 )] = 2;
            this.cardState[PairsMidlet.menuScreen.secondSelCol + ( PairsMidlet.menuScreen.secondSelRow << 3 )] = 2;

            // Row-major scan: the first face-down cell found goes to pairFirst and each later one
            // overwrites pairSecond, so with exactly two left they hold the two remaining cards.
            for( int row = 0; row <= 7; row++ )
            {
                for( int col = 0; col <= 7; col++ )
                {
                    if( this.cardState[col + ( row << 3 )] == 1 )
                    {
                        this.faceDownCount += 1;

                        if( this.pairFirstCol == -9999 )
                        {
                            this.pairFirstCol = col;
                            this.pairFirstRow = row;
                        }
                        else
                        {
                            this.pairSecondCol = col;
                            this.pairSecondRow = row;
                        }
                    }

                }
            }
        }

        // faceDownCount stays 0 on a mismatch, so this block only runs after a match.
        if( this.faceDownCount == 2 )
        {
            PairsMidlet.menuScreen.selectionStep = 0;
            PairsMidlet.menuScreen.cursorCol = this.pairFirstCol;
            PairsMidlet.menuScreen.cursorRow = this.pairFirstRow;
            PairsMidlet.menuScreen.firstSelCol = this.pairFirstCol;
            PairsMidlet.menuScreen.firstSelRow = this.pairFirstRow;
            PairsMidlet.menuScreen.secondSelCol = this.pairSecondCol;
            PairsMidlet.menuScreen.secondSelRow = this.pairSecondRow;


            try
            {
                // The cursor now equals pairFirst, so both expressions name the same face; its
                // small and large images are reloaded.
                this.cardImages[this.cardFaces[this.pairFirstCol + ( this.pairFirstRow << 3 )]] = Image.createImage( "/" + this.cardFaces[PairsMidlet.menuScreen.cursorCol + ( PairsMidlet.menuScreen.cursorRow << 3 )] + ".png" );
                Assets.largeCardImages[this.cardFaces[this.pairFirstCol + ( this.pairFirstRow << 3 )]] = Image.createImage( "/b" + this.cardFaces[PairsMidlet.menuScreen.cursorCol + ( PairsMidlet.menuScreen.cursorRow << 3 )] + ".png" );




            }
            catch( IOException localIOException )
            {
                Assets.printError( "nastala chyba pri vytvarani obrazku: " + localIOException );
            }



            PairsMidlet.menuScreen.delayTicks = 16;
        }
    }

    public final void paintBoard( Graphics g, int col, int row )
    {


        // Filled first so any area the background image leaves uncovered shows this colour.
        g.setColor( 0x3d0000 );

        g.fillRect( 0, 0, 128, 128 );
        g.drawImage( this.backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT );


        for( int j = 0; j <= 7; j++ )
        {
            for( int i = 0; i <= 7; i++ )
            {
                // State 2 and any other value draw nothing, leaving the background visible for
                // matched cells.
                if( this.cardState[i + ( j << 3 )] == 1 )
                {
                    g.drawImage( this.cardBackImage, i * ( this.cellSize + this.cellGap ) + 2, j * ( this.cellSize + this.cellGap ) + this.boardTopOffset, Graphics.TOP | Graphics.LEFT );
                }
                else if( this.cardState[i + ( j << 3 )] == 0 )
                {
                    // cardImages must hold the face of every state-0 cell; drawImage throws
                    // NullPointerException on a null image.
                    g.drawImage( this.cardImages[this.cardFaces[i + ( j << 3 )]], i * ( this.cellSize + this.cellGap ) + 2, j * ( this.cellSize + this.cellGap ) + this.boardTopOffset, Graphics.TOP | Graphics.LEFT );
                }

            }
        }





        // Menu state 10 hides both the selector and the HUD.
        if( PairsMidlet.menuScreen.state != 10 )
        {


            g.drawImage( this.selectorImage, col * ( this.cellSize + this.cellGap ) + this.selectorOffsetX, row * ( this.cellSize + this.cellGap ), Graphics.TOP | Graphics.LEFT );
        }


        if( ( PairsMidlet.menuScreen.hudVisible ) && ( PairsMidlet.menuScreen.state != 10 ) )
        {
            // Stars are drawn 5 px apart starting at x = 1.
            for( int i = 0; i < PairsMidlet.menuScreen.starCount; i++ )
            {
                g.drawImage( PairsMidlet.menuScreen.starImage, 1 + i * 5, hudY, Graphics.TOP | Graphics.LEFT );
            }

            // Three crosses counted from the right edge: frame 0 for the first crossCount, frame 1
            // for the rest; with crossCount 1 one frame-0 cross sits at 128 - w and two frame-1
            // crosses lie further left, w being half the cross image width.
            for( int k = 1; k < 4; k++ )
            {
                if( k <= PairsMidlet.menuScreen.crossCount )
                {
                    this.crossSprite.setFrame( 0 );
                }
                else
                {
                    this.crossSprite.setFrame( 1 );
                }
                this.crossSprite.setPosition( 128 - k * ( this.crossImage.getWidth() / 2 ), hudY );
                this.crossSprite.paint( g );
            }
        }

        // Leaves the colour white for whatever draws next.
        g.setColor( 0xffffff );

    }

    // moves the current position one step towards the target, snapping to it when close enough
    public final void moveTowards( int newX, int newY, int offset )
    {



        // Deltas and steps are fields, so a call that finds the target already reached reuses the
        // previous step before snapping.
        this.deltaX = ( newX - this.currentX );
        this.deltaY = ( newY - this.currentY );

        // stepCount is the distance along the longer axis.
        if( Math.abs( this.deltaX ) > Math.abs( this.deltaY ) )
        {
            this.stepCount = Math.abs( this.deltaX );
        }
        else
        {
            this.stepCount = Math.abs( this.deltaY );
        }

        // Skipped at the target, which also avoids dividing by a zero stepCount.
        if( ( ( this.currentX != newX ) || ( this.currentY != newY ) ) )
        {
            // Equals delta * 2^offset / stepCount, so the longer axis moves exactly 2^offset px:
            // dx 40, dy -20, offset 2 give stepX (40 << 4) / (40 << 2) = 4 and stepY -2. Shifting
            // by twice offset can overflow int for large deltas or offsets.
            this.stepX = ( this.deltaX << offset << offset ) / ( this.stepCount << offset );
            this.stepY = ( this.deltaY << offset << offset ) / ( this.stepCount << offset );
        }

        this.currentX += this.stepX;
        this.currentY += this.stepY;

        // Snaps to the target once both remaining distances fit within one step, so the last step
        // never overshoots.
        if( ( ( Math.abs( this.deltaX ) <= Math.abs( this.stepX ) ) && ( Math.abs( this.deltaY ) <= Math.abs( this.stepY ) ) ) )
        {
            this.currentX = newX;
            this.currentY = newY;
        }
    }
}
