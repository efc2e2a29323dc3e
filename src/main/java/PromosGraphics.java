import java.awt.Color;
import java.awt.Graphics;

/**
 * Drawing helpers shared by the check box, radio button and edit box shapes.
 */
public class PromosGraphics
{
	/**
	 * draws a frame framewidth pixels thick in color c around the rectangle (x, y, w, h)
	 */
	public static void drawRect(Graphics g, int x, int y, int w, int h, int framewidth, Color c)
	{
		Color origColor = g.getColor();
		g.setColor(c);
		// Draws framewidth nested rectangles, each inset one pixel further. A width of 3 on w =
		// 100 gives widths 100, 98 and 96.
		for (int i = 0; i < framewidth; i++)
			g.drawRect(x + i, y + i, w - 2 * i, h - 2 * i);
		g.setColor(origColor);
	}
}
