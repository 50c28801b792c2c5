/*
 * Builds and draws a text box whose wrapped lines are shown a window of rows at a time. Each
 * constructor works out the box and text geometry and wraps the text once. pageUp, pageDown and
 * the line-scroll methods then move scrollPos over those lines, and paint draws the rows from
 * scrollPos on, with arrows when text is hidden. The type picks the frame: an avatar panel beside
 * the box, a plain box, or bare text. drawPopup is a separate one-shot centred message that keeps
 * no state.
 */
import javax.microedition.lcdui.Graphics;

public final class Dialog implements Paintable
{
    //// CONSTANTS /////////////////////////////////////////////
    
    // dialogs
    public static final int TYPE_LEFT               = 0x00;
    public static final int TYPE_RIGHT              = 0x01;
    public static final int TYPE_TUTORIAL           = 0x02;
    /**
     * Scroll dialogs draw no box; their arrows sit at the horizontal screen centre, at boxY and 5
     * pixels above the bottom.
     */
    public static final int TYPE_SCROLL             = 0x03;

    //// MEMBERS ///////////////////////////////////////////////
    
    private int type;
    private int font;
    private int w;
    private int h;

    private int boxW;
    private int boxH;
    private int boxX;
    private int boxY;
    private int textX;     // top left of text
    private int textY;

    private int lineH;
    private String[] lines;
    /**
     * Avatar frame number; -1 when the prefix is not a number or is absent, and left at 0 for a
     * right-hand avatar dialog.
     */
    private int image;
    private int scrollPos;
    private int rows; // number of visible rows

    //// METHODS ///////////////////////////////////////////////

    public Dialog(int type, String help, int width, int height)
    {
        this.type = type;
        w = width;
        h = height;
        font = 1;
        lineH = Fonts.fontHeight(font) + 3;
        // what's our image?
        int mark;
        // Only a '#' after the first character counts as a prefix; a '#' at index 0 falls to the
        // centred layout below and stays in the text.
        if ((mark = help.indexOf('#')) > 0)
        {
            // Only left dialogs read the prefix as an image number; other types drop it.
            if (type == TYPE_LEFT)
                try {
                    image = Integer.parseInt(help.substring(0, mark));
                } catch (NumberFormatException ex) {
                    image = -1;
                }
            help = help.substring(mark + 1);
            // The box starts right of the 53-pixel avatar frame and fills the bottom 66 pixels, 3
            // rows. On a 240×320 screen it sits at (53, 254), 187 wide, and text wraps at 159.
            boxX = 53;
            textX = boxX + 8;
            // detect bottom start
            boxY = height - 66;
            textY = boxY + 8;
            rows = 3;
            boxW = width - 53;
            boxH = 66;
        }
        else // no avatar = always popup!
        {
            this.type = TYPE_TUTORIAL;
            image = -1;
            boxX = 0;
            textX = boxX + 8;
            // Shift binds looser than minus, so this is (height - 66) / 2, vertically centred: y
            // 127 on a 320-high screen.
            boxY = height - 66 >> 1;
            textY = boxY + 8;
            rows = 3;
            boxW = width;
            boxH = 66;
        }
        lines = Painter.wrapText(help, boxW - 28, font);
    }

    public Dialog(String title, int width, int height, int y, int type)
    {
        w = width;
        h = height;
        this.type = type;
        font = 1;
        lineH = Fonts.fontHeight(font) + 3;
        // what's our image?
        int mark;
        // Unlike the first constructor, a '#' at index 0 is stripped too, and the prefix is
        // discarded.
        if ((mark = title.indexOf('#')) >= 0)
            title = title.substring(mark + 1);
        if (type == TYPE_TUTORIAL)
        {
            boxX = 0;
            textX = boxX + 8;
            boxW = width;
        }
        else
        {
            // Non-tutorial types leave boxX, boxW and boxH at 0; their text starts 11 pixels below
            // the given y.
            boxY = y;
            textX = 12;
            textY = y + 11;
        }
        lines = Painter.wrapText(title, width - (textX<<1), font);
        if (type == TYPE_TUTORIAL)
        {
            // center!
            boxH = (lines.length + 1) * lineH;
            // One row per line plus one spare, capped at the screen, then centred: 5 lines with
            // lineH 15 give 90 pixels, boxY 115 on a 320-high screen.
            if (boxH > height)
                boxH = height;
            boxY = (height - boxH) >> 1;
            textY = boxY + 8;
        }
        // number of lines that fit
        rows = ((h - textY) - 11 - 4) / lineH;
    }

    /**
     * Returns true, without moving, when the last page is already showing; the tutorial then
     * closes the dialog. A page is skipped only while lines lie beyond the window, so the final
     * page may be short.
     */
    public final boolean pageDown()
    {
        boolean r = false;
        if (lines.length > scrollPos + rows)
            scrollPos += rows;
        else r = true;
        return r;
    }

    public final boolean pageUp()
    {
        boolean r = false;
        if (scrollPos == 0)
            r = true;
        else
        {
            scrollPos -= rows;
            if (scrollPos < 0) scrollPos = 0;
        }
        return r;
    }

    public final void scrollLineUp()
    {
        scrollPos--;
        if (scrollPos < 0) scrollPos = 0;
    }

