import java.awt.Container;
import java.awt.Graphics;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * Die PromosRoundedRectangle - Klasse ist die zentrale Klasse des ProMoS Rechteckobjekts mit abgerundeten Ecken
  */

public class PromosRoundedRectangle extends PromosShapeRect
{
	public PromosRoundedRectangle(int ident,PromosApplet app,Container window)
	{
		super(ident,app,window);
	}

	public boolean readShape(DataInputStream is) throws IOException
	{
		readXYCoord(is);
		// The corner sizes come between the coordinates and the colour and style options. Each is
		// one unsigned byte, 0 to 255.
		xround = is.readUnsignedByte();
		yround = is.readUnsignedByte();
		readOptColStyle(is);
		return true;
	}

	public void draw(Graphics g) { draw(g,1); }
}
