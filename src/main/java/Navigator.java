/*
 * Drives the program: a thread posts a tick to the display thread every 100 ms, which updates the
 * game only while nothing covers it and no load runs, then repaints. The menus vector is a stack
 * of Menus and Dialog screens. keyPressed maps key codes to the small key numbers used everywhere
 * and hands them to the top screen or to the game, and choose turns a menu label into an action.
 * Opening a menu, a score or a level first drops the game and every screen, so only one of them
 * leads at a time.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

/**
 * The canvas. Its loop runs the game at 10 ticks a second; it paints the game, the screens open
 * over it and the soft-key labels, and hands each key to the top screen or to the game.
 */
public final class Navigator extends Canvas implements Runnable
{
    //// CONSTANTS /////////////////////////////////////////////

    public static final int MENU_MAIN               = 3;
    public static final int MENU_PAUSE              = 4;
    public static final int MENU_PURCHASE           = 5;

    /**
     * Bar fill colours, indexed by drawBar's style.
     */
    private static final int[] BAR_COLORS = {0x30A040, 0x3060D0, 0xD04030};

    //// MEMBERS ///////////////////////////////////////////////

    public static int screenHeight;
    /**
     * Loaded on the first paint; clearCache nulls it so the next paint loads text 1 again.
     */
    private static String[] labels;     // text 1, for the soft keys

    public Vector menus = new Vector(); // screens over the game, top last
    public GameScreen game;
    private Dialog help;
    boolean loading;
    Thread loop;        // the running loop; a resume replaces it, a pause clears it

    //// METHODS ///////////////////////////////////////////////

    public Navigator()
    {
        setFullScreenMode(true);
    }

    public void run()
    {
        // each tick runs on the display's event thread, with the keys and the painting
        Runnable tick = new Runnable()
        {
            public void run()
            {
                // A pause or any other screen over the game stops its updates but not the
                // repaints.
                if (game != null && menus.isEmpty() && !loading)
                {
                    game.update();
                    GameScreen.tickHero();
                }
                repaint();
            }
        };
        // The loop ends once XMain clears or replaces loop, so a paused program leaves no thread
        // posting ticks.
        while (loop == Thread.currentThread())
        {
            Display.getDisplay(XMain.getInstance()).callSerially(tick);
            try
            {
                Thread.sleep(100);
            }
            catch (InterruptedException ex)
            {
            }
        }
    }

    public static void clearCache()
    {
        labels = null;
    }

    //// SCREENS ///////////////////////////////////////////////

    private void drop()
    {
        // the game and every screen over it
        game = null;
        help = null;
        menus.removeAllElements();
    }

    public final void open(int id)
    {
        drop();
        Menus.open(new Menus(id));
    }

    public final void showScore(int score)
    {
        drop();
        menus.addElement(new Dialog(Renderer.getInstance().getText(1)[11] + ": " + score, XMain.width, screenHeight, 0, Dialog.TYPE_TUTORIAL));
    }

    public final void setPaused(boolean p)
    {
        // Pushes the pause menu without dropping the game; tick stops updating because menus is no
        // longer empty.
        if (p) Menus.open(new Menus(MENU_PAUSE));
        else
        {
            // Pops only the top screen; a game that has stopped running is not resumed and the
            // main menu replaces it.
            if (!menus.isEmpty()) menus.removeElementAt(menus.size() - 1);
            if (game != null && !game.isRunning()) open(MENU_MAIN);
        }
    }

    /**
     * Only stores the title and the menu for later; nothing here pushes the menu.
     */
    public static void preparePurchase()
    {
        Fonts.title = Renderer.getInstance().getText(1)[15];
        Fonts.pendingMenu = new Menus(MENU_PURCHASE);
    }

    private void play(int mode)
    {
        // layout row: background, hero sheet, hero props, hero lane, text bank, opponents, each
        // opponent's sheet and lane, then the code sequence
        short[] r = Renderer.getInstance().getData(1)[mode];
        // With n = 2, opponent sheets come from r[6] and r[8], lanes from r[7] and r[9], and the
        // sequence takes the r.length - 10 entries from r[10] on.
        int n = r[5];
        short[][] ids = new short[n][];
        short[] lens = new short[n];
        for (int i = 0; i < n; i++)
        {
            ids[i] = new short[] {r[6 + 2 * i]};
            lens[i] = r[7 + 2 * i];
        }
        byte[] seq = new byte[r.length - 6 - 2 * n];
        for (int i = 0; i < seq.length; i++)
            seq[i] = (byte) r[6 + 2 * n + i];
        // Dropped only after the row is read; the hero track then gets sheet r[1] and props r[2]
        // on a lane of length r[3].
        drop();
        game = new GameScreen(this, new Track(new short[] {r[1], r[2]}, r[3]), r[0], ids, lens, mode, r[4]);
        game.setSequence(seq);
        // Forces the loading popup onto the screen before the blocking start call, as paint shows
        // only the popup while loading is set.
        XMain.getInstance().beginLoading();
        game.start();
        XMain.getInstance().endLoading();
    }

