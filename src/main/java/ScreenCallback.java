import javax.microedition.lcdui.Graphics;

// what HighScoreCanvas asks of the program that shows it
public interface ScreenCallback
{
    void drawBackground( Graphics g );

    void drawTextField( Graphics g, int x0, int y0, int w, int h );

    void drawKey1Label( Graphics g, String text );

    void drawKey2Label( Graphics g, String text );

    void drawRow( Graphics g, int x0, int y0, int w, int h, boolean decorated );

    void closeScreen();
}
