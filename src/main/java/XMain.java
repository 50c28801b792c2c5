/*
 * Follows the MIDlet lifecycle: startApp builds the Navigator once, records its size and opens the
 * main menu, then starts a fresh loop thread on every start, while pauseApp and destroyApp clear
 * loop so the running thread stops. Also plays looping MIDI music and switches the navigator's
 * loading state.
 */
import java.io.ByteArrayInputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: shows the navigator's canvas, runs its loop while the program is active, and
 * serves the music and the loading popup.
 */
public final class XMain extends MIDlet
{
    //// MEMBERS ///////////////////////////////////////////////

    private static XMain instance;
    private static Player music;

    public static int width;    // canvas size
    public static int height;
    public Navigator nav;

    //// METHODS ///////////////////////////////////////////////

    public XMain()
    {
        instance = this;
    }

    public static XMain getInstance()
    {
        return instance;
    }

    protected void startApp()
    {
        // Recomputed from Billing on every start, not only the first.
        Fonts.offerPurchase = !Billing.isPaid();
        if (nav == null)
        {
            nav = new Navigator();
            width = nav.getWidth();
            height = nav.getHeight();
            Navigator.screenHeight = height;
            Display.getDisplay(this).setCurrent(nav);
            nav.open(Navigator.MENU_MAIN);
        }
        // A new thread each start; any previous one ends, since loop no longer names it.
        nav.loop = new Thread(nav);
        nav.loop.start();
    }

    protected void pauseApp()
    {
        nav.loop = null;
    }

    protected void destroyApp(boolean unconditional)
    {
        nav.loop = null;
        if (music != null) music.close();
    }

    public final void exit()
    {
        destroyApp(true);
        notifyDestroyed();
    }

    //// LOADING AND MUSIC /////////////////////////////////////

    public final void beginLoading()
    {
        nav.loading = true;
        nav.repaint();
        // Forces the loading popup to paint now, before the caller's blocking work.
        nav.serviceRepaints();
    }

    public final void endLoading()
    {
        nav.loading = false;
    }

    public static void loopMusic(int id)
    {
        try
        {
            if (music != null) music.close();
            music = Manager.createPlayer(new ByteArrayInputStream(Renderer.getInstance().read("m" + id + ".mid")), "audio/midi");
            // A count of -1 loops without end.
            music.setLoopCount(-1);
            music.start();
        }
        catch (Exception ex)
        {
            // a phone without sound leaves the game silent
            music = null;
        }
    }
}
