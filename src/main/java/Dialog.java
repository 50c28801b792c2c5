import javax.microedition.lcdui.Graphics;

/**
 * Wrapped text box that pages by whole screens of rows. It is either an avatar dialog or a
 * centered box.
 */
public final class Dialog implements Paintable
{
    //// CONSTANTS /////////////////////////////////////////////
    
    // dialogs
    public static final int TYPE_LEFT               = 0x00;
    public static final int TYPE_RIGHT              = 0x01;
    public static final int TYPE_TUTORIAL           = 0x02;
    public static final int TYPE_SCROLL             = 0x03;

    //// MEMBERS ///////////////////////////////////////////////
    
    private int type;
    private int font;
    private int w;
    private int h;

    private int x;         // box width
    private int extent;    // box height
    private int boxX;
    private int y;         // box top
    private int tlx;       // top left of text
    private int tly;

    private int thick;
    private String[] help;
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
        thick = Fonts.fontHeight(font) + 3;
        // what's our image?
        int mark;
        // A '#' after index 0 splits off a prefix. For TYPE_LEFT the prefix is parsed as the
        // avatar image; for other types it is dropped and image stays 0. Without such a '#' the
        // text is kept whole and the box becomes a centered TYPE_TUTORIAL popup.
        if ((mark = help.indexOf('#')) > 0)
        {
            if (type == TYPE_LEFT)
                try {
                    // A prefix that is not a number gives image -1.
                    image = Integer.parseInt(help.substring(0, mark));
                } catch (NumberFormatException ex) {
                    image = -1;
                }
            help = help.substring(mark + 1);
            // The box starts right of the 53 px avatar column and is 66 px tall at the screen
            // bottom.
            boxX = 53;
            tlx = boxX + 8;
            // detect bottom start
            y = height - 66;
            tly = y + 8;
            rows = 3;
            x = width - 53;
            extent = 66;
        }
        else // no avatar = always popup!
        {
            this.type = TYPE_TUTORIAL;
            image = -1;
            boxX = 0;
            tlx = boxX + 8;
            // Shift binds looser than minus: (height - 66) / 2 centers the box.
            y = height - 66 >> 1;
            tly = y + 8;
            rows = 3;
            x = width;
            extent = 66;
        }
        this.help = Painter.wrapText(help, x - 28, font);
    }

    public Dialog(String title, int width, int height, int y, int type)
    {
        w = width;
        h = height;
        this.type = type;
        font = 1;
        thick = Fonts.fontHeight(font) + 3;
        // what's our image?
        int mark;
        // Unlike the other constructor, this strips up to the first '#' even at index 0.
        if ((mark = title.indexOf('#')) >= 0)
            title = title.substring(mark + 1);
        if (type == TYPE_TUTORIAL)
        {
            boxX = 0;
            tlx = boxX + 8;
            x = width;
        }
        else
        {
            this.y = y;
            tlx = 12;
            tly = y + 11;
        }
        help = Painter.wrapText(title, width - (tlx<<1), font);
        if (type == TYPE_TUTORIAL)
        {
            // center!
            extent = (help.length + 1) * thick;
            if (extent > height)
                extent = height;
            this.y = (height - extent) >> 1;
            tly = this.y + 8;
        }
        // number of lines that fit
        rows = ((h - tly) - 11 - 4) / thick;
    }

    public final boolean pageDown()
    {
        boolean r = false;
        // Returns true when no further page exists. With 7 lines and 3 rows: 0, then 3, then 6,
        // then true.
        if (help.length > scrollPos + rows)
            scrollPos += rows;
        else r = true;
        return r;
    }

    public final boolean pageUp()
    {
        boolean r = false;
        // Returns true when already at the top.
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

    public final void scrollLineDown()
    {
        scrollPos++;
        if (scrollPos + rows > help.length)
        {
            // Clamps to the last full page, or to 0 when the text is shorter than one page.
            scrollPos = help.length - rows;
            if (scrollPos < 0) scrollPos = 0;
        }
    }

    public final void paint(Graphics g, Renderer rend)
    {
        // draw the proper dialog at the proper time
        switch (type)
        {
            case TYPE_LEFT:
            case TYPE_RIGHT:
            {
                int bmgr = type == TYPE_LEFT ? 17 : 108;
                // By default, draw at bottom of screen.
                int dis = h;
                rend.drawImage(g, bmgr, image, 0, 0, dis);

                // frame starts 64 pixels above the screen bottom
                int yy = dis - 64;

                // draw top and bottom edges
                g.setClip(14, yy, 25, 14);
                for (int i = 14; i < 39; i += 14)
                    Renderer.getInstance().drawImage(g, 4, 4, 0, i + 0, yy);
                g.setClip(14, yy + 64 - 14, 25, 14);
                for (int i = 14; i < 39; i += 14)
                    Renderer.getInstance().drawImage(g, 4, 5, 0, i + 0, yy + 64 - 14);

                // draw left and right edges
                g.setClip(0, yy + 14, 14, 36);
                for (int i = 14; i < 50; i += 14)
                    Renderer.getInstance().drawImage(g, 4, 6, 0, 0, yy + i);
                g.setClip(39, yy + 14, 14, 36);
                for (int i = 14; i < 50; i += 14)
                    Renderer.getInstance().drawImage(g, 4, 7, 0, 39, yy + i);

                // reset clip
                g.setClip(0, 0, XMain.getInstance().width, XMain.getInstance().height);

                // draw corners over edges
                Renderer.getInstance().drawImage(g, 4, 0, 0, 0, yy); // t-left
                Renderer.getInstance().drawImage(g, 4, 1, 0, 39, yy); // t-right
                Renderer.getInstance().drawImage(g, 4, 2, 0, 0, yy + 64 - 14); // b-left
                Renderer.getInstance().drawImage(g, 4, 3, 0, 39, yy + 64 - 14); // b-right
            }
            case TYPE_TUTORIAL:
            {
                Painter.drawBox(g, boxX, y, x, extent, 6, 16, 16);
            }
            case TYPE_SCROLL:
            {
                for (int i = 0; i < rows; i++)
                {
                    if (scrollPos + i < help.length)
                        Painter.drawText(g, help[scrollPos + i], tlx, tly + (i * thick), Graphics.LEFT | Graphics.TOP, font);
                }
            }
        }
        // draw the scroll arrows
        if (type == TYPE_SCROLL)
        {
            if (scrollPos > 0)
                rend.drawImage(g, 10, 24, 0, w >> 1, y);
            if (scrollPos + rows < help.length)
                rend.drawImage(g, 10, 25, 0, w >> 1, h - 5);
        }
        else
        {
            int ax = (boxX + x) - 12;
            if (scrollPos > 0)
                rend.drawImage(g, 10, 24, 0, ax, y+5);
            if (scrollPos + rows < help.length)
                rend.drawImage(g, 10, 25, 0, ax, y + extent - 5);
        }
    }

    //// WHOLE-STATIC METHODS ///////////////////////////////

    public static void drawPopup(Graphics g, String text, int w, int h)
    {
        int mwid;
        // One line if the text plus 20 px padding fits within width - 10. Otherwise it wraps
        // across the full width at font height + 2 per line.
        if ((mwid = Fonts.textWidth(1, text) + 20) < w - 10)
        {
            Painter.drawBox(g, w - mwid >> 1, h - 32 >> 1, mwid, 32, 6, 16, 16);
            Painter.drawText(g, text, w >> 1, h >> 1, Graphics.HCENTER | Graphics.VCENTER, 1);
        }
        else
        {
            // draw box in middle of screen
            int boxw = w;
            String[] megen = Painter.wrapText(text, boxw - 16, 1);
            int lineh = Fonts.fontHeight(1) + 2;
            int hei = megen.length * lineh + 19;
            //calc middle box coords
            int mx = w - boxw >> 1;
            int my = h - hei >> 1;
            Painter.drawBox(g, mx, my, boxw, hei, 6, 16, 16);
            mx += 8;
            my += 8;
            for (int i = 0; i < megen.length; i++)
                Painter.drawText(g, megen[i], mx, my + (i * lineh), Graphics.LEFT, 1);
        }
    }
}
