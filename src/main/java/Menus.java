/*
 * Shows one of three fixed item lists as a centred box with the chosen row highlighted, and turns
 * keys into a label for Navigator.choose. The id picks the list, onKey moves the choice or returns
 * a label, and paint lays the rows out from the height of font 1.
 */
import javax.microedition.lcdui.Graphics;

/**
 * A list of choices over the game: the main menu (3), the pause menu (4) and the purchase menu
 * (5). Its items are labels of text 1, and the chosen label tells the navigator what to do.
 */
public final class Menus implements Paintable
{
    //// CONSTANTS /////////////////////////////////////////////

    // labels in text 1 of menus 3, 4 and 5
    private static final byte[][] ITEMS = {{4, 5, 8, 10, 12}, {13, 3}, {14, 7}};

    //// MEMBERS ///////////////////////////////////////////////

    public final int id;
    private byte[] items;
    private int choice;

    //// METHODS ///////////////////////////////////////////////

    public Menus(int id)
    {
        this.id = id;
        // Ids 3, 4 and 5 map to rows 0, 1 and 2; any other id indexes outside ITEMS.
        items = ITEMS[id - Navigator.MENU_MAIN];
    }

    public static void open(Menus m)
    {
        XMain.getInstance().nav.menus.addElement(m);
    }

    public final int onKey(int k)
    {
        // UP and DOWN move the choice; FIRE or the left soft key returns the chosen label
        if (k == 3 && choice > 0) choice--;
        else if (k == 4 && choice < items.length - 1) choice++;
        else if (k == 1 || k == 7) return items[choice];
        // Moves and other keys return 0, which no case of Navigator.choose handles.
        return 0;
    }

    public final void paint(Graphics g, Renderer rend)
    {
        String[] text = rend.getText(1);
        int line = Fonts.fontHeight(1) + 8;
        int h = items.length * line + 24;
        // With a font height of 16 a line is 24, five items give h 144, and a screen height of 320
        // gives y 88.
        int y = (Navigator.screenHeight - h) >> 1;
        Painter.drawBox(g, 32, y, XMain.width - 64, h, 6, 16, 16);
        for (int i = 0; i < items.length; i++)
        {
            int ty = y + 12 + i * line;
            if (i == choice)
            {
                g.setColor(0xFFFFFF);
                g.fillRect(40, ty, XMain.width - 80, line);
            }
            Painter.drawText(g, text[items[i]], XMain.width >> 1, ty + 4, Graphics.HCENTER, 1);
        }
    }
}
