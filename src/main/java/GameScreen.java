/*
 * Each screen is built with the player track and opponent ids, may get a code sequence through
 * setSequence, and must be started with start before update, paint and onKey are driven. Tracks
 * report back through onLaneDone and onChoice, which, like update and onKey, change state through
 * setState; setState also resets the counters the new state relies on. animFrame and animLength
 * are shared by the code countdown, the code animation and the level-end animation, so only one is
 * meaningful at a time. master is static, so tickHero drives the player of the most recently built
 * screen.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;

/**
 * Runs one game session as a state machine over the GAME_* states. It moves the player track
 * (master) against one opponent track per level, opponents[current], and dispatches keys, ticks
 * and painting by state.
 */
public final class GameScreen
{
    //// CONSTANTS ///////////////////////////////////////////

    // global
    public static final int GAME_RUNNING            = 0x00;
    /**
     * WAITING zooms in the code grid, SHOWCODE takes key entry and CODERUN plays its animation;
     * FAILED, WIN and PURCHASED end the session for isRunning.
     */
    public static final int GAME_WAITING            = 0x01;
    public static final int GAME_SHOWCODE           = 0x02;
    public static final int GAME_CODERUN            = 0x03;
    public static final int GAME_LEVELEND           = 0x04;
    public static final int GAME_FAILED             = 0x05;
    public static final int GAME_WIN                = 0x06;
    public static final int GAME_TUTORIAL           = 0x07;
    public static final int GAME_PURCHASED          = 0x08;

    // layout
    private static final int CODE_ROWS              = 4;
    /**
     * Rows sit 42 pixels apart, twice CODE_ROWSPACE, and keys 19 apart; vertical centring always
     * assumes CODE_ROWS rows, whatever code.length is.
     */
    private static final int CODE_ROWSPACE          = 21;
    private static final int CODE_COLSPACE          = 19;
    private static final int CODE_LEFT_B            = 24;
    private static final int CODE_RIGHT_A           = 50;

    //// MEMBERS ///////////////////////////////////////////////////

    // global parameters
    private Renderer rend;
    private Navigator nav;
    public static Track master;
    private Track[] opponents;

    private int current;    // current opponent
    /**
     * Background image id; frame 0 is drawn fixed and frame 1 scrolls with the parallax.
     */
    private short bg;
    private int cx;

    private int state;
    private int hudY;       // progress bar y
    private int gameType;   // 0 main, 1 time trial, 2 tutorial

    private boolean moved;
    /**
     * Tutorial step: 0 is the intro dialog, steps 1 to 3 are checked by update, and closing a
     * dialog at step 6 leaves to the main menu.
     */
    private int dialogPos;
    /**
     * Starts as the gameScore argument, which start uses as the tutorial text id; selectDialog
     * then reuses it as the open dialog index, -1 when none is open.
     */
    public int dialogEvent;

    // code stuff
    private String[] helpText;
    /**
     * One value 0..4 per row: it sets the row's key count, its icon in image 18 and, once entered,
     * the effect passed to applyCode and the animation in image 19.
     */
    private byte[] code;
    /**
     * Keys per row as values 0..3, regenerated each time the grid appears.
     */
    private byte[][] codeKeys;
    /**
     * -1 until the first key picks a row, then that row's index; entering GAME_CODERUN replaces it
     * with the row's code value.
     */
    private int codeVar;
    /**
     * Number of keys already matched in the chosen row.
     */
    private int codePos;
    private int animLength;
    private int animFrame;
    private Dialog dia;
    public short[] ground;

    // game type
    private Random rand;
    private int score;
    private int bonus;      // time trial
    private int codeTimer;  // code entry timer
    private int elapsed;

    //// METHODS ///////////////////////////////////////////////////

    public GameScreen(Navigator parent, Track hero, short bgId, short[][] opponentIds, short[] opponentLengths, int gameMode, int gameScore)
    {
        nav = parent;
        bg = bgId;
        master = hero;
        gameType = gameMode;
        if (gameType == 2) state = GAME_TUTORIAL;
        else state = GAME_RUNNING;
        dialogEvent = gameScore;
        rand = new Random();
        rend = Renderer.getInstance();
        cx = XMain.width >> 1;
        hudY = Navigator.screenHeight - 12;
        hero.attach(this, cx, true, gameType != 2);
        opponents = new Track[opponentIds.length];
        for (int i = 0; i < opponents.length; i++)
        {
            opponents[i] = new Track(opponentIds[i], opponentLengths[i]);
            opponents[i].attach(this, cx, false, gameType != 2);
            opponents[i].target = hero;
        }
        // The player always chases the current opponent; this target is moved forward whenever
        // current advances.
        hero.target = opponents[0];
    }

