/*
 * Holds two fonts, read by index through get, fontHeight and textWidth, and the purchase state
 * that XMain, Navigator and the tests set and read; index 0 is small plain, 1 is bold medium, and
 * any other index falls outside the table.
 */
import javax.microedition.lcdui.Font;

/**
 * The font table, and the purchase state that the game and its menus share.
 */
public final class Fonts
{
    //// MEMBERS ///////////////////////////////////////////////

    private static final Font[] table = {
        Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL),
        Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM)
    };

    // purchase
    public static boolean offerPurchase;
    public static Menus pendingMenu;
    public static String title;

    //// METHODS ///////////////////////////////////////////////

    public static Font get(int font)
    {
        return table[font];
    }

    public static int fontHeight(int font)
    {
        return table[font].getHeight();
    }

    public static int textWidth(int font, String text)
    {
        return table[font].stringWidth(text);
    }
}
