/*
 * Word-wraps text to a pixel width, draws text in black with a font from Fonts, and tiles a
 * nine-part framed box from one Renderer image. drawBox narrows the clip for each region and
 * restores the caller's clip after it, so tiles never spill past the box.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Text and box drawing on top of the renderer's images.
 */
public final class Painter
{
    //// TEXT //////////////////////////////////////////////////

    public static String[] wrapText(String text, int width, int font)
    {
        // Lines break at spaces; a word wider than the width stands alone on its line.
        Vector lines = new Vector();
        String line = "";
        int start = 0;
        // The <= lets the last word, which ends at the string's end, be handled; start then passes
        // the length and the loop stops.
        while (start <= text.length())
        {
            int end = text.indexOf(' ', start);
            if (end < 0) end = text.length();
            String word = text.substring(start, end);
            String next = line.length() == 0 ? word : line + " " + word;
            // An empty line takes the word whatever its width, so an overlong word gets a line of
            // its own. With the width of "aa bb", "aa bb cc" is too wide, so "aa bb" is kept and
            // "cc" starts the next line.
            if (line.length() > 0 && Fonts.textWidth(font, next) > width)
            {
                lines.addElement(line);
                line = word;
            }
            else line = next;
            start = end + 1;
        }
        // Empty text gives one empty word and no lines, so an empty array.
        if (line.length() > 0) lines.addElement(line);
        String[] r = new String[lines.size()];
        lines.copyInto(r);
        return r;
    }

    public static void drawText(Graphics g, String text, int x, int y, int anchor, int font)
    {
        // Graphics.drawString takes no VCENTER: it becomes TOP half a line higher, and an anchor
        // without a vertical part becomes TOP.
        if ((anchor & Graphics.VCENTER) != 0)
        {
            y -= Fonts.fontHeight(font) / 2;
            anchor &= ~Graphics.VCENTER;
        }
        if ((anchor & (Graphics.TOP | Graphics.BOTTOM | Graphics.BASELINE)) == 0)
            anchor |= Graphics.TOP;
        g.setFont(Fonts.get(font));
        g.setColor(0);
        g.drawString(text, x, y, anchor);
    }

    //// BOXES /////////////////////////////////////////////////

    public static void drawBox(Graphics g, int x, int y, int w, int h, int image, int tw, int th)
    {
        // nine tiles: corners 0-3, edges 4 top, 5 bottom, 6 left, 7 right, 8 centre
        Renderer rend = Renderer.getInstance();
        int cx = g.getClipX(), cy = g.getClipY(), cw = g.getClipWidth(), ch = g.getClipHeight();
        int r = x + w - tw, b = y + h - th;
        // Inner tiles start after the corners; the clip cuts the last row and column where the
        // inner size is no multiple of the tile.
        g.clipRect(x + tw, y + th, w - (tw << 1), h - (th << 1));
        for (int j = y + th; j < b; j += th)
            for (int i = x + tw; i < r; i += tw)
                rend.drawImage(g, image, 8, 0, i, j);
        // clipRect only narrows, so the saved clip is restored before each region.
        g.setClip(cx, cy, cw, ch);
        g.clipRect(x + tw, y, w - (tw << 1), h);
        for (int i = x + tw; i < r; i += tw)
        {
            rend.drawImage(g, image, 4, 0, i, y);
            rend.drawImage(g, image, 5, 0, i, b);
        }
        g.setClip(cx, cy, cw, ch);
        g.clipRect(x, y + th, w, h - (th << 1));
        for (int j = y + th; j < b; j += th)
        {
            rend.drawImage(g, image, 6, 0, x, j);
            rend.drawImage(g, image, 7, 0, r, j);
        }
        g.setClip(cx, cy, cw, ch);
        // Corners go last and unclipped, at the right and bottom offsets r and b.
        rend.drawImage(g, image, 0, 0, x, y);
        rend.drawImage(g, image, 1, 0, r, y);
        rend.drawImage(g, image, 2, 0, x, b);
        rend.drawImage(g, image, 3, 0, r, b);
    }
}
