/*
 * Reads a text shape's bounds, font options and string from a binary stream, and draws that text
 * centred in its box, either on one line or split at literal backslash-n markers. The font reader
 * builds a Font and then replaces the raw name, style and size fields with that Font's values. For
 * rotated text, prepareRotatedImage turns the orientation code into angles. doRotatedImage then
 * uses the correction angle with widthI, heightI and image to place a PromosRotateCanvas centred
 * on the box and adds it to applWin.
 */
import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.io.DataInputStream;
import java.io.IOException;

public class PromosShapeText extends PromosShape {
    protected String text;

    /* all the necessary components of a font representation */
    protected Font font = null;
    protected String fontname = "";
    protected int    fontstyle = 0;
    protected int    fstyle;
    protected FontMetrics fm;

    protected int        fontsize = 0;
    protected int        orientation;
    protected int        charset;

    protected boolean    cliptext;
    protected int        framewidth;
    protected Color textcolor;
    protected boolean trans;
// Text rotation
    double angle = 0.0;
    double angcorr;
    /**
     * Pi divided by 180, used to convert degrees to radians.
     */
    double radiansPerDegree = 0.01745329251994329500;
    Image image;
    protected int widthI;
    protected int heightI;

    public PromosShapeText(int ident, PromosApplet app, Container window) {
        super(ident, app, window);

        fstyle = 0;
        orientation = 0;
        charset = 0;
        cliptext = false;
        framewidth = 1;
        trans = false;
    }


    /**
     * Same corner-to-size decoding as the other shapes, but it fails when the second corner lies
     * left of or above the first.
     */
    public boolean readXYCoord(DataInputStream is) throws IOException {

        x = is.readShort();
        y = is.readShort();
        width = is.readUnsignedShort() - x;
        height = is.readUnsignedShort() - y;

        if ((width < 0) || (height < 0)) return false;

        return true; // no error.
    }

    public void readSetMyFontOpt(DataInputStream is) throws IOException {

        // Newer streams carry orientation as a separate short and keep the style bits in the high
        // nibble. Older ones also pack orientation into the low nibble, so 0x2A gives orientation
        // 10 and style bits 2.
        if (((applet.versPwebMajor >= 151) &&
             (applet.versPwebMinor >= 69)) ||
                (applet.versPwebMajor > 151)) {
            orientation = is.readShort();

            int txtopt = is.readUnsignedByte();
            fontstyle = txtopt & 0xf0;
            fontstyle = fontstyle >>> 4;

        } else {
            int txtopt = is.readUnsignedByte();
            orientation = txtopt & 15;

            fontstyle = txtopt & 0xf0;
            fontstyle = fontstyle >>> 4;
        }

        fontsize = is.readUnsignedByte();

        // The font name is a byte-length-prefixed string decoded with the platform charset.
        int size = is.readUnsignedByte();
        byte[] buffer = new byte[size];
        is.readFully(buffer);
        fontname = new String(buffer);

        // The charset short is present only in streams that pass this second version check;
        // otherwise it keeps its constructor value of 0.
        if (((applet.versPwebMajor >= 151) &&
              (applet.versPwebMinor >= 98)) ||
             (applet.versPwebMajor > 151)) {
            charset = is.readShort();
        }

        // Defaults are applied after reading, so a zero size becomes 10 and an empty name becomes
        // GCONST.fontnameArial.
        if (fontsize == 0) fontsize = 10;
        if (fontname.length() == 0) fontname = GCONST.fontnameArial;

        // Styles
        fstyle = 0;
        // Style bit 1 adds italic and bit 2 adds bold; with both set, the sum Font.ITALIC +
        // Font.BOLD gives bold italic.
        if ((fontstyle & 1) > 0) fstyle = fstyle + Font.ITALIC;
        if ((fontstyle & 2) > 0) fstyle = fstyle + Font.BOLD;

        // The fields are then overwritten from the Font, so fontstyle now holds Font style
        // constants rather than the stream bits.
        font = new Font(fontname, fstyle, fontsize);
        fontname = font.getName();
        fontstyle = font.getStyle();
        fontsize = font.getSize();

        // The text follows as an unsigned-short length prefix and its bytes.
        size = is.readUnsignedShort();
        buffer = new byte[size];
        is.readFully(buffer);

        // The text is decoded as EUC_CN for this font name, for SimSun, or for the GB2312 charset,
        // and with the platform charset otherwise.
        if (fontname.equals("\u00cb\u00ce\u00cc\u00e5") || fontname.equals("SimSun")
                || (charset == GCONST.GB2312_CHARSET))
            text = new String(buffer, "EUC_CN");
        else
            text = new String(buffer);
    }

// A cosmetics function for text rotation.
    public void prepareRotatedImage() {
        // Codes 9 to 15 step by 45 degrees. angcorr folds each angle to 0, 45 or 90, whose sine
        // and cosine give the same bounding box size, so 135 maps to 45 and 180 maps to 0. Any
        // other code means no rotation.
        switch (orientation) {
          case 9: angle = 45;
              angcorr = 45;
              break;
          case 10: angle = 90;
              angcorr = 90;
              break;
          case 11: angle = 135;
              angcorr = 45;
              break;
          case 12: angle = 180;
              angcorr = 0;
              break;
          case 13: angle = 225;
              angcorr = 45;
              break;
          case 14: angle = 270;
              angcorr = 90;
              break;
          case 15: angle = 315;
              angcorr = 45;
              break;
          default: angle = 0.0;
              angcorr = 0.0;
              break;
        }
        // Both angles are stored in radians for Math.cos and Math.sin in doRotatedImage, so this
        // method must run first.
        angle = angle * radiansPerDegree;
        angcorr = angcorr * radiansPerDegree;

    }

