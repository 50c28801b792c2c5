/*
 * Runs exit through the main menu and checks that the loop stopped and the MIDlet is no longer the
 * current one.
 */
import static org.junit.Assert.*;

import java.lang.reflect.Field;

import org.junit.Test;

/**
 * Exit in the main menu ends the MIDlet; in a JVM of its own, as the emulator stays ended.
 */
public class ExitTest
{
    @Test
    public void exitEndsTheProgram() throws Exception
    {
        GameTest.boot();
        // the headless host would end the test's JVM with the MIDlet
        Field common = Class.forName("org.microemu.app.Common").getDeclaredField("instance");
        common.setAccessible(true);
        GameTest.set(common.get(null), "exitOnMIDletDestroy", Boolean.FALSE);
        // Item 4 of the main menu is label 12, which calls exit.
        GameTest.choose(4);
        assertNull(GameTest.nav.loop);
        assertNotSame(XMain.getInstance(), org.microemu.MIDletBridge.getCurrentMIDlet());
    }
}
