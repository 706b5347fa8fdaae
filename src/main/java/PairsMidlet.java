/*
 * MIDlet entry point that keeps static references to itself, the main Assets canvas and a lazily
 * built HighScoreCanvas, to which it passes itself. startApp shows the main canvas, showHighScores
 * builds and shows the high-score canvas, and closeScreen returns to the main canvas and drops the
 * high-score one. The draw helpers paint frames, rows and soft-key labels in a shared accent
 * colour on a 128x128 screen.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.midlet.MIDlet;

public class PairsMidlet extends MIDlet implements ScreenCallback
{

    static PairsMidlet instance;
    static Assets menuScreen = null;
    public static HighScoreCanvas highScoreScreen = null;
    /**
     * Soft-key codes; showHighScores hands their absolute values, 6 and 7, to the high-score
     * canvas.
     */
    static int leftSoftKey = -6;
    static int rightSoftKey = -7;
    /**
     * Size of the high-score canvas, -1 until showHighScores has run; drawBackground reads them.
     */
    private static int frameWidth = -1;
    private static int frameHeight = -1;
    private static Font font = null;


    public PairsMidlet()
    {
        instance = this;
        font = Font.getFont( Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL );
    }

    public void startApp()
    {
        // Created only on the first start; later startApp calls reuse the same canvas.
        if( menuScreen == null )
        {
            menuScreen = new Assets();
        }
        Display.getDisplay( instance ).setCurrent( menuScreen );
    }

    public void pauseApp()
    {
    }

    public void destroyApp( boolean unconditional )
    {
    }

    static void quit()
    {
        // destroyApp does nothing here; notifyDestroyed then tells the platform the MIDlet has
        // ended.
        instance.destroyApp( true );
        instance.notifyDestroyed();


    }

    public final void closeScreen()
    {
        PairsMidlet.menuScreen.state = 1;
        Display.getDisplay( instance ).setCurrent( PairsMidlet.menuScreen );

        // Dropping the reference makes showHighScores build a fresh canvas next time.
        highScoreScreen = null;
        System.gc();
    }

    public final void drawTextField( Graphics g, int x0, int y0, int w, int h )
    {
        g.setColor( 0x000000 );
        // The fill sits one pixel inside the border: the border spans w - 15 by h - 2 from y0 + 1,
        // the fill w - 16 by h - 3 from x0 + 1, y0 + 2.
        g.fillRect( x0 + 1, y0 + 2, w - 16, h - 3 );
        g.setColor( 0xd28b09 );
        g.drawRect( x0, y0 + 1, w - 15, h - 2 );
        g.setColor( 0xd28b09 );
    }

    public final void drawKey2Label( Graphics g, String text )
    {
        SoftKeyBar.drawSoftKey( g, text, false );
    }

    public final void drawBackground( Graphics g )
    {
        g.setClip( 0, 0, 128, 128 );

        g.setColor( 0x032833 );
        g.fillRect( 0, 0, 128, 128 );

        // Needs showHighScores to have run, since it sets frameWidth, frameHeight and
        // highScoreScreen used here.
        int w = frameWidth - 16;
        int h = frameHeight;
        g.setColor( 0x000000 );
        g.fillRect( 8, 0, w, h );
        g.setColor( 0xd28b09 );
        g.drawRect( 8, 0, w, h );

        // State 2 shows a title per page with arrows: left when page > 0, right when page < 3, so
        // pages run 0..3.
        if( highScoreScreen.state == 2 )
        {
            String str = menuScreen.pageLabels[highScoreScreen.page];
            g.drawString( str, 64, 5, Graphics.TOP | Graphics.HCENTER );

            if( highScoreScreen.page > 0 && highScoreScreen.state == 2 )
            {
                menuScreen.arrowSprite.setTransform( Sprite.TRANS_NONE );
                menuScreen.arrowSprite.setFrame( 0 );
                menuScreen.arrowSprite.setPosition( 4, 10 );
                menuScreen.arrowSprite.paint( g );
            }

            if( highScoreScreen.page < 3 )
            {
                menuScreen.arrowSprite.setTransform( Sprite.TRANS_NONE );
                menuScreen.arrowSprite.setFrame( 1 );
                menuScreen.arrowSprite.setPosition( 128 - 15, 10 );
                menuScreen.arrowSprite.paint( g );
            }
        }


    }

    public final void drawKey1Label( Graphics g, String text )
    {
        SoftKeyBar.drawSoftKey( g, text, true );
    }

    public final void drawRow( Graphics g, int x0, int y0, int w, int h, boolean decorated )
    {
        if( decorated )
        {
            // lines always start at the left edge, whatever x0 is
            int x1 = w - 1;
            int y1 = y0 + h - 2;
            g.setColor( 0x000000 );
            g.fillRect( 1, y0 + 2, w - 1, h - 4 );
            g.setColor( 0xd28b09 );
            g.drawLine( 1, y0, x1, y0 );
            g.drawLine( 1, y1, x1, y1 );
        }




    }

    public final void showHighScores( boolean activate )
    {


        if( highScoreScreen == null )
        {
            // Leaves room for the soft-key bar: a 12 px font gives 128 - 12 - 10 = 106.
            int height = 128 - PairsMidlet.menuScreen.softKeyFont.getHeight() - 10;

            highScoreScreen = new HighScoreCanvas( "pairs", this, font, Math.abs( leftSoftKey ), Math.abs( rightSoftKey ), 4, 0, 35, 128, height - 30, 128, 128 );
            frameWidth = highScoreScreen.getWidth();
            frameHeight = highScoreScreen.getHeight();

            highScoreScreen.setNameX( 9 );
            highScoreScreen.setNameY( highScoreScreen.nameLabelY );
            highScoreScreen.setPasswordX( 9 );
            // The password field goes one font line plus 8 px below the name field.
            highScoreScreen.setPasswordY( highScoreScreen.nameFieldY + 6 + font.getHeight() + 2 );

            highScoreScreen.labelColor = 0xd28b09;
            highScoreScreen.passwordLabelColor = 0xd28b09;


        }
        // With activate false the canvas is only built and measured, not shown.
        if( activate )
        {
            Display.getDisplay( instance ).setCurrent( highScoreScreen );
            highScoreScreen.render();
        }


    }

}
