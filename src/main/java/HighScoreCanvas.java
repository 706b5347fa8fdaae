/*
 * Shows, edits and synchronizes a paged high-score table on a MIDP game canvas: each of four pages
 * holds nine rows spread over parallel [page][row] arrays kept in descending point order, and most
 * methods act only on the current page. The int state selects what render draws and how keyPressed
 * and pointerPressed react: 0 and 1 edit a name or a name plus password, 2 browses the list, and 3
 * to 8 show wrapped status text, with 3, 5 and 8 also animating a stripe. Transitions go through
 * setState, which rebuilds the status lines and starts or stops the thread that drives run. Each
 * page is kept in its own record store, and server commands pass through xorChars and toHex before
 * httpGet sends them. Static helpers that take a canvas argument expose fields and actions to code
 * outside the class.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public final class HighScoreCanvas extends GameCanvas implements Runnable {
    private Graphics g = null;
    /**
     * Owner of the repaint loop: run keeps looping only while t is the current thread, so
     * replacing t or setting it to null ends the previous loop after its current pass.
     */
    private Thread t = null; // thread

    private Font f = null;
    /**
     * Wrapped status text for states 3 to 8, built by setState and drawn centred by drawLines.
     */
    private Vector lines = null;

    private ScreenCallback menu = null;

    /**
     * The name and password buffers edited in states 0 and 1; setEditFields replaces them with new
     * buffers rather than clearing them.
     */
    private StringBuffer name = new StringBuffer();
    private StringBuffer password = new StringBuffer();
    /**
     * Toggled every 500 ms by run while editing, so the text cursor blinks.
     */
    private boolean blinker = false;
    /**
     * Letters cycled by the last keypad key, for example "ABC2"; caret indexes into it and
     * typeChar copies the chosen letter into the active field.
     */
    private String buffer = null;
    private String userName = null;
    /**
     * Field being edited: 0 is the name, 1 is the password.
     */
    private int bufferPos = 0;
    /**
     * Current table page; every [page] array access uses it, so loops that touch other pages set
     * it first and restore it afterwards.
     */
    public int page = 0;

    /**
     * Length of the active field as typed so far; typeChar stops appending at 8 characters.
     */
    private int cursorPos = 0;
    /**
     * Highlighted row, kept in 0..8.
     */
    private int selected = 0;
    /**
     * Position in buffer for repeated presses of the same key; wraps to 0 at the end of buffer.
     */
    private int caret = 0;

    private int pageCount = 0;
    /**
     * Soft-key codes stored as absolute values; comparisons use Math.abs(keyCode), so a negative
     * key code still matches.
     */
    private int key1 = 0;
    private int key2 = 0;
    /**
     * Row height used for field layout: font height plus 6 pixels.
     */
    private int lh = 0;
    public int nameLabelY = 0;
    private int namePaddingX = 0;
    public int labelColor = 0;
    public int nameFieldY = 0;
    private int nameFieldX = 0;
    private int nameFieldPadding = 0;
    private int passwordLabelY = 0;
    private int passwordLabelX = 0;
    public int passwordLabelColor = 0;
    private int passwordFieldY = 0;
    private int passwordFieldX = 0;
    private int passwordFieldPadding = 0;
    /**
     * Screen mode: 0 name entry, 1 name and password entry, 2 list, 3 checking login, 4 asking for
     * password, 5 sending, 6 no connection, 7 wrong password, 8 synchronizing; -1 is set briefly
     * while a name is saved.
     */
    public int state = 0;
    private int screenWidth = 0;
    private int screenHeight = 0;
    /**
     * Horizontal shift of the progress stripe; run advances it by 1 every 100 ms and wraps it at
     * twice textSize.
     */
    private int blinkOffset = 0;
    /**
     * Clip rectangle of the progress stripe, set in the constructor from textSize; its height is
     * textSize.
     */
    private int clipX = 0;
    private int clipY = 0;
    private int clipWidth = 0;
    private int blinkColor = 0xffffff;
    /**
     * Size of one stripe square, a multiple of 5 derived from the canvas width.
     */
    private int textSize = 0;
    private int x = 0;
    private int y = 0;
    private int viewWidth = 0;
    private int viewHeight = 0;
    // message index of the label for key1
    private int key1Label = 0;
    /**
     * Touch keyboard in rows of 10, 9 and 7 letters followed by a space key at index 26;
     * pointerPressed turns a tap into an index here.
     */
    private String[] buttons = { "Q", "W", "E", "R", "T", "Y", "U", "I", "O", "P",
                                 "A", "S", "D", "F", "G", "H", "J", "K", "L",
                                 "Z", "X", "C", "V", "B" , "N", "M", " " };
    /**
     * Touch key width; aLetterHeight, six key widths, is the height of the keyboard band measured
     * up from y 128.
     */
    private int aLetterWidth;
    private int aLetterHeight;
    private int buttonRow;
    private int buttonsStart;
    /**
     * -99 means no touch key is pending; pointerReleased types the pending key and resets it.
     */
    private int newButtonIndex = -99;
    /**
     * Time of the last digit key press; another press of the same key within 500 ms cycles the
     * letter instead of adding one.
     */
    private long buttonDownTime = 0L;
    /**
     * Row data per [page][row]: scoreIds is -1 for rows without a server id, rank -1 hides the
     * rank number, isOwn marks local scores and isSent marks scores that need no upload.
     */
    private int[][] scoreIds = null;
    private int[][] rank = null;
    private boolean[][] isOwn = null;
    private boolean[][] isSent = null;
    private String[][] userNames = null;
    private String[][] passwords = null;
    private int[][] points = null;

    // last entered name
    private static String lastName = "";
    /**
     * Indexes into messages, used both for soft-key labels and for status texts.
     */
    private static int enterName = 0;
    private static int enterPassword = 1;
    private static int ok = 2;
    private static int delete = 3;
    private static int send = 4;
    private static int askPassword = 5;
    private static int checkingLogin = 6;
    private static int noConnection = 7;
    private static int wrongPassword = 8;
    private static int sending = 9;
    private static int back = 10;
    private static int synchronize = 11;
    private static int synchronizing = 12;
    // messages
    private static String[] messages = {
          "ZADAJ MENO"
        , "ZADAJ HESLO"
        , "OK"
        , "vymaž"
        , "pošli"
        , "Prosím zadaj heslo pre užívateľa."
        , "Overujem užívateľské meno a heslo."
        , "Nemôžem sa spojiť so servrom! Služba je možno dočasne nedostupná. Skús neskôr!"
        , "Zlé heslo. Zadaj správne heslo alebo nové meno."
        , "Posielam skóre na server! Prosím čakaj."
        , "späť"
        , "SYNCHRON."
        , "Synchronizujem"
    };

    /**
     * Base request address; each request appends the command after xorChars and toHex have encoded
     * it.
     */
    private static String WS_ADR = "http://scores.example/scoreservice.php?a=";
    /**
     * Response prefixes: OK_KEY marks success and is followed by any payload, ER_KEY marks a
     * server error.
     */
    private static String OK_KEY = "ss:OK";
    private static String ER_KEY = "ss:ER";

    /**
     * Record id of each page's stored data, or -1 when none has been written yet, in which case
     * saveScores adds a record instead of overwriting one.
     */
    private int[] recordIds = null;

    // pocet vlastnych skore na aktualnej stranke
    private int getOwnScoreCount() {
        // Counts only rows of the current page, so callers must set page first.
        int count = 0;
        for (int i = 8; i >= 0; i--)
            if (isOwn[page][i]) count++;
        return count;
    }

    /*
     * zisti, ci je sklor dostatocne velke.
     */
    public final boolean isScoreValidToAdd(int s) {
        // Row 8 holds the lowest score because rows stay in descending order. The test rejects
        // non-positive scores and scores not above that minimum when the page already has three
        // own rows; with fewer own rows a low score is still accepted, since insertScore then
        // drops a foreign row. Example: minimum 50, three own rows, s 50 gives false; two own
        // rows, s 10 gives true.
        int min = points[page][8];
        if ((min >= s) && (getOwnScoreCount() >= 3) || (s <= 0))
            return false;
        return true;
    }

    /*
     * konstruktor
     */
    public HighScoreCanvas(String userName
                         , ScreenCallback menu
                         , Font f
                         , int k1
                         , int k2
                         , int pageCount
                         , int x
                         , int y
                         , int viewWidth
                         , int listHeight
                         , int screenWidth
                         , int screenHeight) {
        // false keeps key events flowing to keyPressed instead of suppressing them.
        super(false);

        setFullScreenMode(true);
        this.userName = userName;
        this.menu = menu;

        this.f = f;
        // The screen opens on the score list.
        state = 2;

        this.pageCount = pageCount;
        this.x = x;
        this.y = y;
        this.viewWidth = viewWidth;
        viewHeight = listHeight;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        aLetterWidth = 10;
        aLetterHeight = 6 * aLetterWidth;
        // Left edge that centres ten touch keys on a 128-pixel width: (128 - 100) >> 1 = 14.
        buttonsStart = (128 - aLetterWidth * 10) >> 1;

        key1Label = back;

        key1 = Math.abs(k1);
        key2 = Math.abs(k2);

        buffer = "";
        // Integer division makes the result a multiple of 5; for a width of 128, 128 / 50 = 2, so
        // textSize is 10.
        textSize = getWidth() / 50 * 5;

        // vytvor pole so specialnymi pointeramy
        recordIds = new int[4];

        // vytvor skore
        scoreIds = new int[4][9];
        rank = new int[4][9];
        isOwn = new boolean[4][9];
        isSent = new boolean[4][9];
        userNames = new String[4][9];
        passwords = new String[4][9];
        points = new int[4][9];
        // Defaults used when a page has no stored record: foreign rows named Player worth 450 down
        // to 50 points, ranked 1 to 9 and marked as sent so they are not offered for upload.
        for (int j = 0; j < 4; j++) {
            recordIds[j] = -1;
            for (int i = 0; i < 9; i++) {
                scoreIds[j][i] = -1;
                rank[j][i] = i + 1;
                userNames[j][i] = "Player";
                passwords[j][i] = "";
                points[j][i] = 50 * (9 - i);
                isOwn[j][i] = false;
                isSent[j][i] = true;
            }
        }

        // load scores
        loadScores();
        // loadScores reads only the current page, so page steps through 1 to 3 after page 0 has
        // been loaded and is then reset; all four pages are loaded whatever pageCount is.
        for (int i = 1; i < 4; i++) {
            page = i;
            loadScores();
        }
        page = 0;

        // line height
        lh = f.getHeight() + 6;

        setNameX(10);
        setNameY(0);
        setPasswordX(10);
        // The password label starts one row height below the top of the name field.
        setPasswordY(nameFieldY + lh);

        // vypocitaj medzeru medzi nimi
        int range = passwordFieldY + lh;
        int yClipHeight = listHeight + y;
        if (range < yClipHeight) {
            int i = (yClipHeight - range) / 3;
            setNameY(i);
            setPasswordY(i * 2 + lh + f.getHeight());
        }

        labelColor = 0xffffff;
        nameFieldPadding = 108;
        passwordLabelColor = 0xffffff;
        passwordFieldPadding = 108;

        // Progress stripe area: with textSize 10 the clip starts at x 12, y 106 and is 104 pixels
        // wide.
        clipX = textSize + 2;
        clipY = 128 - (textSize << 1) - 2;
        clipWidth = 128 - (textSize << 1) - 4;
    }

    public final void addScore(int score) {
        // An accepted score is inserted as an own, unsent row under the last entered name;
        // insertScore selects the new row, and the editor opens on the name field with the cursor
        // after that name.
        if (isScoreValidToAdd(score)) {
            setState(0);
            insertScore(-1, lastName, "", score, true, false);
            setEditFields(userNames[page][selected], passwords[page][selected], 0);
            key1Label = ok;
        }
    }

    // metoda vykresli canvas.
    public final void render()
    {
        // The graphics object is fetched on every call, and flushGraphics at the end shows the
        // finished frame.
        this.g = getGraphics();
        Graphics g = this.g;
        switch (state) {
            case 0:
            case 1: {
                menu.drawBackground(g);
                g.setFont(f);
                // The cursor is drawn only in the field being edited and only in the visible half
                // of the blink cycle.
                boolean nameActive = bufferPos == 0;
                g.setColor(labelColor);
                g.drawString(messages[enterName], namePaddingX, nameLabelY, Graphics.TOP | Graphics.LEFT);
                menu.drawTextField(g, nameFieldX, nameFieldY, nameFieldPadding, lh);
                g.drawString(name.toString(), nameFieldX + 3, nameFieldY + 3, Graphics.TOP | Graphics.LEFT);
                if (nameActive && blinker) {
                    int cursorX = nameFieldX + 3 + f.stringWidth(name.toString());
                    g.drawLine(cursorX, nameFieldY + 3, cursorX, nameFieldY + 3 + f.getHeight());
                }
                // The password field appears only in state 1.
                if (state == 1) {
                    g.setFont(f);
                    boolean passwordActive = bufferPos == 1;
                    g.setColor(passwordLabelColor);
                    g.drawString(messages[enterPassword], passwordLabelX, passwordLabelY, Graphics.TOP | Graphics.LEFT);
                    menu.drawTextField(g, passwordFieldX, passwordFieldY, passwordFieldPadding, lh);
                    g.drawString(password.toString(), passwordFieldX + 3, passwordFieldY + 3, Graphics.TOP | Graphics.LEFT);
                    if (passwordActive && blinker) {
                        int cursorX = passwordFieldX + 3 + f.stringWidth(password.toString());
                        g.drawLine(cursorX, passwordFieldY + 3, cursorX, passwordFieldY + 3 + f.getHeight());
                    }
                }
                menu.drawKey1Label(g, messages[ok]);
                // key2 is labelled as back while the active field is empty and as delete
                // otherwise, matching how keyPressed treats key2 depending on cursorPos.
                menu.drawKey2Label(g, messages[cursorPos == 0 ? back : delete]);
                break;
            }
            case 2: {
                menu.drawBackground(g);
                int rowWidth = viewWidth;
                int rowHeight = 6 + f.getHeight();
                int rankWidth = 3 + f.stringWidth("999") + 3;
                int offset = 0;
                // Scrolls so the selected row stays visible: with rowHeight 18, viewHeight 100 and
                // selected 6, 126 exceeds 100, so offset is -26, the list moves up 26 pixels and
                // the clip moves down by the same amount so it stays on the same screen area.
                if (rowHeight * (selected + 1) > viewHeight) offset = viewHeight - rowHeight * (selected + 1);
                g.translate(x, y + offset);
                g.setFont(f);
                g.setClip(0, -offset, viewWidth, viewHeight);
                // gapShown records that a "..." row was drawn, after which every later row is
                // drawn in full; gapSelected feeds the key2 label.
                boolean gapShown = false;
                boolean gapSelected = false;
                int right = viewWidth - 3 - 3;
                for (int i = 0; i < 9; i++) {
                    int rowY = rowHeight * i;
                    // A row is drawn in full if a gap was already shown, if it is the last row, or
                    // if the next row's rank follows on directly. Otherwise, when the next rank is
                    // -1 or jumps, this row is drawn as "...". Example: ranks 1 to 6 followed by
                    // 57 make row 5 a "..." row.
                    if (gapShown || i >= 8 || rank[page][i + 1] != -1 && rank[page][i + 1] <= rank[page][i] + 1) {
                        menu.drawRow(g, 0, rowHeight * i, rowWidth, rowHeight, i == selected);
                        String pointsText = String.valueOf(points[page][i]);
                        int pointsWidth = f.stringWidth(pointsText);
                        if (rank[page][i] != -1) {
                            g.drawString(String.valueOf(rank[page][i]), rankWidth - 3, rowY + 3, Graphics.TOP | Graphics.RIGHT);
                        }
                        String fullName = userNames[page][i];
                        int maxWidth = right - pointsWidth - rankWidth;
                        int length = fullName.length();
                        String shownName;
                        // skrat meno, aby sa zmestilo
                        int cut = 0;
                        while (true) {
                            if (cut >= length) {
                                shownName = fullName.substring(0, (length < 3) ? length : 3);
                                break;
                            }
                            String candidate = fullName.substring(0, length - cut);
                            if (cut > 0) candidate = candidate.concat("...");
                            if (f.stringWidth(candidate) < maxWidth) {
                                shownName = candidate;
                                break;
                            }
                            cut++;
                        }
                        g.drawString(shownName, rankWidth, rowY + 3, Graphics.TOP | Graphics.LEFT);
                        g.drawString(pointsText, right, rowY + 3, Graphics.TOP | Graphics.RIGHT);
                    } else {
                        menu.drawRow(g, 0, rowY, rowWidth, rowHeight, i == selected);
                        g.drawString("...", rankWidth, rowY + 3, Graphics.TOP | Graphics.LEFT);
                        gapShown = true;
                        gapSelected = (i == selected);
                    }
                }
                // Undoes the translation and opens the clip to the full screen, so the soft-key
                // labels are drawn in screen coordinates.
                g.translate(-x, -y - offset);
                g.setClip(0, 0, screenWidth, screenHeight);

                menu.drawKey1Label(g, messages[key1Label]);
                // key2 offers send for an unsent row that is not a gap row, and synchronize
                // otherwise.
                menu.drawKey2Label(g, messages[!isSent[page][selected] && !gapSelected ? send : synchronize]);
                break;
            }
            case 3:
            case 5:
            case 8: {
                menu.drawBackground(g);
                drawLines(g);
                g.setClip(clipX, clipY, clipWidth, textSize);
                boolean fill = true;
                g.setColor(blinkColor);
                // Draws every other square of size textSize, shifted by blinkOffset; there are
                // screenWidth / textSize + 1 squares, so the moving pattern covers the full clip
                // width.
                for (int i = 0; i <= screenWidth / textSize; i++) {
                    if (fill)
                        g.fillRect(textSize * i + blinkOffset, clipY, textSize, textSize);
                    fill = !fill;
                }
                break;
            }
            case 4:
            case 6:
            case 7: {
                menu.drawBackground(g);
                drawLines(g);
                break;
            }
            default: {
                break;
            }
        }
        flushGraphics();
    }

    private void drawLines(Graphics g) {
        // Centres the block of lines vertically: for 3 lines of height 12 on a 128-pixel screen
        // the first line starts at 64 - 18 = 46.
        int y = (screenHeight >> 1) - ((lines.size() * f.getHeight()) >> 1);
        g.setFont(f);
        // draw each line
        for (int i = 0; i < lines.size(); i++) {
            g.drawString((String) lines.elementAt(i), screenWidth >> 1, y, Graphics.TOP | Graphics.HCENTER);
            y += f.getHeight();
        }
    }

    // sets the y of the name label and of the name field below it
    public final void setNameY(int i) {
        nameLabelY = i;
        nameFieldY = nameLabelY + f.getHeight();
    }

    public final void setNameX(int i) {
        // The name label is drawn 3 pixels right of the field's left edge.
        nameFieldX = i;
        namePaddingX = nameFieldX + 3;
    }

    public final void setPasswordY(int i) {
        passwordLabelY = i;
        passwordFieldY = passwordLabelY + f.getHeight();
    }

    public final void setPasswordX(int i) {
        // The password label is likewise drawn 3 pixels right of its field.
        passwordFieldX = i;
        passwordLabelX = passwordFieldX + 3;
    }

    // handle key pressed
    protected final void keyPressed(int keyCode) {
        // What a key does depends on the current state.
        switch (state) {
            case 0:
            case 1: {
                boolean isNumber = true;
                // Holds the previous letter group, so a change of key can be detected below.
                String alphaPart = buffer;
                switch (keyCode) {
                    case KEY_NUM0:
                        buffer = "0";
                        break;

                    case KEY_NUM1:
                        buffer = "1";
                        break;

                    case KEY_NUM2:
                        buffer = "ABC2";
                        break;

                    case KEY_NUM3:
                        buffer = "DEF3";
                        break;

                    case KEY_NUM4:
                        buffer = "GHI4";
                        break;

                    case KEY_NUM5:
                        buffer = "JKL5";
                        break;

                    case KEY_NUM6:
                        buffer = "MNO6";
                        break;

                    case KEY_NUM7:
                        buffer = "PQRS7";
                        break;

                    case KEY_NUM8:
                        buffer = "TUV8";
                        break;

                    case KEY_NUM9:
                        buffer = "WXYZ9";
                        break;

                    default:
                        isNumber = false;
                        buttonDownTime = 0L;
                        break;
                }
                // Pressing a different key resets the timer, so its first press always types a new
                // character.
                if (!alphaPart.equals(buffer)) {
                    buttonDownTime = 0L;
                }
                // When more than 500 ms have passed since the last digit, a digit adds a new
                // character and any other key acts as a command; a quicker repeat of the same
                // digit moves to the next letter. Example: pressing 2 three times quickly gives A,
                // then B, then C in the same position; a fourth press gives 2 and a fifth wraps
                // back to A.
                if (buttonDownTime + 500L < System.currentTimeMillis()) {
                    if (isNumber) {
                        typeChar(bufferPos, true);
                    } else {
                        // 9999 matches no game action, so soft keys are never also read as a
                        // direction.
                        int gameAction = 9999;
                        if (Math.abs(keyCode) != key1 && Math.abs(keyCode) != key2) {
                            gameAction = getGameAction(keyCode);
                        }
                        // key2 on an empty field leaves the editor for the list without saving
                        // anything.
                        if (cursorPos == 0 && Math.abs(keyCode) == key2) {
                            setState(2);
                            render();
                        } else if (cursorPos == 0 && gameAction == Canvas.LEFT || Math.abs(keyCode) == key2) {
                            switch (bufferPos) {
                                case 0: {
                                    if (cursorPos > 0) {
                                        cursorPos--;
                                        name.deleteCharAt(cursorPos);
                                    }
                                    break;
                                }
                                case 1: {
                                    if (cursorPos > 0) {
                                        cursorPos--;
                                        password.deleteCharAt(cursorPos);
                                    }
                                    break;
                                }
                                default:
                                    break;
                            }
                        } else if (gameAction == Canvas.DOWN) {
                            if (state == 1 && bufferPos == 0) setEditFields(name.toString(), password.toString(), 1);
                        } else if (gameAction == Canvas.UP) {
                            if (state == 1 && bufferPos == 1) setEditFields(name.toString(), password.toString(), 0);
                        } else if (Math.abs(keyCode) == key1) {
                            if (state == 1) {
                                lastName = userNames[page][selected];
                                startEditor();
                            } else {
                                // -1 matches no case in render or run, so nothing is drawn while
                                // the page is saved.
                                state = -1;
                                userNames[page][selected] = name.toString();
                                lastName = userNames[page][selected];
                                saveScores();
                                setState(2);
                                render();
                            }
                        }
                    }
                } else {
                    // A quick repeat of the same key moves to the next letter and overwrites the
                    // last typed character.
                    caret++;
                    if (caret == buffer.length()) caret = 0;
                    typeChar(bufferPos, false);
                }
                render();
                // Only digit keys start the 500 ms window.
                if (isNumber) buttonDownTime = System.currentTimeMillis();
                return;
            }

            case 2: {
                int gameAction = 9999;
                if (Math.abs(keyCode) != key1 && Math.abs(keyCode) != key2) {
                    gameAction = getGameAction(keyCode);
                }
                // key2 either sends the selected unsent row or synchronizes the page.
                if (Math.abs(keyCode) == key2) {
                    // the row just before a "..." gap
                    boolean gapRow = false;
                    if (selected < 8 && rank[page][selected] != -1 && rank[page][selected + 1] == -1) {
                        gapRow = true;
                    }
                    if (!isSent[page][selected] && !gapRow) {
                        // An unsent row without a password borrows one from the same user's own
                        // rows on this page, but only if all of them agree. Example: two rows with
                        // the same password give that password; two different passwords, or none
                        // at all, lead to state 4, which asks for one.
                        if (passwords[page][selected].equals("")) {
                            // reuse the password of the same user's own scores, if they all agree
                            String user = userNames[page][selected];
                            String found = null;
                            for (int i = 0; i < 9; i++) {
                                if (isOwn[page][i] && userNames[page][i].equals(user) && !passwords[page][i].equals("")) {
                                    if (found == null || found.equals(passwords[page][i])) {
                                        found = passwords[page][i];
                                    } else {
                                        found = null;
                                        break;
                                    }
                                }
                            }
                            if (found == null || found.equals("")) {
                                setState(4);
                                render();
                                return;
                            }
                            passwords[page][selected] = found;
                        }
                        // The editor object works from these buffers, which now hold the selected
                        // row's name and password.
                        name = new StringBuffer(userNames[page][selected]);
                        password = new StringBuffer(passwords[page][selected]);
                        startEditor();
                    } else {
                        // Sent rows and gap rows start a synchronization shown by the animated
                        // state 8.
                        setState(8);
                        new SyncThread(this).start();
                        return;
                    }
                } else if (Math.abs(keyCode) == key1) {
                    menu.closeScreen();
                } else if (gameAction == Canvas.DOWN || keyCode == KEY_NUM8) {
                    if (selected < 8) {
                        selected++;
                        render();
                    }
                } else if (gameAction == Canvas.UP || keyCode == KEY_NUM2) {
                    if (selected > 0) {
                        selected--;
                        render();
                    }
                } else if (gameAction == Canvas.LEFT) {
                    if (page > 0) {
                        page--;
                        render();
                    }
                } else if (gameAction == Canvas.RIGHT) {
                    if (page < pageCount - 1) {
                        page++;
                        render();
                    }
                }
                break;
            }
            // Any key in state 4 opens the editor with the password field active.
            case 4:
                setState(1);
                setEditFields(userNames[page][selected], passwords[page][selected], 1);
                render();
                return;
            // Any key in state 6 returns to the list.
            case 6:
                setState(2);
                render();
                return;
            // Any key in state 7 goes back to the password prompt.
            case 7:
                setState(4);
                render();
                break;
            default:
                break;
        }
    }

    // nastavi pole na editaciu
    private void setEditFields(String n, String p, int bufferPos) {
        // Resets caret and puts the cursor at the end of the field chosen by bufferPos.
        name = new StringBuffer(n);
        password = new StringBuffer(p);
        this.bufferPos = bufferPos;
        caret = 0;
        if (this.bufferPos == 0) {
            cursorPos = name.length();
            return;
        }
        cursorPos = password.length();
    }

    // starts the editor thread
    private void startEditor() {
        new EditorThread(this).start();
    }

    // napise znak
    private void typeChar(int typeTo, boolean newChar) {
        // With newChar true and fewer than 8 characters, the first letter of buffer is appended
        // and cursorPos grows. In every other case the character at cursorPos - 1 is replaced by
        // buffer[caret], which is how cycling works; a new character typed into a full field
        // overwrites the last one with the first letter of the group.
        boolean type = false;

        if (newChar) caret = 0;
        if (!newChar || cursorPos >= 8) {
            type = false;
        } else {
            type = true;
            cursorPos++;
            caret = 0;
        }
        switch (typeTo) {
            case 0: {
                if (type) {
                    name.append(buffer.charAt(caret));
                } else {
                    name.setCharAt(cursorPos - 1, buffer.charAt(caret));
                }
                break;
            }
            case 1: {
                if (type) {
                    password.append(buffer.charAt(caret));
                } else {
                    password.setCharAt(cursorPos - 1, buffer.charAt(caret));
                }
                break;
            }
            default: {
                break;
            }
        }
    }

    // main loop
    public final void run() {
        // Each pass repaints, then sleeps 500 ms in the editing states for the cursor blink or 100
        // ms in states 3, 5 and 8 for the stripe; setState clears t in all other states, so the
        // loop ends.
        while (t == Thread.currentThread()) {
            Thread.yield();
            render();
            switch (state) {
                case 0:
                case 1: {
                    blinker = !blinker;
                    try {
                        Thread.sleep(500L);
                    } catch (Exception e) {
                    }
                    break;
                }
                case 3:
                case 5:
                case 8: {
                    blinkOffset += 1;
                    // The wrap point is one filled and one empty square, so the stripe pattern
                    // repeats without a jump.
                    if (blinkOffset == textSize << 1) blinkOffset = 0;
                    try {
                        Thread.sleep(100L);
                    } catch (Exception e) {
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    // zavolane nahide midpu
    protected final void hideNotify() {
        // Clearing t stops the repaint loop while the canvas is hidden, except in state 3, where
        // the thread keeps running.
        if (state == 3) return;
        t = null;
    }

    // zavolane pri zobrazeni
    protected final void showNotify() {
        // Reapplying the current state rebuilds the status lines and starts a new repaint thread
        // where that state needs one.
        if (state == 3) return;
        setState(state);
    }

    // nastavi stav
    private void setState(int newState) {
        // States 0, 1, 3, 5 and 8 return early with a new repaint thread; all others fall through
        // and clear t. A thread started earlier exits once it sees that t has changed.
        state = newState;
        switch (state) {
            case 0:
            case 1:
                t = new Thread(this);
                t.start();
                return;
            case 3:
                // The wrap width leaves a 10-pixel margin on each side.
                lines = wrapText(messages[checkingLogin].toCharArray(), f, screenWidth - 20);
                t = new Thread(this);
                t.start();
                return;
            case 4:
                lines = wrapText(messages[askPassword].toCharArray(), f, screenWidth - 20);
                break;
            case 5:
                lines = wrapText(messages[sending].toCharArray(), f, screenWidth - 20);
                t = new Thread(this);
                t.start();
                return;
            case 6:
                lines = wrapText(messages[noConnection].toCharArray(), f, screenWidth - 20);
                break;
            case 7:
                lines = wrapText(messages[wrongPassword].toCharArray(), f, screenWidth - 20);
                break;
            case 8:
                // The synchronizing text is shown as a single line, without wrapping.
                lines = new Vector();
                lines.addElement(messages[synchronizing]);
                t = new Thread(this);
                t.start();
                return;
            default:
                break;
        }
        t = null;
    }

    // pouzijem toto na zobrazenie textu
    private static Vector wrapText(char[] a, Font font, int maxWidth) {
        // Greedy wrapping at spaces and newlines: loc1 is the start of the current line and loc2
        // is the last space at which the text still measured narrower than maxWidth. A space that
        // no longer fits emits loc1..loc2 and starts the next line after loc2; a newline that fits
        // ends the line at once, while one that does not fit is checked again after the emit. The
        // tail is emitted whole if it fits, otherwise split at loc2. Example: "aa bb cc" with room
        // for five characters gives "aa bb" and "cc".
        Vector v = new Vector();
        int indexLast = a.length;

        int loc1 = 0;
        int loc2 = 0;
        for (int i = 0; i < indexLast; i++) {
            if (a[i] == ' ' || a[i] == '\n') {
                if (font.charsWidth(a, loc1, i - loc1) < maxWidth) {
                    if (a[i] == '\n') {
                        v.addElement(new String(a, loc1, i - loc1));
                        loc1 = loc2 = i + 1;
                        continue;
                    }
                    loc2 = i;
                } else {
                    v.addElement(new String(a, loc1, loc2 - loc1));
                    loc1 = loc2 + 1;
                    loc2 = i;
                    if (a[i] == '\n') i--;
                }
            }
        }
        if (loc1 < indexLast) {
            if (font.charsWidth(a, loc1, a.length - loc1) < maxWidth) {
                v.addElement(new String(a, loc1, indexLast - loc1));
            } else {
                v.addElement(new String(a, loc1, loc2 - loc1));
                v.addElement(new String(a, loc2 + 1, a.length - loc2 - 1));
            }
        }
        return v;
    }

    // pouzi toto na ulozenie a synchronizaciu skore
    private int uploadScore(int row) {
        // Returns -1 when there is no response or the response starts with ER_KEY, 0 for OK_KEY,
        // whose trailing number becomes the selected row's server id (a parse failure leaves the
        // id as it was), and 1 for anything else.
        int toRet = -1;
        String toSend = "add," + userNames[page][row] + "," + passwords[page][row] + "," + getUserKey() + "," + String.valueOf(points[page][row]);
        String toReceive = httpGet(WS_ADR + toHex(xorChars(toSend.toCharArray())), true);
        if ((toReceive != null) && !toReceive.startsWith(ER_KEY)) {
            if (toReceive.startsWith(OK_KEY)) {
                try {
                    scoreIds[page][selected] = Integer.parseInt(toReceive.substring(OK_KEY.length()));
                } catch (Exception e) { }
                toRet = 0;
            } else {
                toRet = 1;
            }
        }
        return toRet;
    }

    // zisti index v pamati podla skore
    private int findScoreSlot(int scoreId) {
        // Returns the row on the current page holding the given server id, or -1 if there is none.
        int index = -1;
        for (int i = 0; i < 9; i++) if (scoreIds[page][i] == scoreId) { index = i; break; }
        return index;
    }

    private void insertScore(int scoreId, String userName, String password, int value, boolean own, boolean sent) {
        // Insertion row found before any row is dropped; it is computed again if a row is removed.
        int toRet = findInsertIndex(value);

        int ownCount = getOwnScoreCount();

        // Room is made by dropping the lowest foreign row when an own score arrives with fewer
        // than three own rows, or a foreign score arrives with at most three; the rows below it
        // move up one, and row 8's points become 0 so any positive value can still be placed.
        if (own && ownCount < 3 || !own && ownCount <= 3) {
            // drop the lowest foreign score
            int removed = 8;
            while (isOwn[page][removed]) removed--;
            for (int i = removed; i < 8; i++) {
                scoreIds[page][i] = scoreIds[page][i + 1];
                rank[page][i] = -1;
                userNames[page][i] = userNames[page][i + 1];
                passwords[page][i] = passwords[page][i + 1];
                points[page][i] = points[page][i + 1];
                isOwn[page][i] = isOwn[page][i + 1];
                isSent[page][i] = isSent[page][i + 1];
            }
            points[page][8] = 0;

            // recalculate
            toRet = findInsertIndex(value);
        }
        // Rows from toRet down move one place lower, losing the old row 8, and the new row is
        // written and selected.
        if (toRet != -1) {
            for (int i = 7; i >= toRet; i--) {
                scoreIds[page][i + 1] = scoreIds[page][i];
                rank[page][i + 1] = rank[page][i];
                userNames[page][i + 1] = userNames[page][i];
                passwords[page][i + 1] = passwords[page][i];
                points[page][i + 1] = points[page][i];
                isOwn[page][i + 1] = isOwn[page][i];
                isSent[page][i + 1] = isSent[page][i];
            }
            scoreIds[page][toRet] = scoreId;
            rank[page][toRet] = toRet + 1;

            userNames[page][toRet] = userName;
            passwords[page][toRet] = password;
            points[page][toRet] = value;
            isOwn[page][toRet] = own;
            isSent[page][toRet] = sent;
            selected = toRet;
            // Ranks are renumbered from the bottom: own rows in positions 6 to 8 below every
            // foreign row get rank -1 because their real position is unknown, all others get row +
            // 1. Example: rows 7 and 8 own, row 6 foreign gives ranks 1 to 7 and then -1, -1.
            boolean foreignFound = false;
            for (int i = 8; i >= 0; i--) {
                if (i >= 6 && !foreignFound && isOwn[page][i]) rank[page][i] = -1;
                else rank[page][i] = i + 1;
                if (!isOwn[page][i]) foreignFound = true;
            }
        }
    }

    // xors each char with the previous one, the first with the length
    private static char[] xorChars(char[] chars) {
        // Works in place and xors with the previous character's original value. Example "ab":
        // length 2, so 97 ^ 2 = 99, then 98 ^ 97 = 3.
        char key = (char) chars.length;
        char current;
        for (int i = 0; i < chars.length; i++) {
            current = chars[i];
            chars[i] = (char) (chars[i] ^ key);
            key = current;
        }
        return chars;
    }

    private static String toHex(char[] chars) {
        // Writes two uppercase hex digits per character from its low 8 bits after a "0x" prefix;
        // higher bits are dropped. Example: characters 99 and 3 give "0x6303".
        String result = "0x";
        String partial;
        for (int i = 0; i < chars.length; i++) {
            byte nibble;
            if ((nibble = (byte) ((chars[i] >> 4) & 0x0F)) < 10) partial = result + (char) (48 + nibble);
            else partial = result + (char) (65 + nibble - 10);
            if ((nibble = (byte) (chars[i] & 0x0F)) < 10) result = partial + (char) (48 + nibble);
            else result = partial + (char) (65 + nibble - 10);
        }
        return result;
    }

    // vrati unikatny identifikator
    private String getUserKey() {
        // Page 0 uses the user name alone; page n above 0 appends n + 1, so page 2 of "user"
        // becomes "user3".
        return userName + ((page > 0) ? String.valueOf(page + 1) : "");
    }

    // finds the row where the value would be inserted
    private int findInsertIndex(int value) {
        int toRet = -1;
        // Returns the first row with strictly fewer points, so equal scores go below existing
        // ones; -1 when the value beats no row. Example: rows worth 450 down to 50 give -1 for 50
        // and 8 for 51.
        for (int index = 0; index < 9; index++) if (value > points[page][index]) { toRet = index; break; }
        return toRet;
    }

    // deli string podla znaku
    private static Vector splitString(String text, char separator) {
        // Keeps empty parts between adjacent separators but drops a trailing empty part: "a,,b,"
        // gives "a", "" and "b".
        Vector toRet = new Vector();
        char[] chars = text.toCharArray();
        int start = 0;
        String part;
        for (int index = 0; index < chars.length; index++)
            if (chars[index] == separator) {
                part = new String(chars, start, index - start);
                start = index + 1;
                toRet.addElement(part);
            }
        if (start < chars.length) {
            part = new String(chars, start, chars.length - start);
            toRet.addElement(part);
        }
        return toRet;
    }

    // synchronizuje skore, preturne vysledky
    static int syncScores(HighScoreCanvas canvas) {
        // prirob vlastny spojai, a vypytaj si skore
        String toSend = "synchronize,,," + canvas.getUserKey();
        String toReceive = httpGet(WS_ADR + toHex(xorChars(toSend.toCharArray())), true);
        // A missing response gives -1; any response that arrives gives 1, whether or not records
        // were merged.
        if (toReceive == null) {
            return -1;
        }
        Vector vector;

        // After OK_KEY the payload holds records separated by '|', each formatted as
        // id,name,score.
        if (toReceive.startsWith(OK_KEY) && (vector = splitString(toReceive.substring(OK_KEY.length()), '|')).size() != 0) {
            // pricitaj rekordy
            int ownCount = canvas.getOwnScoreCount();
            while (vector.size() > 9 - ownCount) vector.removeElementAt(vector.size() - 1); // aby sme nenacitali viac rekordov ako je volnych pozicii
            // Records whose server id is not already on the page are inserted as foreign, sent
            // rows without a password.
            for (int i = 0; i < vector.size(); i++) {
                Vector fields = splitString((String) vector.elementAt(i), ',');
                int recordId = Integer.parseInt((String) fields.elementAt(0));
                String userName = (String) fields.elementAt(1);
                int score = Integer.parseInt((String) fields.elementAt(2));
                int slot = canvas.findScoreSlot(recordId);
                // zisti, ci ho uz nemam v pamati
                if (slot == -1) canvas.insertScore(recordId, userName, "", score, false, true);
            }

            // hladaj najblizsich zaznamov (jedno sa opakuje to je z dovodu toho, ze sme nie vzdy mohli nacitat vsetky skore)
            boolean uploadExpected = false;
            String tempRanks = "getpos"; // aby sme znovu nemuseli iterovat v tejto metode je to v premennej ...
            Vector uploadPositions = new Vector();
            // Collects the rows still ranked -1 that have a server id, from the bottom up, and
            // asks for their ranks with a single "getpos,id,..." request.
            for (int i = 8; i >= 0; i--) {
                if (canvas.rank[canvas.page][i] == -1 && canvas.scoreIds[canvas.page][i] != -1) {
                    tempRanks = tempRanks.concat("," + canvas.scoreIds[canvas.page][i]);
                    uploadPositions.addElement(new Integer(i));
                    uploadExpected = true;
                }
            }
            // ask the server for the ranks of these scores
            String ranksReceived;
            // The reply, after a prefix the length of OK_KEY, is a comma list matched to
            // uploadPositions by order; only positive values replace a rank.
            if (uploadExpected && (ranksReceived = httpGet(WS_ADR + toHex(xorChars(tempRanks.toCharArray())), true)) != null) {
                Vector ranks = splitString(ranksReceived.substring(OK_KEY.length()), ',');

                for (int index = 0; index < ranks.size(); index++) {
                    int toParse;
                    if (index < uploadPositions.size() && (toParse = Integer.parseInt((String) ranks.elementAt(index))) > 0) {
                        canvas.rank[canvas.page][((Integer) uploadPositions.elementAt(index)).intValue()] = toParse;
                    }
                }
            }
        }
        return 1;
    }

    /**
     * Package-visible static helpers give code outside the class access to private state and
     * actions of a given canvas.
     */
    static void setStateOf(HighScoreCanvas canvas, int newState) {
        canvas.setState(newState);
    }

    /**
     * Returns the live buffer itself, so edits made through it show up in the next render.
     */
    static StringBuffer getNameBuffer(HighScoreCanvas canvas) {
        return canvas.name;
    }

    static StringBuffer getPasswordBuffer(HighScoreCanvas canvas) {
        return canvas.password;
    }

    static int validateLogin(HighScoreCanvas canvas, String name, String password) {
        int toRet = -1;
        String received;
        // Sends "valid,name,password" and reads only the first five characters, enough to compare
        // with OK_KEY. Returns -1 without a response, 0 for OK_KEY and 1 for any other reply.
        if ((received = httpGet(WS_ADR + toHex(xorChars(("valid," + name + "," + password).toCharArray())), false)) != null)
            if (received.equals(OK_KEY)) toRet = 0;
            else toRet = 1;
        return toRet;
    }

    // getter
    static String[][] getNames(HighScoreCanvas canvas) {
        // Returns the array itself; writes through it change the table directly.
        return canvas.userNames;
    }

    // getter
    static int getSelectedRow(HighScoreCanvas canvas) {
        return canvas.selected;
    }

    // getter
    static String[][] getPasswords(HighScoreCanvas canvas) {
        return canvas.passwords;
    }

    // spusti upload
    static int uploadScoreOf(HighScoreCanvas canvas, int row) {
        // Runs uploadScore on the canvas's current page.
        return canvas.uploadScore(row);
    }

    static boolean[][] getSent(HighScoreCanvas canvas) {
        return canvas.isSent;
    }

    // makes a http get; without readAll only the first 5 chars are kept
    private static String httpGet(String theUrl, boolean readAll) {
        HttpConnection connection = null;
        InputStream stream = null;
        StringBuffer buffer = new StringBuffer();
        try {
            // Every failure, including a null connection, ends in null; the finally block closes
            // the stream and then the connection.
            if ((connection = (HttpConnection) Connector.open(theUrl)) == null) throw new Exception();
            connection.setRequestMethod("GET");

            stream = connection.openInputStream();

            int c = 0;
            // Each byte becomes one char; without readAll the stream is still read to the end, but
            // only the first five characters are kept.
            while ((c = stream.read()) != -1)
                if (buffer.length() < 5 || readAll) buffer.append((char) c);

            Thread.yield();
            return buffer.toString();
        } catch (Exception e) {
            return null;
        } finally {
            try {
                if (stream != null) stream.close();
                if (connection != null) connection.close();
            } catch (IOException ioe) {
                // Do nothing
            }
        }
    }

    /* Nahrati skore zo systemu */
    private void loadScores() {
        // Opens the page's store "HS" + page without creating it and reads its first record: for
        // each of 9 rows an int id, int rank, UTF name, UTF password, int points and two booleans,
        // then lastName. Because lastName is static, the last page loaded in the constructor
        // decides its value.
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore("HS" + page, false);
            RecordEnumeration enumeration = store.enumerateRecords(null, null, false);
            recordIds[page] = enumeration.nextRecordId();
            byte[] record = store.getRecord(recordIds[page]);
            DataInputStream input = new DataInputStream(new ByteArrayInputStream(record));
            for (int i = 0; i < 9; i++) {
                scoreIds[page][i] = input.readInt();
                rank[page][i] = input.readInt();
                userNames[page][i] = input.readUTF();
                passwords[page][i] = input.readUTF();
                points[page][i] = input.readInt();
                isOwn[page][i] = input.readBoolean();
                isSent[page][i] = input.readBoolean();
            }
            lastName = input.readUTF();
        } catch (Exception e) {
            saveScores();
        } finally {
            try {
                store.closeRecordStore();
            } catch (Throwable ignored) {}
        }
    }

    /* ulozi skore do pamati */
    public final void saveScores() {
        // Writes the same layout loadScores reads, creating the store if needed; the first save
        // adds a record and remembers its id, later saves overwrite it. Errors are ignored.
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore("HS" + page, true);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream output = new DataOutputStream(bytes);
            for (int i = 0; i < 9; i++) {
                output.writeInt(scoreIds[page][i]);
                output.writeInt(rank[page][i]);
                output.writeUTF(userNames[page][i]);
                output.writeUTF(passwords[page][i]);
                output.writeInt(points[page][i]);
                output.writeBoolean(isOwn[page][i]);
                output.writeBoolean(isSent[page][i]);
            }
            output.writeUTF(lastName);
            if (recordIds[page] == -1)
                recordIds[page] = store.addRecord(bytes.toByteArray(), 0, bytes.toByteArray().length);
            else
                store.setRecord(recordIds[page], bytes.toByteArray(), 0, bytes.toByteArray().length);

        } catch (Exception e) {
        } finally {
            try {
                store.closeRecordStore();
            } catch (Throwable ignored) {}
        }
    }

    protected final void pointerReleased(int x, int pointerY) {
        // A key chosen in pointerPressed is typed on release, always as a new character, since
        // each touch key is a single letter and caret is 0.
        if (newButtonIndex != -99) {
            buffer = buttons[newButtonIndex];
            caret = 0;
            typeChar(bufferPos, true);
            newButtonIndex = -99;
        }
    }

    protected final void pointerPressed(int x, int pointerY) {
        // A tap in the strip just above y 128, as high as the menu font, acts as a soft key: the
        // left half sends leftSoftKey and the right half rightSoftKey, before the state-specific
        // handling below.
        if (pointerY < 128 && pointerY > (128 - Assets.menuFont.getHeight())) {
            if (x > 0 && x < 64) keyPressed(PairsMidlet.leftSoftKey);
            if (x > 64 && x < 128) keyPressed(PairsMidlet.rightSoftKey);
        }
        switch (state) {
            case 0: // pismena
                // The keyboard band runs from y 68 up to, but not including, y 118, so rows are
                // (pointerY - 68) / 10. Row 0 starts at x 14, row 1 is shifted 5 pixels, row 2 15
                // pixels, and row 3 is the space key. Example: a tap at (37, 75) is row 0, index
                // (37 - 14) / 10 = 2, the letter E.
                if (pointerY <= 128 - aLetterHeight || pointerY >= 128 - aLetterWidth) return;
                buttonRow = (pointerY - (128 - aLetterHeight)) / aLetterWidth;
                if (buttonRow == 0 && x > buttonsStart && x < buttonsStart + 10 * aLetterWidth) newButtonIndex = (x - buttonsStart) / aLetterWidth;
                if (buttonRow == 1 && x > buttonsStart + (aLetterWidth >> 1) && x < buttonsStart + (aLetterWidth >> 1) + 9 * aLetterWidth) newButtonIndex = 10 + (x - (buttonsStart + (aLetterWidth >> 1))) / aLetterWidth;
                if (buttonRow == 2 && x > buttonsStart + aLetterWidth + (aLetterWidth >> 1) && x < buttonsStart + aLetterWidth + (aLetterWidth >> 1) + 7 * aLetterWidth) newButtonIndex = 19 + (x - buttonsStart - aLetterWidth - (aLetterWidth >> 1)) / aLetterWidth;
                if (buttonRow == 3 && x > buttonsStart + (aLetterWidth << 1) + (aLetterWidth >> 1) && x < buttonsStart + (aLetterWidth << 1) + (aLetterWidth >> 1) + 7 * aLetterWidth)
                    newButtonIndex = 26;
                break;
            case 1:
                if (pointerY <= 128 - aLetterHeight || pointerY >= 128 - aLetterWidth) return;
                buttonRow = (pointerY - (128 - aLetterHeight)) / aLetterWidth;
                if (buttonRow == 0 && x > buttonsStart && x < buttonsStart + 10 * aLetterWidth) newButtonIndex = (x - buttonsStart) / aLetterWidth;
                if (buttonRow == 1 && x > buttonsStart + (aLetterWidth >> 1) && x < buttonsStart + (aLetterWidth >> 1) + 9 * aLetterWidth) newButtonIndex = 10 + (x - (buttonsStart + (aLetterWidth >> 1))) / aLetterWidth;
                if (buttonRow == 2 && x > buttonsStart + aLetterWidth + (aLetterWidth >> 1) && x < buttonsStart + aLetterWidth + (aLetterWidth >> 1) + 7 * aLetterWidth) newButtonIndex = 19 + (x - buttonsStart - aLetterWidth - (aLetterWidth >> 1)) / aLetterWidth;
                if (buttonRow == 3 && x > buttonsStart + (aLetterWidth << 1) + (aLetterWidth >> 1) && x < buttonsStart + (aLetterWidth << 1) + (aLetterWidth >> 1) + 7 * aLetterWidth)
                    newButtonIndex = 26;
                break;
            case 2: // zoznam skore
                // In the list, a tap below y 64 moves the selection down and a tap above it moves
                // it up; a tap above the list changes page by screen half.
                if (pointerY < 128 - Assets.menuFont.getHeight() && pointerY > y) {
                    if (pointerY > 64) keyPressed(KEY_NUM8);
                    if (pointerY < 64) keyPressed(KEY_NUM2);
                } else if (pointerY < y) {
                    if (x > 0 && x < 64 && page > 0) {
                        page--;
                        render();
                    }
                    if (x > 64 && x < 128 && page < pageCount - 1) {
                        page++;
                        render();
                    }
                }
                break;
            case 4:
                // State 4 uses the same keyboard layout to pick a key.
                if (pointerY <= 128 - aLetterHeight || pointerY >= 128 - aLetterWidth) return;
                buttonRow = (pointerY - (128 - aLetterHeight)) / aLetterWidth;
                if (buttonRow == 0 && x > buttonsStart && x < buttonsStart + 10 * aLetterWidth) newButtonIndex = (x - buttonsStart) / aLetterWidth;
                if (buttonRow == 1 && x > buttonsStart + (aLetterWidth >> 1) && x < buttonsStart + (aLetterWidth >> 1) + 9 * aLetterWidth) newButtonIndex = 10 + (x - (buttonsStart + (aLetterWidth >> 1))) / aLetterWidth;
                if (buttonRow == 2 && x > buttonsStart + aLetterWidth + (aLetterWidth >> 1) && x < buttonsStart + aLetterWidth + (aLetterWidth >> 1) + 7 * aLetterWidth) newButtonIndex = 19 + (x - buttonsStart - aLetterWidth - (aLetterWidth >> 1)) / aLetterWidth;
                if (buttonRow == 3 && x > buttonsStart + (aLetterWidth << 1) + (aLetterWidth >> 1) && x < buttonsStart + (aLetterWidth << 1) + (aLetterWidth >> 1) + 7 * aLetterWidth)
                    newButtonIndex = 26;
                break;
            default:
                break;
        }
    }
}