    public void doRotatedImage() {
// Function does rotated text on the Figure
        double cosangle = Math.cos(angcorr);
        double sinangle = Math.sin(angcorr);
        // The rotated extent is cos*widthI + sin*heightI across and sin*widthI + cos*heightI down,
        // and half of it is subtracted from the box centre. At 90 degrees, a 40 by 10 image spans
        // 10 across and 40 down. width / 2 uses integer division.
        int xoff = (int) Math.round(x + width / 2 -
                                    (cosangle * widthI + sinangle * heightI) /
                                    2);
        int yoff = (int) Math.round(y + height / 2 -
                                    (sinangle * widthI + cosangle * heightI) /
                                    2);
        rotCanvas = new PromosRotateCanvas(image, xoff, yoff, -1, -1, this);
        applWin.add(rotCanvas);
    }

    public void drawStringML(int x, int y,
                             int width, String text, Graphics2D g,
                             FontMetrics fm, int yOff, int move) {
                            // multi-line text

        if (text.indexOf("\\n") >= 0) {
            // The marker is the two characters backslash and n, not a newline character; count
            // ends as the number of markers plus one, the number of lines.
            int count = 1;
            int pos;
            pos = text.indexOf("\\n", 0);
            while (pos >= 0) {
                count = count + 1;
                pos = text.indexOf("\\n", pos + 1);
            }
            pos = 0;
            int ypos = y + yOff;
            // Raises the first baseline by half the block height minus one line so the lines
            // centre on y + yOff; three lines of height 12 start 12 above it.
            ypos = ypos - (count * fm.getHeight() / 2 - fm.getHeight() / 2);
// First line, up to the first \n
            pos = text.indexOf("\\n");
            // Each line is centred horizontally within width, and move shifts both coordinates.
            String TText = text.substring(0, pos);
            g.drawString(TText,
                         x + move + (width - fm.stringWidth(TText)) / 2,
                         ypos + move);
            count--;
            while (count > 0) {
                count--;
                int posm = pos + 1;
                int pos2 = text.indexOf("\\n", posm);
                if (pos2 < 0) {
                    pos2 = text.length();
                }
                // pos+2 skips the two-character marker; the last line runs to the end of the text.
                TText = text.substring(pos+2, pos2);
                ypos+=fm.getHeight();
                g.drawString(TText,
                             x + move + (width - fm.stringWidth(TText)) / 2,
                             ypos + move);
                pos = pos2;
            }
        } else {             //singleline text
            // Without markers the whole string is drawn once, centred horizontally, with its
            // baseline at y + yOff plus move.
            g.drawString(text, x + move +
                (width - fm.stringWidth(text)) / 2, y + move + yOff);
        }
    }
}