    public final void setSequence(byte[] seq)
    {
        // A null or empty sequence leaves code null, so updateLevel never stops at a code point
        // and the player is painted without the code flag.
        if (seq == null || seq.length <= 0) return;
        code = seq;
        // Inner arrays are placeholders replaced below; every real row has at least 2 keys, so the
        // index 0 written by setState exists.
        codeKeys = new byte[code.length][0];
        int[] rowLengths = {5, 6, 4, 3, 2};
        for (int i = 0; i < codeKeys.length; i++)
        {
            // Every code value must be 0..4 or this indexing throws. Value 2 gives a 4-key row.
            codeKeys[i] = new byte[rowLengths[code[i]]];
        }
    }

    public static void tickHero()
    {
        master.tick();
    }

    /**
     * Time trial loads only the first opponent, the rest as each level ends; modes 0 and 2 load
     * every opponent through resetLayout.
     */
    public final void start()
    {
        rend.reset();
        Navigator.clearCache();
        rend.selectBank(2);
        rend.queueImage(bg);
        if (gameType == 2)
        {
            // The tutorial queues its text plus images 4 and 108, which Dialog uses for its frame
            // tiles and right-hand avatar.
            rend.queueText(dialogEvent);
            rend.queueImage(4);
            rend.queueImage(108);
            resetLayout();
        }
        else if (gameType == 1)
            opponents[0].load();
        else if (gameType == 0)
        {
            rend.queueImage(7);
            rend.queueImage(18);
            rend.queueImage(19);
            resetLayout();
        }
        master.load();
        rend.loadQueued();
        ground = rend.getData(2)[0];
        // load dialog
        if (state == GAME_TUTORIAL)
        {
            // helpText is read only after loadQueued, and the first dialog opens at once.
            helpText = rend.getText(dialogEvent);
            selectDialog(0);
        }
        elapsed = 0;
        // set music
        if (gameType == 1) XMain.loopMusic(4);
    }

    private void resetLayout()
    {
        nav.menus.clear();
        for (int i = 0; i < opponents.length; i++)
            opponents[i].load();
    }

    public final int nextRandom(int max)
    {
        // The mask keeps the low 16 bits, so the value is non-negative before the modulo:
        // nextInt() of -1 gives 65535, and with max 4 the result is 3. max must be positive.
        return (rand.nextInt() & 0xFFFF) % max;
    }

    private void selectDialog(int p)
    {
        // A negative p closes the dialog, and dialogEvent below 0 is what lets onKey and update
        // run free tutorial play.
        dialogEvent = p;
        dia = null;
        if (p >= 0)
            dia = new Dialog(Dialog.TYPE_RIGHT, helpText[p], XMain.width, Navigator.screenHeight);
    }

    public final boolean isRunning()
    {
        return (!(state == GAME_FAILED || state == GAME_WIN || state == GAME_PURCHASED));
    }

    //// INPUT /////////////////////////////////////////////////////

