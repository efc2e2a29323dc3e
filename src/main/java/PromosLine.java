/*
 * Reads a line segment's endpoints, colour, dash style and width from a binary stream, then paints
 * it. readShape must run before draw, because draw uses the endpoints and the width and height
 * derived from them. draw strokes the line onto a transparent image sized to the padded bounding
 * box, then copies that image onto the target graphics.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.DataInputStream;
import java.io.IOException;

public class PromosLine extends PromosShape
{
    /**
     * Built from the stream's int through the single-int Color constructor, so the line is always
     * opaque.
     */
    protected Color color;
    protected byte style;
    protected int xs;
    protected int ys;
    protected int xe;
    protected int ye;
    protected int lineWidth;

    public PromosLine (int ident, PromosApplet app, Container window)
    {
        super(ident, app, window);
    }

    /**
     * Reads four signed 16-bit coordinates, a 32-bit colour, then style and width as signed bytes;
     * width and height become the absolute differences of the coordinates.
     */
    public boolean readShape (DataInputStream is) throws IOException 
    { 
        xs = is.readShort ();
        ys = is.readShort ();
        xe = is.readShort ();
        ye = is.readShort ();
            
        color = new Color (is.readInt ());
        style = is.readByte ();
        lineWidth = is.readByte ();

        if (xs > xe) width = xs - xe; else width = xe - xs;
        if (ys > ye) height = ys - ye; else height = ye - ys;
        return true;
    }

    public void draw(Graphics g)
    {
        // A zero width draws nothing and allocates no image.
        if (lineWidth == 0) return;
        int x;
        int y;

        // Top-left corner of the bounding box, e.g. xs=10, ys=40, xe=30, ye=20 gives (10, 20).
        if (xs > xe) x = xe; else x = xs;
        if (ys > ye) y = ye; else y = ys;

        Graphics2D g2 = (Graphics2D) g;
        // Padding by lineWidth on every side keeps wide strokes and square caps inside the image;
        // the example with lineWidth 2 needs a 24 by 24 image.
        BufferedImage image = new BufferedImage(width+2*lineWidth, height+2*lineWidth, BufferedImage.TYPE_INT_ARGB);
        Graphics2D ig = image.createGraphics();
        ig.setColor(color);
        if (GCONST.bOPT_ANTI_ALIAS)
            ig.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        else
            ig.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
        switch (style)
        {
            case 1: // dashed
                BasicStroke bs1 = new BasicStroke(lineWidth, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_BEVEL, 0, new float[]{lineWidth * 2f, lineWidth * 2f}, 0);
                ig.setStroke (bs1);
                break;
            case 2: // dotted
                BasicStroke bs2 = new BasicStroke(lineWidth, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 0, new float[]{lineWidth * 1f, lineWidth * 1f}, 0);
                ig.setStroke (bs2);
                break;
            case 3: // dash-dot
                BasicStroke bs3 = new BasicStroke(lineWidth, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_BEVEL, 0, new float[]{lineWidth * 2f, lineWidth * 2f, lineWidth * .04f, lineWidth * 2f}, 0);
                ig.setStroke (bs3);
                break;
            case 4: // dash-dot-dot
                BasicStroke bs4 = new BasicStroke(lineWidth, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_BEVEL, 0, new float[]{lineWidth * 2f, lineWidth * 2f, lineWidth * .04f, lineWidth * 2f, lineWidth * .04f, lineWidth * 2f}, 0);
                ig.setStroke (bs4);
                break;
            // Style 0 and any unlisted value give a solid line.
            default:
                BasicStroke bs5 = new BasicStroke(lineWidth, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_BEVEL);
                ig.setStroke (bs5);
            break;
        }
        // Endpoints are shifted into image space, here from (2, 22) to (22, 2); drawing the image
        // at (8, 18) puts them back on the original points.
        ig.drawLine (xs-x+lineWidth, ys-y+lineWidth, xe-x+lineWidth, ye-y+lineWidth);
        g2.drawImage(image, x-lineWidth, y-lineWidth, this);
    }
}