    /**
     * Clamps so the window never runs past the last line: with 10 lines and 3 rows scrollPos stops
     * at 7; with fewer lines than rows it stays 0.
     */
    public final void scrollLineDown()
    {
        scrollPos++;
        if (scrollPos + rows > lines.length)
        {
            scrollPos = lines.length - rows;
            if (scrollPos < 0) scrollPos = 0;
        }
    }

    /**
     * The switch has no breaks: avatar types draw their frame and then fall into the box and text
     * cases, and tutorials fall into the text case; only scroll dialogs draw text alone.
     */
    public final void paint(Graphics g, Renderer rend)
    {
        // draw the proper dialog at the proper time
        switch (type)
        {
            case TYPE_LEFT:
            case TYPE_RIGHT:
            {
                int avatar = type == TYPE_LEFT ? 17 : 108;
                // By default, draw at bottom of screen.
                rend.drawImage(g, avatar, image, 0, 0, h);

                // frame starts 64 pixels above the screen bottom
                int yy = h - 64;

                // draw top and bottom edges
                g.setClip(14, yy, 25, 14);
                // The 53×64 frame is built from 14-pixel tiles of image 4; clips trim the edge
                // tiles to the spans between the corners, which are drawn last on top.
                for (int i = 14; i < 39; i += 14)
                    Renderer.getInstance().drawImage(g, 4, 4, 0, i, yy);
                g.setClip(14, yy + 64 - 14, 25, 14);
                for (int i = 14; i < 39; i += 14)
                    Renderer.getInstance().drawImage(g, 4, 5, 0, i, yy + 64 - 14);

                // draw left and right edges
                g.setClip(0, yy + 14, 14, 36);
                for (int i = 14; i < 50; i += 14)
                    Renderer.getInstance().drawImage(g, 4, 6, 0, 0, yy + i);
                g.setClip(39, yy + 14, 14, 36);
                for (int i = 14; i < 50; i += 14)
                    Renderer.getInstance().drawImage(g, 4, 7, 0, 39, yy + i);

                // reset clip
                g.setClip(0, 0, XMain.width, XMain.height);

                // draw corners over edges
                Renderer.getInstance().drawImage(g, 4, 0, 0, 0, yy); // t-left
                Renderer.getInstance().drawImage(g, 4, 1, 0, 39, yy); // t-right
                Renderer.getInstance().drawImage(g, 4, 2, 0, 0, yy + 64 - 14); // b-left
                Renderer.getInstance().drawImage(g, 4, 3, 0, 39, yy + 64 - 14); // b-right
            }
            case TYPE_TUTORIAL:
            {
                Painter.drawBox(g, boxX, boxY, boxW, boxH, 6, 16, 16);
            }
            case TYPE_SCROLL:
            {
                for (int i = 0; i < rows; i++)
                {
                    if (scrollPos + i < lines.length)
                        Painter.drawText(g, lines[scrollPos + i], textX, textY + (i * lineH), Graphics.LEFT | Graphics.TOP, font);
                }
            }
        }
        // draw the scroll arrows
        if (type == TYPE_SCROLL)
        {
            if (scrollPos > 0)
                rend.drawImage(g, 10, 24, 0, w >> 1, boxY);
            if (scrollPos + rows < lines.length)
                rend.drawImage(g, 10, 25, 0, w >> 1, h - 5);
        }
        else
        {
            int ax = (boxX + boxW) - 12;
            if (scrollPos > 0)
                rend.drawImage(g, 10, 24, 0, ax, boxY+5);
            if (scrollPos + rows < lines.length)
                rend.drawImage(g, 10, 25, 0, ax, boxY + boxH - 5);
        }
    }

    //// WHOLE-STATIC METHODS ///////////////////////////////

    public static void drawPopup(Graphics g, String text, int w, int h)
    {
        // One line fits when text plus 20 pixels of padding is narrower than the screen minus 10:
        // a 150-pixel text on a 240-wide screen gives a 170×32 box at x 35.
        int lineW;
        if ((lineW = Fonts.textWidth(1, text) + 20) < w - 10)
        {
            Painter.drawBox(g, w - lineW >> 1, h - 32 >> 1, lineW, 32, 6, 16, 16);
            Painter.drawText(g, text, w >> 1, h >> 1, Graphics.HCENTER | Graphics.VCENTER, 1);
        }
        else
        {
            // draw box in middle of screen
            int boxw = w;
            // Otherwise the box spans the screen width, text wraps 8 pixels in from each side, and
            // the height is one font height plus 2 per line plus 19, centred vertically.
            String[] lines = Painter.wrapText(text, boxw - 16, 1);
            int lineh = Fonts.fontHeight(1) + 2;
            int boxH = lines.length * lineh + 19;
            //calc middle box coords
            int mx = w - boxw >> 1;
            int my = h - boxH >> 1;
            Painter.drawBox(g, mx, my, boxw, boxH, 6, 16, 16);
            mx += 8;
            my += 8;
            for (int i = 0; i < lines.length; i++)
                Painter.drawText(g, lines[i], mx, my + (i * lineh), Graphics.LEFT, 1);
        }
    }
}
