/*
 * Reads a rectangle-like shape's geometry and styling from a binary stream and paints it as a
 * rectangle, rounded rectangle or ellipse. readXYCoord and readOptColStyle fill the fields that
 * draw uses, so both must run before draw. draw renders into an off-screen ARGB image padded by
 * the line width on every side. It optionally fills the shape with a solid color or a 5x5 pattern
 * under an alpha composite, strokes the outline, and copies the image onto the target graphics.
 */
import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.TexturePaint;
import java.awt.geom.Ellipse2D;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.io.DataInputStream;
import java.io.IOException;

public class PromosShapeRect extends PromosShape {
  protected Color foreground;
  protected int   linewidth;
  protected int   frameopt;
  protected int   linestyle;
  protected int   nStyle;
  /**
   * Transparency byte from the stream. When bNewTransp is set, zero selects a 60% alpha fill and
   * any other value an opaque fill.
   */
  protected int   nTransp;
  /**
   * True only when the stream carried the transparency byte; otherwise only patterned fills are
   * translucent.
   */
  protected boolean bNewTransp;

  /**
   * Corner arc width and height passed to RoundRectangle2D when draw is called with bType 1.
   */
  protected int xround;
  protected int yround;

  public PromosShapeRect(int ident, PromosApplet app, Container window) {
    super(ident, app, window);
  }

  /**
   * Reads signed shorts for the first corner and unsigned shorts for the opposite corner, storing
   * the difference as size: corners (10,20) and (110,70) give width 100 and height 50. Always
   * returns true, even if a size comes out negative.
   */
  public boolean readXYCoord(DataInputStream is) throws IOException {

    x = is.readShort();
    y = is.readShort();
    width = is.readUnsignedShort() - x;
    height = is.readUnsignedShort() - y;
    return true;
  }

  public boolean   readOptColStyle(DataInputStream is) throws IOException
  {

    // Color(int) treats each value as packed RGB and ignores the top byte, so both colors are
    // opaque.
    foreground = new Color(is.readInt());
    background = new Color(is.readInt());

    bColUsed = true;

    // The four style bytes must be read in this order: line width, frame option, fill style, line
    // style.
    linewidth = is.readUnsignedByte();
    frameopt = is.readUnsignedByte();
    nStyle = is.readUnsignedByte();
    linestyle = is.readUnsignedByte();

    // transparency byte only present in newer versions
    if (((applet.versPwebMajor >= 161) && (applet.versPwebMinor >= 32)) ||
      (applet.versPwebMajor > 161))      {
      // The byte exists when the major version is above 161, or is 161 with a minor version of at
      // least 32.
      nTransp =  is.readUnsignedByte();
      bNewTransp = true;
    } else {
      nTransp = 0;
      bNewTransp = false;
    }

    return true; // no error.
  }

