/*
 * The one call Navigator makes on the top screen each repaint.
 */
import javax.microedition.lcdui.Graphics;

/**
 * A screen that the navigator paints over the game: menus and dialogs.
 */
public interface Paintable
{
    void paint(Graphics g, Renderer rend);
}
