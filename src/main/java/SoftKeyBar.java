/*
 * Draws a soft-key label on the bottom edge of a 128-pixel screen from three sprite frames: a
 * start cap, a middle piece repeated every 3 px and an end cap, sized to the text width. The left
 * key grows rightward from x 0 and the right key leftward to the end cap at x 125; both use the
 * sprite and fonts held by the main canvas.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class SoftKeyBar
{
	static
	{
		Font.getFont( Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL );
	}
        public static void drawSoftKey( final Graphics g, final String text, final boolean left )
	{
		 
                if (left == true)
                {
                    // The sprite sits at 128 minus the soft-key font height, so the bar touches
                    // the bottom edge.
                    PairsMidlet.menuScreen.softKeySprite.setPosition(0, 128-PairsMidlet.menuScreen.softKeyFont.getHeight());
                    PairsMidlet.menuScreen.softKeySprite.setFrame( 0 );
                    PairsMidlet.menuScreen.softKeySprite.paint(g);
                    PairsMidlet.menuScreen.softKeySprite.setFrame( 1 );

                    // Text width 30 gives (30 + 10) / 3 = 13, so middle pieces at x 3..36 and the
                    // end cap at 39.
                    for (int j = 1; j < (Assets.menuFont.stringWidth(text)+10)/3; j++)
                    {
                        PairsMidlet.menuScreen.softKeySprite.setPosition(j*3, 128-PairsMidlet.menuScreen.softKeyFont.getHeight());
                        PairsMidlet.menuScreen.softKeySprite.paint(g);
                    }

                    PairsMidlet.menuScreen.softKeySprite.setPosition(9+Assets.menuFont.stringWidth(text), 128-PairsMidlet.menuScreen.softKeyFont.getHeight());
                    PairsMidlet.menuScreen.softKeySprite.setFrame( 2 );
                    PairsMidlet.menuScreen.softKeySprite.paint(g);

                     g.setColor( 0xd28b09 );
		     // Text starts at 120 minus half the menu font height: a 12 px font starts at y 114.
		     g.drawString( text, 5, 107+(13-(Assets.menuFont.getHeight()>>1)), Graphics.TOP | Graphics.LEFT );
                }
                else
                {
                    // Mirror of the left case: for text width 30 the start cap is at 87, middle
                    // pieces run from x 122 down to 89, and the text starts at 92.
                    int position = 128-Assets.menuFont.stringWidth(text)-11;


                     PairsMidlet.menuScreen.softKeySprite.setPosition(126-(9+Assets.menuFont.stringWidth(text)), 128-PairsMidlet.menuScreen.softKeyFont.getHeight());
                    PairsMidlet.menuScreen.softKeySprite.setFrame( 0 );
                    PairsMidlet.menuScreen.softKeySprite.paint(g);
                    PairsMidlet.menuScreen.softKeySprite.setFrame( 1 );

                    for (int j = 1; j < (Assets.menuFont.stringWidth(text)+10)/3; j++)
                    {
                        PairsMidlet.menuScreen.softKeySprite.setPosition(128-j*3-3, 128-PairsMidlet.menuScreen.softKeyFont.getHeight());
                        PairsMidlet.menuScreen.softKeySprite.paint(g);
                    }

                    PairsMidlet.menuScreen.softKeySprite.setPosition(125, 128-PairsMidlet.menuScreen.softKeyFont.getHeight());
                    PairsMidlet.menuScreen.softKeySprite.setFrame( 2 );
                    PairsMidlet.menuScreen.softKeySprite.paint(g);

                     g.setColor( 0xd28b09 );
                    g.drawString( text, position+5, 107+(13-(Assets.menuFont.getHeight()>>1)), Graphics.TOP | Graphics.LEFT );
                }
	
	}
}
