// fetches the score server's best scores for the shown page into the table
public final class SyncThread extends Thread
{
    private HighScoreCanvas canvas;

    SyncThread( HighScoreCanvas canvas )
    {
        this.canvas = canvas;
    }

    public void run()
    {
        if( HighScoreCanvas.syncScores( canvas ) == -1 )
        {
            HighScoreCanvas.setStateOf( canvas, 6 );
        }
        else
        {
            canvas.saveScores();
            HighScoreCanvas.setStateOf( canvas, 2 );
        }
        canvas.render();
    }
}