    private void choose(int label)
    {
        // the chosen menu item, by its label in text 1
        switch (label)
        {
            case 4: play(0); break;             // Play
            case 5: play(1); break;             // Time trial
            case 8: play(2); break;             // Tutorial
            case 10:                            // Help
                help = new Dialog(Renderer.getInstance().getText(1)[22], XMain.width, screenHeight, 0, Dialog.TYPE_SCROLL);
                menus.addElement(help);
                break;
            case 12: XMain.getInstance().exit(); break;
            case 3: open(MENU_MAIN); break;     // Quit
            case 13:                            // Resume
            case 7: setPaused(false); break;    // Back
            case 14:                            // Buy: the answer shows in the game's popup
                // Buy reports through Fonts.title, text 17 when buy returns true and 16 otherwise,
                // and offerPurchase follows the paid state afterwards.
                Fonts.title = Renderer.getInstance().getText(1)[Billing.buy() ? 17 : 16];
                Fonts.offerPurchase = !Billing.isPaid();
                // Pops only the purchase menu, leaving the game under it in place.
                menus.removeElementAt(menus.size() - 1);
                break;
        }
    }

    //// INPUT /////////////////////////////////////////////////

    protected void keyPressed(int keyCode)
    {
        int k;
        // Key code -6 becomes 1 and -7 becomes 2, the left and right soft keys; other keys go
        // through their game action to 3 to 7, and the rest are ignored.
        if (keyCode == -6) k = 1;
        else if (keyCode == -7) k = 2;
        else switch (getGameAction(keyCode))
        {
            case UP: k = 3; break;
            case DOWN: k = 4; break;
            case LEFT: k = 5; break;
            case RIGHT: k = 6; break;
            case FIRE: k = 7; break;
            default: return;
        }
        Object top = menus.isEmpty() ? null : menus.lastElement();
        if (top instanceof Menus)
        {
            // The right soft key never picks an item: it closes any menu but the main one.
            if (k != 2) choose(((Menus) top).onKey(k));
            else if (((Menus) top).id != MENU_MAIN) setPaused(false);
        }
        else if (top != null)
        {
            // the help box scrolls and closes on the right soft key; the score box confirms
            Dialog d = (Dialog) top;
            if (k == 3) d.scrollLineUp();
            else if (k == 4) d.scrollLineDown();
            else if (top == help ? k == 2 : k == 1 || k == 7) open(MENU_MAIN);
        }
        else if (game != null)
        {
            // The right soft key pauses only while the game shows label 6 there; otherwise the
            // game gets the key.
            if (k == 2 && game.getRightCommand() == 6) setPaused(true);
            else game.onKey(k);
        }
    }

    //// PAINT /////////////////////////////////////////////////

    protected void paint(Graphics g)
    {
        Renderer rend = Renderer.getInstance();
        g.setClip(0, 0, XMain.width, XMain.height);
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, XMain.width, XMain.height);
        if (labels == null) labels = rend.getText(1);
        if (loading)
        {
            Dialog.drawPopup(g, labels[1], XMain.width, screenHeight);
            return;
        }
        if (game != null) game.paint(g);
        int left = 0, right = 0;
        Object top = menus.isEmpty() ? null : menus.lastElement();
        if (top != null) ((Paintable) top).paint(g, rend);
        // Labels match what keyPressed does for the same top screen, so a label shows only where
        // its key acts.
        if (top instanceof Menus)
        {
            left = 9;
            if (((Menus) top).id != MENU_MAIN) right = 7;
        }
        else if (top != null)
        {
            if (top == help) right = 7;
            else left = 9;
        }
        else if (game != null)
        {
            left = game.getLeftCommand();
            right = game.getRightCommand();
        }
        int y = screenHeight - Fonts.fontHeight(1) - 4;
        if (left > 0) Painter.drawText(g, labels[left], 4, y, Graphics.LEFT, 1);
        if (right > 0) Painter.drawText(g, labels[right], XMain.width - 4, y, Graphics.RIGHT, 1);
    }

    public static void drawBar(Graphics g, int x, int y, int w, int h, int max, int value, int style)
    {
        g.setColor(BAR_COLORS[style]);
        // Fill width scales with value: a bar 208 wide with max 2000 and value 500 fills 52.
        g.fillRect(x, y, w * value / max, h);
        g.setColor(0);
        g.drawRect(x, y, w, h);
    }
}