  public void draw(Graphics g, int bType) {
    int x = 0;
    int y = 0;
  // Lines are drawn outside the shape.

  if (linewidth == 0) linewidth = 1;

    // The zero-width check above writes 1 back into the field, so the stroke and the padding are
    // never zero.
    Graphics2D g2 = (Graphics2D) g;
    // The image is padded by linewidth on each side so a stroke centred on the shape edge is not
    // clipped; width 100 and linewidth 3 give an image 106 pixels wide.
    BufferedImage image = new BufferedImage(width + 2 * linewidth,
        height + 2 * linewidth, BufferedImage.TYPE_INT_ARGB);

    int offset = 0;
    Graphics2D ig = image.createGraphics();
    // The shape sits at offset inside the image, and the image is later drawn at this.x - offset,
    // so the shape lands at the field coordinates.
    offset = linewidth;

  if (GCONST.bOPT_ANTI_ALIAS) {
    ig.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                             RenderingHints.VALUE_ANTIALIAS_ON);
  } else {
      ig.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                             RenderingHints.VALUE_ANTIALIAS_OFF);
  }

    // A 5x5 tile with a foreground circle on a background square, used as the fill paint for
    // non-zero fill styles.
    BufferedImage bi;
    switch (nStyle) {
      case 1:
        bi = new BufferedImage(5, 5, BufferedImage.TYPE_INT_RGB);
        break;
      default:
        bi = new BufferedImage(5, 5, BufferedImage.TYPE_3BYTE_BGR);
        break;
    }
    Graphics2D big = bi.createGraphics();
    big.setColor(background);
    big.fillRect(0, 0, 5, 5);
    big.setColor(foreground);
  big.fillOval(0, 0, 5, 5);

    BasicStroke bs;
    // Dash lengths scale with the line width so patterns keep their proportions; any unknown line
    // style draws a solid line.
    switch (linestyle) {
      case 1: //Dashed
        bs = new BasicStroke(linewidth, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_BEVEL, 0.0f,
                             new float[] {
                             linewidth *2, linewidth *2},
                             0.0f);
        break;
      case 2: //Dotted
        bs = new BasicStroke(linewidth, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 0.0f,
                             new float[] {
                             linewidth *1, linewidth *1},
                             0.0f);
        break;
      case 3: //Dash dot
        bs = new BasicStroke(linewidth, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_BEVEL, 0.0f,
                             new float[] {
                             linewidth *2, linewidth *2, linewidth * 0.04f, linewidth *2},
                             0.0f);
        break;
      case 4: //Dash dot dot
        bs = new BasicStroke(linewidth, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_BEVEL, 0.0f,
                             new float[] {
                             linewidth *2, linewidth *2, linewidth * 0.04f, linewidth *2,
                             linewidth * 0.04f, linewidth *2},
                             0.0f);
        break;
      default:
        bs = new BasicStroke(linewidth, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_BEVEL);
        break;
    }

    ig.setStroke(bs);

    // bType 1 gives a rounded rectangle, 2 an ellipse, and anything else a plain rectangle, all
    // with the same bounds.
    Shape shap;
    if (bType == 1) { // rounded rectangle
        shap = new RoundRectangle2D.Float(x + offset,
                                          y + offset, width, height,
                                          xround, yround);
    } else
        if (bType == 2) { // ellipse
            shap = new Ellipse2D.Float(x + offset, y + offset, width, height);
        } else {
          shap = new Rectangle(x + offset, y + offset,
                             width, height);
        }
// Frame option 1 means outline only; any other value fills first.
if (frameopt != 1) {
    ig.setColor(background);
  Rectangle r = new Rectangle(0, 0, 5, 5);
  TexturePaint tp = new TexturePaint(bi, r);

  Composite originalComposite = ig.getComposite();
  // The composite is chosen before the fill and restored after it, so the outline is drawn without
  // it. Fill style 0 keeps the plain background color instead of the pattern.
  if (bNewTransp) {
    if (nTransp == 0) {
       AlphaComposite ac1 =
               AlphaComposite.getInstance(AlphaComposite.SRC_OVER, (float) 0.6);
       ig.setComposite(ac1);
       if (nStyle != 0) ig.setPaint(tp);
    } else {
       AlphaComposite ac1 =
               AlphaComposite.getInstance(AlphaComposite.SRC, (float) 1.0);
       ig.setComposite(ac1);
       if (nStyle != 0) ig.setPaint(tp);
    }
  } else {
    // For streams without the transparency byte, style 0 fills opaquely in background color, and
    // other styles fill translucently with the pattern.
    if (nStyle != 0) {
       AlphaComposite ac1 =
               AlphaComposite.getInstance(AlphaComposite.SRC_OVER, (float) 0.6);
       ig.setComposite(ac1);
       ig.setPaint(tp);
    }
  }

    ig.fill(shap);
    ig.setComposite(originalComposite);
  }

// Frame option 0 means fill only; the outline is drawn after the fill so it sits on top.
if (frameopt != 0){
    ig.setColor(foreground);
    ig.draw(shap);
}
// this.x and this.y are the fields; the local x and y above are 0 and serve only as the in-image
// origin.
g2.drawImage(image, this.x - offset, this.y - offset,
                this);
  }
}
