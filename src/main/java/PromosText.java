/*
 * Reads a text shape from a server record and draws it. readShape reads the position, three
 * colours, frame width, option bits and font settings, in that fixed order. draw renders the text
 * and its optional frame into an offscreen ARGB image and then draws that image onto the target.
 * The orientation value picks one of nine anchored placements or a rotation angle. For unclipped
 * text, the box takes the measured text size, and the image is shifted so the chosen anchor lands
 * on the shape's x and y.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.image.BufferedImage;
import java.io.DataInputStream;
import java.io.IOException;


public class PromosText extends PromosShapeText
{
	protected Color foreground;
	protected int frawidthalf;

	public PromosText (int ident, PromosApplet app, Container window)	
	{
		super (ident, app, window);
		applet = app;
		applWin = window;
	}

	/**
	 * The read order must match the record layout. The method always returns true, so processShape
	 * always keeps the shape.
	 */
	public boolean readShape (DataInputStream is) throws IOException
	{
		readXYCoord(is);

		foreground = new Color(is.readInt());
		background = new Color(is.readInt());
		bColUsed = true;
		textcolor = new Color(is.readInt());
		framewidth = is.readUnsignedByte();
		// Half the frame width, with a minimum of 1 for any frame: 0 gives 0, 1 gives 1, 5 gives
		// 2.
		frawidthalf = framewidth / 2;
		if (framewidth > 0 && frawidthalf == 0) frawidthalf = 1;
		int txtopt = is.readUnsignedByte();

		// Bit 0x20 clips the text to its box, and bit 0x40 skips the background fill.
		cliptext = (txtopt & 0x20) > 0;
		trans = (txtopt & 0x40) > 0;
		readSetMyFontOpt (is);

		return true;
	}

	public void draw (Graphics g)
	{
		// The image gets a 5-pixel margin on every side, which the final drawImage subtracts
		// again.
		int offset = 5;
		int x = offset;
		int y = offset;
		int offset2 = 0;
		int offX= 0, offY = 0;
		int clipOffset = 1;
		Graphics2D g2 = (Graphics2D) g;

		g2.setFont(font);
		fm = g2.getFontMetrics();
		// For unclipped text the box becomes the measured text size, so the frame and image sizes
		// follow the text.
		if (! cliptext)
		{
			width = fm.stringWidth(text);
			height = fm.getAscent() + fm.getMaxDescent();
		}
		// Example: width 100, height 20 and frame 2 give an image of 100+4+10 = 114 by 20+4+10 =
		// 34 pixels.
		BufferedImage image = new BufferedImage(
			width + 2 * framewidth + 2 * offset,
			height + 2 * framewidth + 2 * offset,
			BufferedImage.TYPE_INT_ARGB );
		Graphics2D ig = image.createGraphics();

		if (GCONST.bOPT_ANTI_ALIAS)
			ig.setRenderingHint(
				RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		else
			ig.setRenderingHint(
				RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_OFF);

		if (framewidth > 0) {
			BasicStroke bs = new BasicStroke (
				framewidth,
				BasicStroke.CAP_ROUND,
				BasicStroke.JOIN_ROUND);
			ig.setStroke(bs);

			offset2 += framewidth;
			clipOffset = framewidth;

			// The box sits one frame width inside the margin; the background is filled only when
			// not transparent.
			Shape shap = new Rectangle (x + offset2, y + offset2, width, height);
			if (!trans) {
				ig.setColor(background);
				ig.fill(shap);
			}
			if (framewidth > 0) {
				ig.setColor(foreground);
				ig.draw(shap);
			}
		}

		ig.setColor(textcolor);
		ig.setFont(font);
		int baseline;
		// top rows (0..2), bottom rows (6..8), everything else is vertically centred
		switch (orientation) {
			case 0:
			case 1:
			case 2:
				baseline = framewidth + fm.getMaxAscent();
				break;

			case 6:
			case 7:
			case 8:
				baseline = -fm.getMaxDescent() - 2 + frawidthalf + height;
				break;

			default:
			if (cliptext)
				baseline = framewidth + fm.getMaxAscent() +
					(height - ( fm.getAscent() + fm.getMaxDescent())) / 2;
			else
				baseline = fm.getMaxAscent() / 2;
				break;
		}

		// Frames wider than 2 push clipped text further inward.
		int frOffTop = 1, frOffBot = 1;
		int offObenRechts = 0;
		if (framewidth > 2) {
			offObenRechts = 2;
			frOffTop = frawidthalf + 2;
			frOffBot = frawidthalf + 3;
		}

		Shape savClipShape = ig.getClip();
		// Clipped text is limited to the box; unclipped text uses no inner frame offsets.
		if (cliptext)
			ig.setClip(x + clipOffset, y + clipOffset, width, height);
		else 
			frOffTop = frOffBot = frawidthalf = 0;

		int rotatOff = 0;
		double angle = 0.0;
		switch (orientation) {
		case 0:
			ig.drawString(text, x + 1 + frOffTop + framewidth, y + baseline + frOffTop);
			break;

		case 1:
			if (cliptext) {
				ig.drawString(text, x + (width - fm.stringWidth(text))/2 + framewidth, y + baseline + frOffTop);
			}
			else {
				// Unclipped text is drawn at the margin, and offX/offY record how far to shift the
				// image. For example, case 2 with a text width of 60 gives offX 60, so the text's
				// right end lands on this.x.
				offX = fm.stringWidth(text) / 2;
				ig.drawString(text, x, y + baseline);
			}
			break;

		case 2:
			if (cliptext)
				ig.drawString(text, x + (width - fm.stringWidth(text)) + frawidthalf-offObenRechts, y + baseline + frOffTop);
			else {
				offX = fm.stringWidth(text);
				ig.drawString(text, x, y + baseline);
			}
			break;

		case 3:
			if (cliptext)
				ig.drawString(text, x + 1 + frOffTop + framewidth, y + baseline);
			else {
				offY = (baseline + fm.getDescent()) / 2;
				ig.drawString(text, x + 1 + frOffTop + framewidth, y + baseline);
			}
			break;

		case 4:
			if (cliptext)
				drawStringML(x + framewidth, y, width, text, ig, fm, baseline, 0);
			else {
				offY = (baseline + fm.getDescent()) / 2;
				offX = fm.stringWidth(text) / 2;
				drawStringML(x + offX, y, 0, text, ig, fm, baseline, 0);
			}
			break;

		case 5:
			if (cliptext)
				ig.drawString(text, x + width - fm.stringWidth(text) + frawidthalf, y + baseline);
			else {
				offX = fm.stringWidth(text);
				offY = (baseline + fm.getDescent()) / 2;
				ig.drawString(text, x, y + baseline);
			}
			break;

		case 6:
			if (cliptext)
				ig.drawString(text, x + 1 + frOffTop + framewidth, y + baseline);
			else {
				offY = baseline + fm.getDescent();
				ig.drawString(text, x, y + baseline);
			}
			break;

		case 7:
			if (cliptext)
				ig.drawString(text, x + (width - fm.stringWidth(text))/2 + framewidth, y + baseline);
			else {
				offY = baseline + fm.getDescent();
				offX = fm.stringWidth(text) / 2;
				ig.drawString(text, x, y + baseline);
			}
			break;

		case 8:
			if (cliptext)
				ig.drawString(text, x + width - fm.stringWidth(text) + frawidthalf, y + baseline);
			else {
				offY = baseline + fm.getDescent();
				offX = fm.stringWidth(text);
				ig.drawString(text, x, y + baseline);
			}
			break;

		case 9:
			// Rotated cases only set an angle and offset here; the text is drawn after the switch.
			angle = 45.0; 
			break;

		case 10:
		case 16:
		case 19:
		case 25:
		case 28:
		case 31:
		case 34:
		case 37:
			angle = 90.0;
			rotatOff = 2;
			break;

		case 11:
			angle = 135.0; 
			break;

		case 12:
		case 17:
		case 20:
		case 23:
		case 26:
		case 29:
		case 32:
		case 35:
		case 38:
			angle = 180.0; 
			break;

		case 13:
			angle = 225.0; 
			break;

		case 14:
		case 18:
		case 21:
		case 24:
		case 27:
		case 30:
		case 33:
		case 36:
			angle = 270.0; 
			break;

		case 15:
			angle = 315.0; 
			break;

		case 22:
			rotatOff = fm.stringWidth(text) / 2 - height / 2;
			angle = 90.0;
			break;

		case 39:
			rotatOff = -fm.stringWidth(text) / 2 + height / 2;
			angle = 270.0;
			break;
		}

		// The rotation is by minus the angle around the box centre, so 90 turns the text
		// counter-clockwise on screen. Only the rotated branch uses getHeight().
		if (angle > 0.0) {
			if (framewidth > 2) {
				ig.rotate(-angle * Math.PI / 180.0,
					x + width / 2 + frOffBot, y + height / 2 + frOffBot);
				ig.setFont(font);
				ig.drawString(text,
					x + frawidthalf + width / 2 - fm.stringWidth(text) / 2,
					y + frawidthalf + height / 2 +  getHeight() / 2 + fm.getMaxDescent() +
					fm.getDescent() + rotatOff);
			}
			else {
				ig.rotate(-angle * Math.PI / 180.0, 
					x + width / 2 + frawidthalf, y + height / 2 + frawidthalf);
				ig.setFont(font);
				ig.drawString(text,
					x + frawidthalf + width / 2 - fm.stringWidth(text) / 2 + rotatOff,
					y + frawidthalf + height / 2 +  getHeight() / 2 + fm.getMaxDescent() +
					rotatOff);
			}
		}


		// Restores the clip saved before clipping.
		if (cliptext)
			ig.setClip(savClipShape);

		// Subtracts the margin, the frame offset and the anchor offsets, so the box lands at the
		// shape's position; this serves as the ImageObserver.
		g2.drawImage(image, this.x - offset - offset2 - offX, this.y - offset - offset2 - offY, this);
	}

}