    public final void onKey(int key)
    {
        switch (state)
        {
            case GAME_RUNNING:
            {
                // direction keys
                if (key == 3 || key == 4 || key == 5 || key == 6)
                    master.handleKey(key);
            }   break;

            case GAME_SHOWCODE:
            {
                // This shifts direction keys 3..6 to 0..3, the range nextRandom(4) puts into the
                // rows.
                key -= 3;
                if (codeVar < 0)
                {
                    // the first key picks the row
                    for (int i = 0; i < code.length; i++)
                        if (codeKeys[i][0] == key)
                        {
                            codeVar = i;
                            codePos++;
                            break;
                        }
                    // No row starting with this key, or a key outside 3..6, drops back to play
                    // without running a code.
                    if (codeVar < 0) setState(GAME_RUNNING);
                }
                else
                {
                    // Each later key must equal the next in the row: for keys 2,0,3, pressing 2
                    // picks the row (codePos 1), 0 gives codePos 2, and 3 at the last index starts
                    // GAME_CODERUN. Any mismatch aborts to play.
                    if (codeKeys[codeVar][codePos] == key)
                    {
                        if (codePos == codeKeys[codeVar].length - 1)
                            setState(GAME_CODERUN);
                        else codePos++;
                    }
                    else setState(GAME_RUNNING);
                }
            }   break;

            case GAME_LEVELEND:
            {
                // Confirm is ignored until the level-end animation has reached its last frame,
                // animLength - 1.
                if ((key == 1 || key == 7) && animFrame == animLength - 1)
                {
                    // Only modes 0 and 1 reach this state, since onLaneDone returns early for the
                    // tutorial.
                    if (gameType == 0)
                    {
                        if (Fonts.offerPurchase)
                        {
                            Navigator.preparePurchase();
                            setState(GAME_PURCHASED);
                        }
                        else nav.open(Navigator.MENU_MAIN);
                    }
                    else if (current == opponents.length - 1)
                        nav.showScore(score);
                    else
                    {
                        // Time trial, next level: unload the finished opponent and the player,
                        // reload the player, then advance to the next opponent before loading. This
                        // makes the new opponent the one loaded and targeted.
                        XMain.getInstance().beginLoading();
                        rend.clearLane();
                        opponents[current].unload();
                        master.unload();
                        rend.loadQueued();
                        master.load();
                        current++;
                        opponents[current].load();
                        rend.loadQueued();
                        master.target = opponents[current];
                        XMain.getInstance().endLoading();
                        setState(GAME_RUNNING);
                        // elapsed restarts after the state change, so the level clock and the
                        // bonus count each level on its own.
                        elapsed = 0;
                    }
                }
            }   break;

            case GAME_FAILED:
            {
                if (key == 1)
                    nav.setPaused(true);
                else if (key == 2)
                    nav.setPaused(false);
            }   break;

            case GAME_WIN:
            {
                if (key == 1)
                    nav.showScore(score);
            }   break;

            case GAME_TUTORIAL:
            {
                if (dialogEvent < 0)
                {
                    // While no dialog is up, the player plays freely. moved records a move so
                    // update() checks the current task.
                    moved = true;
                    if (key == 3 || key == 4 || key == 5 || key == 6)
                        master.handleKey(key);
                }
                else if (master.getDepth() == 0)
                {
                    // Keys 7 and 4 page forward and key 3 back, only while the player is at depth
                    // 0, the same condition under which paint shows the dialog.
                    if (key == 7 || key == 4)
                    {
                        // Past the last page, the intro opens dialog 1 as step 1, step 6 returns
                        // to the main menu, and any other step closes the dialog for free play.
                        if (dia.pageDown())
                        {
                            dia = null;
                            // advance mode checker
                            if (dialogPos == 0)
                            {
                                dialogPos = 1;
                                selectDialog(dialogPos);
                            }
                            else if (dialogPos == 6)
                                nav.open(Navigator.MENU_MAIN);
                            else selectDialog(-1);
                        }
                    }
                    else if (key == 3)
                        dia.pageUp();
                }
            }   break;

            case GAME_PURCHASED: // is there pending purchase menu? go there
            {
                if (key == 1 && Fonts.pendingMenu != null)
                    Menus.open(Fonts.pendingMenu);
                else if (key == 2)
                    nav.setPaused(false);
            }   break;
        }
    }

    public final void onLaneDone(Track which, int delta)
    {
        // Lane ends arriving in any other state, such as during a code animation, are dropped.
        if (state != GAME_RUNNING) return;
        if (gameType == 0)
        {
            // In the main game the player's lane ending is a loss; an opponent's adds delta and
            // play goes on against the next opponent without pausing, until the last one calls
            // master.finish and ends the level.
            if (which == master)
            {
                setState(GAME_FAILED);
                return;
            }
            score += delta;
            if (current != opponents.length - 1)
            {
                current++;
                master.target = opponents[current];
                return;
            }
            master.finish(score);
        }
        else if (gameType == 1)
        {
            if (which == master)
            {
                setState(GAME_WIN);
                return;
            }
            // Time trial bonus is 200 per level number minus elapsed seconds, floored at 0: the
            // second level (current 1) after 250 ticks gives 400 - 25 = 375.
            bonus = 200 * (current+1) - (elapsed / 10);
            if (bonus < 0) bonus = 0;
            else score += bonus;
        }
        else return;
        // Reached from mode 0 after its last opponent and from mode 1 after any opponent's lane;
        // the tutorial returned above.
        setState(GAME_LEVELEND);
    }

