// checks the name and password with the score server, then sends the selected score
public final class EditorThread extends Thread
{
    private HighScoreCanvas canvas;

    EditorThread( HighScoreCanvas canvas )
    {
        this.canvas = canvas;
    }

    public void run()
    {
        // Name and password are read once, and the rest of run uses these copies.
        String name = HighScoreCanvas.getNameBuffer( canvas ).toString();
        String password = HighScoreCanvas.getPasswordBuffer( canvas ).toString();

        // State 3 covers the login check, 5 the upload, 2 success, 6 a result of -1 and 7 a result
        // of 1.
        HighScoreCanvas.setStateOf( canvas, 3 );
        int result = HighScoreCanvas.validateLogin( canvas, name, password );
        if( result == 0 )
        {
            int row = HighScoreCanvas.getSelectedRow( canvas );
            // The row gets the name and password only after the login returns 0, and it is marked
            // sent and saved only after the upload also returns 0.
            HighScoreCanvas.getNames( canvas )[canvas.page][row] = name;
            HighScoreCanvas.getPasswords( canvas )[canvas.page][row] = password;
            HighScoreCanvas.setStateOf( canvas, 5 );
            result = HighScoreCanvas.uploadScoreOf( canvas, row );
            if( result == 0 )
            {
                HighScoreCanvas.getSent( canvas )[canvas.page][row] = true;
                canvas.saveScores();
                HighScoreCanvas.setStateOf( canvas, 2 );
            }
        }

        if( result == -1 )
        {
            HighScoreCanvas.setStateOf( canvas, 6 );
        }
        else if( result == 1 )
        {
            HighScoreCanvas.setStateOf( canvas, 7 );
        }
        // Drawn once at the end, whatever the outcome.
        canvas.render();
    }
}
