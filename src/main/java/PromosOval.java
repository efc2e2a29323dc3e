/*
 * Oval shape: readShape delegates stream parsing to two inherited readers in a fixed order, and
 * draw hands off to the inherited two-argument draw.
 */
import java.awt.Container;
import java.awt.Graphics;
import java.io.DataInputStream;
import java.io.IOException;

public class PromosOval extends PromosShapeRect
{

    public PromosOval (int ident, PromosApplet app, Container window)
    {
        super(ident, app, window);
    }

    public boolean readShape (DataInputStream is) throws IOException 
    { 
        readXYCoord (is);
        readOptColStyle (is);
        return true;
   }

    public void draw(Graphics g)
    {
        // shape kind 2 draws an oval
        draw(g, 2);
    }

}