    public final void onChoice(int task, boolean passed)
    {
        // Reports for a task other than the current step are ignored. At step n a pass moves to
        // step n+1 and shows dialog 2n+1, a fail shows dialog 2n; step 4 passed shows dialog 9.
        if (dialogPos == task)
        {
            if (passed)
            {
                dialogPos++;
                selectDialog((dialogPos << 1) - 1);
            }
            else selectDialog(dialogPos << 1);
        }
    }

    //// PHYSICS ////////////////////////////////////////////////////

    private void updateLevel()
    {
        // Both tracks move before either collides, so each collision sees both new positions.
        master.move();
        opponents[current].move();
        master.collide();
        opponents[current].collide();
        if (code != null)
        {
            // Only with a sequence set does reaching a code point start the countdown to the code
            // grid.
            if (master.atCodePoint()) setState(GAME_WAITING);
        }
    }

    public final void update()
    {
        switch (state)
        {
            case GAME_RUNNING:
            {
                opponents[current].think();
                updateLevel();
                // elapsed counts update ticks; the score screen and the bonus treat 10 ticks as
                // one second.
                elapsed++;
            }   break;

            case GAME_WAITING:
            {
                // Counts down from the 10 set by setState; switching at 0 keeps paint from
                // dividing by zero.
                animFrame--;
                if (animFrame == 0)
                    setState(GAME_SHOWCODE);
            }   break;

            case GAME_SHOWCODE:
            {
                // After 51 ticks without a finished row, play resumes with no code run.
                codeTimer++;
                if (codeTimer > 50)
                    setState(GAME_RUNNING);
            }   break;

            case GAME_CODERUN:
            {
                // animFrame starts at -1, so the first tick shows frame 0. Code value 2 acts on
                // the player when the animation ends; every other value hits the opponent on frame
                // 14.
                animFrame++;
                if (animFrame == 14 && codeVar != 2)
                    opponents[current].applyCode(codeVar);
                if (animFrame == animLength)
                {
                    if (codeVar == 2)
                        master.applyCode(codeVar);
                    setState(GAME_RUNNING);
                }
            }   break;

            case GAME_LEVELEND:
            {
                // Holds on the last frame, which unlocks confirm in onKey and the summary in
                // paint.
                if (animFrame < animLength -1) animFrame++;
            }   break;

            case GAME_TUTORIAL:
            {
                // The opponent acts only at step 5 with no dialog open, but the level moves every
                // tick, dialog or not.
                if (dialogPos == 5 && dialogEvent < 0)
                    opponents[current].think();
                updateLevel();
                // Steps 1 to 3 check task dialogPos-1 after each free-play key and pick the
                // follow-up dialog by the same 2n+1 and 2n rule as onChoice.
                if (moved && dialogPos >= 1 && dialogPos <= 3)
                {
                    moved = false;
                    if (master.checkTask(dialogPos-1))
                    {
                        dialogPos++;
                        selectDialog((dialogPos << 1) - 1);
                    }
                    else selectDialog(dialogPos << 1);
                }
            }   break;
        }
    }

    //// STATE /////////////////////////////////////////////////////

    private void setState(int newState)
    {
        state = newState;

        switch (state)
        {
            case GAME_WAITING:
            {
                animFrame = 10; //countdown for that animation
            }   break;

            case GAME_SHOWCODE:
            {
                codeVar = -1;
                codePos = 0;
                codeTimer = 0;
                // every row starts with a different key
                int firstKey = nextRandom(4);
                // firstKey steps down and wraps from 0 to 3, so a start of 1 gives rows 1, 0, 3,
                // 2; first keys differ only while there are at most four rows. The rest are random
                // and may repeat.
                for (int i = 0; i < code.length; i++)
                {
                    codeKeys[i][0] = (byte) firstKey;
                    if (firstKey == 0)
                        firstKey = 3;
                    else firstKey--;
                }
                for (int i = 0; i < codeKeys.length; i++)
                    for (int j = 1; j < codeKeys[i].length; j++)
                    {
                        codeKeys[i][j] = (byte) nextRandom(4);
                    }
            }   break;

            case GAME_CODERUN:
            {
                animFrame = -1; //count up!
                // From here codeVar is the code value, not a row index; update and paint use it to
                // pick the effect and the animation in image 19.
                codeVar = code[codeVar];
                animLength = rend.getFrameCount(19, codeVar);
            }   break;

            case GAME_LEVELEND:
            {
                animFrame = 0;
                // The level-end animation uses master.getLength() as its frame count, drawn
                // through master.drawAt.
                animLength = master.getLength();
            }   break;
        }
    }

