/*
 * Loads resources on first use and keeps them in one table keyed by a kind letter and an id: text
 * files become arrays of lines, data files arrays of number rows, and images a decoded PNG with
 * its rows. Callers can queue keys and load them together with loadQueued, drop one image or
 * everything, and pick a bank whose folder is searched before the root. drawImage cuts frames from
 * a sheet whose sprites are stacked vertically.
 */
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * The resource cache: images with their sprite rows, text banks and data banks, loaded from the
 * selected bank folder first and from the root after it.
 */
public final class Renderer
{
    //// MEMBERS ///////////////////////////////////////////////

    private static Renderer instance;

    private Hashtable cache = new Hashtable();  // "i4", "t1", "d2" -> loaded resource
    private Vector queue = new Vector();        // keys for the next loadQueued()
    private int bank;

    //// METHODS ///////////////////////////////////////////////

    public static Renderer getInstance()
    {
        // Created lazily and shared by all callers, so the bank and the cache persist across
        // screens and tests.
        if (instance == null) instance = new Renderer();
        return instance;
    }

    public final void reset()
    {
        cache.clear();
        queue.removeAllElements();
    }

    public final void selectBank(int b)
    {
        bank = b;
    }

    public final void queueImage(int id)
    {
        queue.addElement("i" + id);
    }

    public final void queueText(int id)
    {
        queue.addElement("t" + id);
    }

    public final void clearLane()
    {
        // Drops queued keys without loading them; resources already cached stay.
        queue.removeAllElements();
    }

    public final void loadQueued()
    {
        // Each get caches its resource, so a later draw does not read the file.
        for (int i = 0; i < queue.size(); i++)
            get((String) queue.elementAt(i));
        queue.removeAllElements();
    }

    public final void releaseImage(int id)
    {
        // The next use of this image reads and decodes it again.
        cache.remove("i" + id);
    }

    public final String[] getText(int id)
    {
        return (String[]) get("t" + id);
    }

    public final short[][] getData(int id)
    {
        return (short[][]) get("d" + id);
    }

    public final int getFrameCount(int image, int sprite)
    {
        // Element 0 of a sprite row is its frame count.
        return ((short[][]) ((Object[]) get("i" + image))[1])[sprite][0];
    }

    public final void drawImage(Graphics g, int image, int sprite, int frame, int x, int y)
    {
        Object[] img = (Object[]) get("i" + image);
        short[][] rows = (short[][]) img[1];
        // a sprite that the sheet does not hold (an avatar prefix that is no number) draws nothing
        if (sprite < 0 || sprite >= rows.length) return;
        // A row holds frame count, frame width, row height and x and y offsets.
        short[] r = rows[sprite];
        int top = 0;
        // With row heights 30 and 40, sprite 2 starts at y 70, and frame 3 of width 24 starts at x
        // 72.
        for (int i = 0; i < sprite; i++) top += rows[i][2];
        g.drawRegion((Image) img[0], frame * r[1], top, r[1], r[2], Sprite.TRANS_NONE,
                x + r[3], y + r[4], Graphics.TOP | Graphics.LEFT);
    }

    //// LOADING ///////////////////////////////////////////////

    private Object get(String key)
    {
        Object o = cache.get(key);
        if (o != null) return o;
        // text: its lines; data and sprite rows: whole numbers split by spaces
        String[] lines = lines(key + ".txt");
        if (key.charAt(0) == 't') o = lines;
        else
        {
            short[][] rows = new short[lines.length][];
            for (int i = 0; i < lines.length; i++)
            {
                Vector v = new Vector();
                // The added space lets the last number end at a space, and b > a skips runs of
                // spaces, so "3  24" gives 3 and 24.
                String s = lines[i].trim() + " ";
                for (int a = 0, b; (b = s.indexOf(' ', a)) >= 0; a = b + 1)
                    if (b > a) v.addElement(s.substring(a, b));
                rows[i] = new short[v.size()];
                for (int j = 0; j < rows[i].length; j++)
                    rows[i][j] = Short.parseShort((String) v.elementAt(j));
            }
            o = rows;
            if (key.charAt(0) == 'i')
            {
                byte[] png = read(key + ".png");
                // An image keeps its PNG and its rows together in a two-element array.
                o = new Object[] {Image.createImage(png, 0, png.length), rows};
            }
        }
        cache.put(key, o);
        return o;
    }

    private String[] lines(String name)
    {
        try
        {
            String s = new String(read(name), "UTF-8");
            Vector v = new Vector();
            for (int a = 0, b; a < s.length(); a = b + 1)
            {
                b = s.indexOf('\n', a);
                if (b < 0) b = s.length();
                String l = s.substring(a, b);
                // Strips the carriage return of CRLF lines; a final newline adds no empty line, as
                // the loop stops at the string's end.
                if (l.endsWith("\r")) l = l.substring(0, l.length() - 1);
                v.addElement(l);
            }
            String[] r = new String[v.size()];
            v.copyInto(r);
            return r;
        }
        catch (IOException ex)
        {
            return null;
        }
    }

    public final byte[] read(String name)
    {
        // the bank's folder first, then the root
        InputStream in = null;
        // A bank of 0 or less searches only the root.
        if (bank > 0) in = getClass().getResourceAsStream("/" + bank + "/" + name);
        if (in == null) in = getClass().getResourceAsStream("/" + name);
        if (in == null) return null;
        try
        {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            in.close();
            return out.toByteArray();
        }
        catch (IOException ex)
        {
            return null;
        }
    }
}
