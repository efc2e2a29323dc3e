import java.awt.Canvas;
import java.awt.Image;
import java.awt.image.ImageObserver;

/** 
 * Die PromosRotateCanvas-Klasse des ProMoS Applets
 * haelt ein Bild mit Position, Groesse und ImageObserver.
 **/

class PromosRotateCanvas extends Canvas {

	Image image;
	int x;
	int y;
	int wdt;
	int hgt;
	ImageObserver observer;

	/**
	 * Only stores the values. Nothing here draws the image or uses the observer.
	 */
	public PromosRotateCanvas(Image image,int xob,int yob,int w,int h,ImageObserver obs) 
	{
		this.image = image;
		this.x = xob; this.y = yob; this.wdt = w; this.hgt = h;
		this.observer = obs;
	}

}