    public final int getLeftCommand()
    {
        // In PURCHASED the left command appears only when a pending menu exists, matching the key
        // 1 check in onKey.
        if (state == GAME_FAILED) return 2;
        else if (state == GAME_LEVELEND || (state == GAME_PURCHASED && Fonts.pendingMenu != null)) return 9;
        else if (state == GAME_WIN) return 11;
        else return 0;
    }

    public final int getRightCommand()
    {
        if (state == GAME_FAILED) return 3;
        else if (state == GAME_PURCHASED) return 7;
        else if (state == GAME_WIN) return 0;
        else return 6;
    }

    private void drawScene(Graphics g, int parallax)
    {
        // draws decorations at a specific offset
        drawBackground(g, parallax);
        // draw layers
        if (master.getDepth() >= opponents[current].getDepth())
        {
            // The track drawn second ends up on top: the player covers the opponent when its depth
            // is at least the opponent's, ties included. Only the player gets the code flag, and
            // only with a sequence set.
            opponents[current].paint(g, parallax, 244, false);
            master.paint(g, parallax, 244, code != null);
        }
        else
        {
            master.paint(g, parallax, 244, code != null);
            opponents[current].paint(g, parallax, 244, false);
        }
    }

    private void drawBackground(Graphics g, int parallax)
    {
        rend.drawImage(g, bg, 0, 0, cx, 204);
        // A second copy of frame 1, one screen width to the side, fills the gap the shift leaves:
        // parallax 30 draws copies at cx-30 and cx-30+width.
        rend.drawImage(g, bg, 1, 0, cx-parallax, 204);
        if (parallax != 0)
        {
            // +/- width based on: is last < first?
            rend.drawImage(g, bg, 1, 0, cx-parallax+(parallax>0?XMain.width:-XMain.width), 204);
        }
        // floor auto align
        drawFloor(g, 0);
        drawFloor(g, Navigator.screenHeight - 28);
        rend.drawImage(g, 10, 20, 0, 0, Navigator.screenHeight);
        rend.drawImage(g, 10, 21, 0, XMain.width, Navigator.screenHeight);
        rend.drawImage(g, 10, 3, 0, cx, 0);
    }

    private void drawFloor(Graphics g, int y)
    {
        // Tile count rounds up so 26-pixel tiles cover the full width: 240 gives 9 remainder 6, so
        // 10 tiles.
        int endx = XMain.width / 26;
        if (XMain.width % 26 > 0) endx++;
        for (int i = 0; i < endx; i++) {
            rend.drawImage(g, 10, 18, 0, i * 26, y);
        }
    }

