/*
 * Boots the game in a headless emulator once per class, pauses its loop and drives it directly:
 * each test starts from the main menu, presses keys through keyPressed or the game's onKey, ticks
 * update and reads private state by reflection. The jobs play whole paths from menus through
 * levels to their closing screens; the rules check single behaviours such as code entry, paging,
 * wrapping and bank loading.
 */
import static org.junit.Assert.*;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.app.Headless;

/**
 * The jobs, run from XMain in the headless emulator, then the rules they rest on. The loop is
 * paused: each test drives update() and the keys itself.
 */
public class GameTest
{
    static Navigator nav;

    @BeforeClass
    public static void boot() throws Exception
    {
        Headless.main(new String[] {"--appclassloader", "system", "--resizableDevice", "240", "320", "XMain"});
        // Waits up to 10 seconds, in 100 ms steps, for startApp to create the navigator.
        for (int i = 0; i < 100 && (XMain.getInstance() == null || XMain.getInstance().nav == null); i++)
            Thread.sleep(100);
        // Stopping the loop keeps ticks from racing the test; the sleep lets the old thread see
        // the change and end.
        XMain.getInstance().pauseApp();
        Thread.sleep(300);
        nav = XMain.getInstance().nav;
    }

    @Before
    public void mainMenu()
    {
        // Every test starts unpaid, with offerPurchase in step, on a fresh main menu.
        Billing.paid = false;
        Fonts.offerPurchase = !Billing.isPaid();
        nav.open(3);
    }

    //// HELPERS ///////////////////////////////////////////////

