import java.awt.Container;
import java.awt.Graphics;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * Die PromosRectangle - Klasse ist die 	zentrale Klasse des ProMoS Rechteckobjekts
 * 
 */


public class PromosRectangle extends PromosShapeRect
{

	public PromosRectangle(int ident,PromosApplet app,Container window)
	{
		super(ident,app,window);
	}
	/**
	 * Hauptroutine, einlesen der Daten vom Server und belegen Eigenschaften des Rechteckobjekts 
	 **/
	public boolean readShape(DataInputStream is) throws IOException
	{
		// The result of readXYCoord is ignored, so a rectangle record is always accepted.
		readXYCoord(is);
		readOptColStyle(is);
		return true;
	}

	/**
	 * Passes 0 to the shared draw routine. PromosRoundedRectangle passes 1.
	 */
	public void draw(Graphics g) { draw(g,0); }
}