    public final void paint(Graphics g)
    {
        switch (state)
        {
            case GAME_RUNNING:
            {
                // Parallax is the opponent's position minus the player's, so the background shifts
                // with the gap between them.
                drawScene(g, opponents[current].getPosition() - master.getPosition());
                master.drawAt(g, hudY);
            }   break;

            case GAME_WAITING:
            {
                drawScene(g, 0);
                // draw the linear translation code background
                int boxW = 240 / animFrame;
                int boxH = 200 / animFrame;
                Painter.drawBox(g, XMain.width - boxW >> 1, Navigator.screenHeight - boxH >> 1, boxW, boxH, 7, 16, 16);
            }   break;

            case GAME_SHOWCODE:
            {
                drawScene(g, 0);
                Painter.drawBox(g, XMain.width - 240 >> 1, Navigator.screenHeight - 200 >> 1, 240, 200, 7, 16, 16);
                // draw the code image by blocks
                int codeTop = (Navigator.screenHeight - ((CODE_ROWSPACE << 1) * CODE_ROWS) >> 1) + 21;
                for (int i = 0; i < code.length; i++)
                {
                    int rowY = codeTop + (i * (CODE_ROWSPACE << 1));
                    rend.drawImage(g, 18, code[i], 0, CODE_LEFT_B, rowY);
                    for (int j = 0; j < codeKeys[i].length; j++)
                    {
                        int frame;
                        // In the chosen row matched keys use frame 2 and pending ones frame 1;
                        // other rows use frame 0. Key value k is drawn as sub-image k+7 of image
                        // 10.
                        if (i == codeVar)
                        {
                            if (j < codePos)
                                frame = 2;
                            else
                                frame = 1;
                        }
                        else frame = 0;
                        rend.drawImage(g, 10, codeKeys[i][j] + 7, frame, CODE_RIGHT_A + (j * CODE_COLSPACE), rowY);
                    }
                }
                // draw the code entry timer
                int barX = XMain.width - 32 - 18;
                // The bar shows 50 minus codeTimer out of 50, emptying as entry runs out.
                Navigator.drawBar(g, 16, hudY, barX, 18, 50, 50 - codeTimer, 2);
            }   break;

            case GAME_CODERUN:
            {
                drawScene(g, 0);
                rend.drawImage(g, 19, codeVar, animFrame, cx, 204);
            }   break;

            case GAME_LEVELEND:
            {
                drawBackground(g, 0);
                master.drawAt(g, animFrame, 244);
                // The summary appears only on the last frame, when onKey also accepts confirm.
                if (animFrame == animLength-1)
                {
                    if (gameType == 0)
                    {
                        Dialog.drawPopup(g, rend.getText(1)[18] + score, XMain.width, Navigator.screenHeight);
                    }
                    else
                    {
                        // draw transparent dialog
                        int lineH = Fonts.fontHeight(1);
                        // Seven font heights hold score, time and bonus on rows 1, 3 and 5.
                        int boxH = 7 * lineH;
                        int oy = (Navigator.screenHeight - boxH) >> 1;
                        int lmargin = 20, rmargin = XMain.width - 20;
                        Painter.drawBox(g, 10, oy, XMain.width - 20, boxH, 6, 16, 16);
                        // draw score
                        String text = master.getScore() + "";
                        Painter.drawText(g, rend.getText(1)[19], lmargin, oy+lineH, Graphics.LEFT, 1);
                        Painter.drawText(g, text, rmargin, oy+lineH, Graphics.RIGHT, 1);
                        // draw time
                        Painter.drawText(g, rend.getText(1)[20], lmargin, oy+(lineH*3), Graphics.LEFT, 1);
                        // At 10 ticks per second, 754 ticks is 75 seconds, shown as 01:15.
                        int time = elapsed / 10; // seconds
                        int minutes = time / 60;
                        int seconds = time % 60;
                        if (minutes < 10) text = "0" + minutes; else text = "" + minutes;
                        text += ":";
                        if (seconds == 0) text += "00";
                        else if (seconds < 10) text += "0" + seconds;
                        else text += seconds;
                        Painter.drawText(g, text, rmargin, oy+(lineH*3), Graphics.RIGHT, 1);
                        // draw bonus
                        text = bonus + "";
                        Painter.drawText(g, rend.getText(1)[21], lmargin, oy+(lineH*5), Graphics.LEFT, 1);
                        Painter.drawText(g, text, rmargin, oy+(lineH*5), Graphics.RIGHT, 1);
                    }
                }
            }   break;

            case GAME_FAILED:
            {
                drawScene(g, -master.getPosition());
                Dialog.drawPopup(g, rend.getText(1)[27], XMain.width, Navigator.screenHeight);
            }   break;

            case GAME_WIN:
            {
                drawScene(g, -master.getPosition());
                Dialog.drawPopup(g, rend.getText(1)[31], XMain.width, Navigator.screenHeight);
            }   break;

            case GAME_TUTORIAL:
            {
                drawScene(g, opponents[current].getPosition() - master.getPosition());
                master.drawAt(g, hudY);
                // The dialog shows only while one is open and the player is at depth 0, the same
                // condition onKey uses for paging.
                if (dialogEvent >= 0 && master.getDepth() == 0)
                    dia.paint(g, rend);
            }   break;

            case GAME_PURCHASED:
            {
                drawScene(g, -master.getPosition());
                Dialog.drawPopup(g, Fonts.title, XMain.width, Navigator.screenHeight);
            }   break;
        }
    }

}