    static Object get(Object o, String name) throws Exception
    {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    static void set(Object o, String name, Object v) throws Exception
    {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        f.set(o, v);
    }

    static int state() throws Exception
    {
        return ((Integer) get(nav.game, "state")).intValue();
    }

    static void key(int action)
    {
        // Negative values are raw key codes such as the soft keys -6 and -7; other values are game
        // actions turned into their key code.
        nav.keyPressed(action < 0 ? action : nav.getKeyCode(action));
    }

    static Image paint()
    {
        // Paints into an off-screen image of the emulated size, running paint code without a
        // display.
        Image img = Image.createImage(240, 320);
        nav.paint(img.getGraphics());
        return img;
    }

    /** Picks item n of the main menu. */
    static void choose(int n)
    {
        // Works for any menu on top, since each starts with the choice at 0.
        for (int i = 0; i < n; i++) key(Canvas.DOWN);
        key(Canvas.FIRE);
    }

    /** Ticks the game until it reaches the state, pressing k first each tick; 0 for no key. */
    static void runUntil(int want, int k) throws Exception
    {
        // Gives up after 5000 ticks, and the assert then reports the state reached; every 50th
        // tick also paints.
        for (int i = 0; i < 5000 && state() != want; i++)
        {
            if (k != 0) nav.game.onKey(k);
            nav.game.update();
            GameScreen.tickHero();
            if (i % 50 == 0) paint();
        }
        assertEquals(want, state());
    }

    /** Holds the level-end animation to its last frame. */
    static void endAnimation() throws Exception
    {
        for (int i = 0; i < 20; i++) nav.game.update();
        paint();
    }

    static Object top()
    {
        return nav.menus.isEmpty() ? null : nav.menus.lastElement();
    }

    static boolean atMainMenu()
    {
        return nav.game == null && top() instanceof Menus && ((Menus) top()).id == 3;
    }

    //// JOBS //////////////////////////////////////////////////

    @Test
    public void startShowsTheMainMenu()
    {
        assertTrue(atMainMenu());
        key(Canvas.DOWN);
        paint();
        // One DOWN moves the choice to item 1, and FIRE returns its label, 5.
        assertEquals(5, ((Menus) top()).onKey(7));
    }

    @Test
    public void playCatchesBothOpponentsThenTheLevelEnds() throws Exception
    {
        // Paid before startApp, which copies the paid state into offerPurchase; pauseApp then
        // stops the thread it started.
        Billing.paid = true;
        XMain.getInstance().startApp();
        XMain.getInstance().pauseApp();
        choose(0);
        runUntil(GameScreen.GAME_LEVELEND, 6);
        assertEquals(1, get(nav.game, "current"));
        assertTrue(((Integer) get(nav.game, "score")).intValue() > 0);
        endAnimation();
        // When paid, the left soft key leads straight to the main menu, unlike
        // purchaseOfferWhileUnpaid.
        key(-6);
        assertTrue(atMainMenu());
    }

    @Test
    public void playTooSlowFails() throws Exception
    {
        choose(0);
        runUntil(GameScreen.GAME_FAILED, 5);
        assertEquals(2, nav.game.getLeftCommand());
        key(-7);
        assertTrue(atMainMenu());
    }

    @Test
    public void codeGameSlowsTheOpponent() throws Exception
    {
        choose(0);
        runUntil(GameScreen.GAME_SHOWCODE, 0);
        paint();
        byte[][] rows = (byte[][]) get(nav.game, "codeKeys");
        byte[] code = (byte[]) get(nav.game, "code");
        // Types row 1 when the first code is 2, else row 0; key values 0 to 3 become keys 3 to 6.
        int row = code[0] == 2 ? 1 : 0;
        for (int j = 0; j < rows[row].length; j++) nav.game.onKey(rows[row][j] + 3);
        assertEquals(GameScreen.GAME_CODERUN, state());
        Track opponent = ((Track[]) get(nav.game, "opponents"))[0];
        // The slowdown lands on the fifteenth update, not before.
        for (int i = 0; i < 14; i++) nav.game.update();
        assertEquals(0, get(opponent, "slow"));
        nav.game.update();
        paint();
        assertTrue(((Integer) get(opponent, "slow")).intValue() > 0);
    }

    @Test
    public void timeTrialSummaryNextLevelThenScore() throws Exception
    {
        choose(1);
        runUntil(GameScreen.GAME_LEVELEND, 6);
        endAnimation();
        // FIRE after the first level's summary starts the next level; after the second it shows a
        // score Dialog with the game dropped.
        key(Canvas.FIRE);
        assertEquals(GameScreen.GAME_RUNNING, state());
        assertEquals(1, get(nav.game, "current"));
        runUntil(GameScreen.GAME_LEVELEND, 6);
        endAnimation();
        key(Canvas.FIRE);
        assertTrue(top() instanceof Dialog);
        assertNull(nav.game);
    }

    @Test
    public void timeTrialLaneEndShowsTheScoreScreen() throws Exception
    {
        choose(1);
        runUntil(GameScreen.GAME_WIN, 5);
        assertEquals(11, nav.game.getLeftCommand());
        // The left soft key on the win screen leads to the score Dialog, and FIRE closes it to the
        // main menu.
        key(-6);
        assertTrue(top() instanceof Dialog);
        paint();
        key(Canvas.FIRE);
        assertTrue(atMainMenu());
    }

    @Test
    public void tutorialTeachesEachStep() throws Exception
    {
        choose(2);
        GameScreen game = nav.game;
        // Speed up, slow down and jump in turn; each opens dialog event 3, 5, then 7.
        int[] moves = {6, 5, 3};
        for (int step = 0; step < 3; step++)
        {
            closeDialogs();
            game.onKey(moves[step]);
            game.update();
            assertEquals(3 + 2 * step, game.dialogEvent);
        }
        // step 4: jump the next obstacle
        for (int i = 0; i < 1000 && get(game, "dialogPos").equals(Integer.valueOf(4)); i++)
        {
            closeDialogs();
            // Looks 20 pixels ahead of the hero and jumps when that tile, 26 pixels wide as in
            // Track, holds an obstacle.
            int p = GameScreen.master.getPosition() + 20;
            if (game.ground[p / 26 % game.ground.length] > 0) game.onKey(3);
            game.update();
        }
        assertEquals(5, get(game, "dialogPos"));
        // step 5: catch the opponent; its dialog closes the tutorial
        for (int i = 0; i < 1000 && nav.game != null; i++)
        {
            closeDialogs();
            game.onKey(6);
            game.update();
        }
        assertEquals(6, get(game, "dialogPos"));
        assertTrue(atMainMenu());
    }

    /** Pages the tutorial's dialogs away, each once the hero is on the ground. */
    static void closeDialogs()
    {
        for (int i = 0; i < 100 && nav.game != null && nav.game.dialogEvent >= 0; i++)
        {
            paint();
            if (GameScreen.master.getDepth() > 0) nav.game.update();
            else nav.game.onKey(7);
        }
    }

    @Test
    public void purchaseOfferWhileUnpaid() throws Exception
    {
        choose(0);
        runUntil(GameScreen.GAME_LEVELEND, 6);
        endAnimation();
        key(-6);
        assertEquals(GameScreen.GAME_PURCHASED, state());
        assertEquals(Renderer.getInstance().getText(1)[15], Fonts.title);
        key(-6);
        choose(0);
        assertEquals(Renderer.getInstance().getText(1)[16], Fonts.title);
        assertTrue(Fonts.offerPurchase);
        paint();
        key(-7);
        assertTrue(atMainMenu());
    }

    @Test
    public void pauseResumeAndQuit() throws Exception
    {
        choose(0);
        // The right soft key pauses; FIRE picks item 0, Resume, which pops the pause menu and
        // keeps the game; pausing again and picking item 1, Quit, opens the main menu.
        key(-7);
        assertEquals(4, ((Menus) top()).id);
        key(Canvas.FIRE);
        assertNull(top());
        assertNotNull(nav.game);
        key(-7);
        choose(1);
        assertTrue(atMainMenu());
    }

    @Test
    public void helpScrollsLineByLine() throws Exception
    {
        choose(3);
        Dialog help = (Dialog) top();
        // Each arrow scrolls one line, and the right soft key closes help to the main menu.
        key(Canvas.DOWN);
        assertEquals(1, get(help, "scrollPos"));
        paint();
        key(Canvas.UP);
        assertEquals(0, get(help, "scrollPos"));
        key(-7);
        assertTrue(atMainMenu());
    }

    @Test
    public void dialogsPaintAsTheirCallersUseThem() throws Exception
    {
        Image img = Image.createImage(240, 320);
        Renderer rend = Renderer.getInstance();
        rend.selectBank(2);
        new Dialog(Dialog.TYPE_LEFT, "0#left avatar", 240, 320).paint(img.getGraphics(), rend);
        new Dialog(Dialog.TYPE_LEFT, "x#no number", 240, 320).paint(img.getGraphics(), rend);
        new Dialog(Dialog.TYPE_RIGHT, "0#right avatar", 240, 320).paint(img.getGraphics(), rend);
        new Dialog(Dialog.TYPE_RIGHT, "popup", 240, 320).paint(img.getGraphics(), rend);
        Dialog.drawPopup(img.getGraphics(), "one line", 240, 320);
        Dialog.drawPopup(img.getGraphics(), rend.getText(1)[22], 240, 320);
        int[] px = new int[1];
        // Reads the pixel at x 1, y 160 of the image that all six paints share.
        img.getRGB(px, 0, 1, 1, 160, 1, 1);
        assertEquals(0xE8E4C8, px[0] & 0xFFFFFF);
    }

    //// RULES /////////////////////////////////////////////////

    @Test
    public void dialogPagingStopsAtItsEnds() throws Exception
    {
        Dialog d = new Dialog(Dialog.TYPE_RIGHT, "0#" + Renderer.getInstance().getText(1)[22], 240, 320);
        // As this test reads them, a page call answers true when already at that end and false
        // when it moved.
        assertTrue(d.pageUp());
        int pages = 0;
        while (!d.pageDown()) pages++;
        assertTrue(pages > 0);
        assertFalse(d.pageUp());
        while (!d.pageUp());
        d.scrollLineDown();
        assertFalse(d.pageUp());
        assertEquals(0, get(d, "scrollPos"));
    }

    @Test
    public void wrongKeyOrTimeoutCancelsTheCode() throws Exception
    {
        choose(0);
        runUntil(GameScreen.GAME_SHOWCODE, 0);
        byte[][] rows = (byte[][]) get(nav.game, "codeKeys");
        // The first key matches and leaves codeVar at 0; the second is one past the expected value
        // modulo 4, so 3 becomes 0, and it always differs and cancels the code.
        nav.game.onKey(rows[0][0] + 3);
        assertEquals(0, get(nav.game, "codeVar"));
        nav.game.onKey((rows[0][1] + 1) % 4 + 3);
        assertEquals(GameScreen.GAME_RUNNING, state());
        runUntil(GameScreen.GAME_SHOWCODE, 0);
        // Left alone, the code stays on screen for 50 updates and times out on the 51st.
        for (int i = 0; i < 50; i++) nav.game.update();
        assertEquals(GameScreen.GAME_SHOWCODE, state());
        nav.game.update();
        assertEquals(GameScreen.GAME_RUNNING, state());
    }

    @Test
    public void codeTwoSpeedsTheHeroWhenItsAnimationEnds() throws Exception
    {
        choose(0);
        runUntil(GameScreen.GAME_SHOWCODE, 0);
        byte[][] rows = (byte[][]) get(nav.game, "codeKeys");
        for (int j = 0; j < rows[2].length; j++) nav.game.onKey(rows[2][j] + 3);
        runUntil(GameScreen.GAME_RUNNING, 0);
        // Row 2 is code 2: a burst of 30 on the hero once it runs again, and no slowdown for the
        // opponent.
        assertEquals(30, get(GameScreen.master, "boost"));
        assertEquals(0, get(((Track[]) get(nav.game, "opponents"))[0], "slow"));
    }

    @Test
    public void laneResultsByMode() throws Exception
    {
        choose(0);
        GameScreen game = nav.game;
        Track[] opponents = (Track[]) get(game, "opponents");
        // A report for opponent 0 moves the hero's target to opponent 1; the hero's own lane end
        // in play mode fails the level.
        game.onLaneDone(opponents[0], 7);
        assertSame(opponents[1], GameScreen.master.target);
        game.onLaneDone(GameScreen.master, 0);
        assertEquals(GameScreen.GAME_FAILED, state());
        nav.open(3);
        choose(1);
        set(nav.game, "elapsed", Integer.valueOf(5000));
        nav.game.onLaneDone(((Track[]) get(nav.game, "opponents"))[0], 0);
        assertEquals(0, get(nav.game, "bonus"));
        assertEquals(0, get(nav.game, "score"));
    }

    @Test
    public void tutorialChoicesPickTheirDialogs() throws Exception
    {
        choose(2);
        GameScreen game = nav.game;
        set(game, "dialogPos", Integer.valueOf(4));
        // At tutorial step 4 a catch opens no dialog, while an obstacle left uncleared gives event
        // 8 and a cleared one event 9.
        game.onChoice(5, true);
        assertEquals(0, game.dialogEvent);
        game.onChoice(4, false);
        assertEquals(8, game.dialogEvent);
        game.onChoice(4, true);
        assertEquals(9, game.dialogEvent);
    }

    @Test
    public void wrapTextKeepsLinesWithinTheWidth()
    {
        String[] lines = Painter.wrapText("aa bb cc dd averyveryverylongword ee", Fonts.textWidth(1, "aa bb"), 1);
        assertArrayEquals(new String[] {"aa bb", "cc dd", "averyveryverylongword", "ee"}, lines);
    }

    @Test
    public void bankLoadsFallBackToTheRoot()
    {
        Renderer rend = Renderer.getInstance();
        rend.reset();
        rend.selectBank(2);
        // After reset, text 2 comes from bank 2's folder with 12 lines and text 1 from the root;
        // with bank 0, t2.txt is not found. Bank 2 is reselected because the Renderer is shared by
        // later tests.
        assertEquals(12, rend.getText(2).length);
        assertEquals("Loading...", rend.getText(1)[1]);
        rend.selectBank(0);
        assertNull(rend.read("t2.txt"));
        rend.selectBank(2);
    }
}
