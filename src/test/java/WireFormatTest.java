/*
 * Starts the applet viewer against a loopback server socket that the test holds itself. It reads
 * the applet's GET request, then writes binary messages in the old layouts and checks the shapes
 * the applet builds from them. start opens the socket and the viewer and sends the first window,
 * whose parameter string carries the GE version under test. send frames each Body with its length,
 * id, type and a zero clid, and shape polls the applet's shape list until the wanted id has
 * arrived. stop runs before each start and after each test, so each start gets a fresh socket and
 * viewer.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Font;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * Shape readers of old PWEB versions and the login encryption, through the program as it is
 * started for real: the host against this test's own server socket, which plays PWEB.
 */
@Timeout(60)
class WireFormatTest {
    /**
     * Each start reopens this on a new free loopback port, so a test that calls start several
     * times gets a new connection each time.
     */
    ServerSocket server;
    Socket conn;
    DataOutputStream out;
    /**
     * Null when nothing runs; stop checks it, so calling stop before any start or twice in a row
     * leaves the viewer alone.
     */
    PromosAppletViewer viewer;

    /** starts the applet as PWEB 151.0 and sends the first window with that GE version */
    PromosApplet start(String geVersion) throws Exception { return start(geVersion, "lib/"); }

    /** the same, with the code base in that folder of the test's server */
    PromosApplet start(String geVersion, String codeBaseFolder) throws Exception {
        // Tears down the viewer and sockets of an earlier start in the same test, as the polygon
        // test starts three times.
        stop();
        // Port 0 lets the system choose a free port, and the backlog of 5 leaves room for the
        // image connection that one test accepts after the screen connection.
        server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        int port = server.getLocalPort();
        // The port and the code base both point at this socket, so the screen connection and any
        // file the applet fetches arrive at the same server.
        viewer = PromosAppletViewer.open(new String[] {"port=" + port, "htmVersion=SUN",
            "codebase=http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + port + "/" + codeBaseFolder,
            "versionWeb=14", "versionMajor=151", "versionMinor=0", "width=400", "height=300"});
        // With a 15 second accept timeout, a viewer that never connects fails the test instead of
        // running into the 60 second limit.
        server.setSoTimeout(15000);
        conn = server.accept();
        assertTrue(readHead(conn.getInputStream()).startsWith("GET /PROMOS/PROMOSSUN#0;0;"));
        out = new DataOutputStream(conn.getOutputStream());
        // This is the first window, id 1, type 0: coordinates 0,0,400,300, a white background, two
        // option bytes, a title, and a parameter string ';'-separated with the GE version first.
        send(0, 1, body().s(0, 0, 400, 300).i(0xFFFFFF).b(0, 0).str8("old PWEB").str8(geVersion + ";;;"));
        return viewer.applet;
    }

    @AfterEach
    void stop() throws IOException {
        if (viewer != null) {
            // Other top-level windows, such as dialogs the applet opened, go first; then the
            // applet stops and its frame closes before the sockets do.
            for (Window w : Window.getWindows()) if (w != viewer.frame) w.dispose();
            viewer.applet.stop();
            viewer.frame.dispose();
            viewer = null;
        }
        if (conn != null) conn.close();
        if (server != null) server.close();
    }

    @Test
    void before151_69TheFontOptionsAreOneByteAndBefore161_32NoTransparencyByte() throws Exception {
        // In the text message, the old option byte 2 << 4 | 5 = 0x25 holds style 2 in the high
        // nibble and orientation 5 in the low one. The test expects these back as Font.BOLD and
        // orientation 5, with charset 0 because no charset byte is sent.
        PromosApplet applet = start("1.4.4.3");
        // text: coordinates, colours, frame width, options, then the old font options:
        // one byte style<<4 | orientation, size, font name, no charset, the text
        send(6, 2, body().s(10, 10, 200, 40).i(0x808080).i(0xFFFFFF).i(0).b(1, 0x20)
            .b(2 << 4 | 5, 14).str8("Dialog").str16("old text"));
        // rectangle: coordinates, colours, width, frame option, fill style, line style, no transparency
        send(2, 3, body().s(20, 50, 120, 110).i(0x000080).i(0xCCE0FF).b(3, 2, 1, 2));
        send(1, 4, body().s(11, 22, 333, 244).i(0x006600).b(0, 2));
        PromosLine line = shape(applet, 4);
        // The line is sent with colour 0x006600, style 0 and width 2. All five numbers are
        // compared as one string, so a failure shows every field at once.
        assertEquals("11 22 333 244 2", line.xs + " " + line.ys + " " + line.xe + " " + line.ye + " " + line.lineWidth);

        PromosText text = shape(applet, 2);
        assertEquals("old text", text.text);
        assertEquals(5, text.orientation);
        assertEquals(Font.BOLD, text.font.getStyle());
        assertEquals(14, text.fontsize);
        assertEquals(0, text.charset);

        PromosRectangle rect = shape(applet, 3);
        assertEquals("3 2 1 2", rect.linewidth + " " + rect.frameopt + " " + rect.nStyle + " " + rect.linestyle);
        assertEquals(0, rect.nTransp);
        assertFalse(rect.bNewTransp);
    }

    @Test
    void thePolygonsVisibleBitCountsFromGe14_43On() throws Exception {
        PromosApplet applet = start("1.4.4.2");
        send(5, 2, polygon(1));                              // visible bit (4) not set
        assertTrue(this.<PromosPolygon>shape(applet, 2).polygVisible);

        applet = start("1.4.4.3");
        send(5, 2, polygon(1));
        send(5, 3, polygon(1 | 4));
        assertTrue(this.<PromosPolygon>shape(applet, 3).polygVisible);
        assertFalse(this.<PromosPolygon>shape(applet, 2).polygVisible);

        applet = start("1.5.0.0");                           // GE 15.00: a later major version
        send(5, 2, polygon(1));
        assertFalse(this.<PromosPolygon>shape(applet, 2).polygVisible);
    }

    @Test
    void anOpenPolylineDrawsEverySegment() throws Exception {
        PromosApplet applet = start("1.4.4.3");
        // Option byte 4 is visible without the closed bit 1, with the points (10,10), (60,10) and
        // (60,50). Pixel (60,30) lies only on the second, vertical segment, so its turning
        // 0xFF000080 (the opaque foreground colour) shows that segment was drawn.
        send(5, 2, body().i(0x000080).i(0xCCE0FF).b(1, 0, 0).s(3).b(4, 2).s(10, 10, 60, 10, 60, 50));   // open, visible
        shape(applet, 2);
        BufferedImage img = (BufferedImage) applet.img;
        AppletHarness.waitFor("the second segment", () -> img.getRGB(60, 30) == 0xFF000080);
    }

    @Test
    void anImageComesFromTheCodeBasesParentFolderAsItIsSpelt() throws Exception {
        // The code base ends in /Plant/lib/ and the image path is img/logo.png. The request must
        // go one folder above lib, to /Plant/img/logo.png, with the path's case as sent.
        start("1.4.4.3", "Plant/lib/");
        send(8, 2, body().s(10, 10, 42, 42).s(0).str8("img/logo.png"));
        // The image request comes on a second connection to the same server socket while the
        // screen connection stays open.
        try (Socket img = server.accept()) {
            String head = readHead(img.getInputStream());
            assertTrue(head.startsWith("GET /Plant/img/logo.png "), head);
        }
    }

    @Test
    void aResentComboBoxKeepsOnlyTheNewItemsAndResentRadiosOfAGroupShareIt() throws Exception {
        PromosApplet applet = start("1.4.4.3");
        // Id 2 is sent twice. The second list, Low|Medium, must replace the first, which leaves
        // two items with Low selected.
        send(16, 2, control(0, "Medium").str16("Low|Medium|High"));
        send(16, 2, control(0, "Low").str16("Low|Medium"));
        send(14, 3, control(0, "Auto").str16("mode"));
        send(14, 4, control(0, "Manual").str16("mode"));
        send(14, 4, control(0, "Manual").str16("mode"));      // the second message groups: Manual first
        send(14, 3, control(1, "Auto").str16("mode"));
        send(14, 4, control(1, "Manual").str16("mode"));
        send(1, 9, body().s(0, 0, 1, 1).i(0).b(0, 1));         // a line after them: all are read
        shape(applet, 9);
        ProComboBox cb = this.<PromosCombobox>shape(applet, 2).combobox;
        assertEquals(2, cb.getItemCount());
        assertEquals("Low", cb.getSelectedItem());
        assertFalse(this.<PromosRadio>shape(applet, 3).radiobut.isSelected());
        assertTrue(this.<PromosRadio>shape(applet, 4).radiobut.isSelected());
    }

    @Test
    void encryptHidesEachCharBehindRandomNibblesPlusARandomPaddingChar() {
        // For each start value, 11 characters plus one padding char give 12 pairs, or 24 chars.
        // decode, which ignores start, gets the text back, so the decoding does not depend on
        // start.
        for (int start : new int[] {1, 50, 100}) {
            String enc = GCONST.encrypt("Operator 7!", start);
            assertEquals(2 * 12, enc.length(), "start " + start);
            assertEquals("Operator 7!", decode(enc), "start " + start);
        }
        // Two calls with equal arguments must differ, so the output cannot be a function of the
        // text and start alone.
        assertNotEquals(GCONST.encrypt("promos", 1), GCONST.encrypt("promos", 1));
    }

    // ---------------------------------------------------------------- helpers

    /** per pair k: en = low nibble of b1, high nibble of b2; char = en - 0x6f - (2k % 24); the last is padding */
    static String decode(String enc) {
        // Worked example: for k = 0 and 'O' (0x4F), en = 0x4F + 0x6F = 0xBE, so the first char has
        // low nibble 0xB and the second has high nibble 0xE. At k = 12 the offset 2k % 24 wraps
        // back to 0. enc must hold at least one pair, because the last decoded char is dropped as
        // padding.
        StringBuilder sb = new StringBuilder();
        for (int k = 0; 2 * k + 1 < enc.length(); k++) {
            int en = ((enc.charAt(2 * k) & 0x0f) << 4) | ((enc.charAt(2 * k + 1) >> 4) & 0x0f);
            sb.append((char) ((en - 0x6f - (2 * k % 24)) & 0xff));
        }
        return sb.substring(0, sb.length() - 1);
    }

    /** closed polygon of three points in the old format (no transparency byte) */
    static Body polygon(int opt) {
        return body().i(0x000080).i(0xCCE0FF).b(1, 0, 0).s(3).b(opt, 2).s(10, 10, 60, 10, 35, 50);
    }

    /** radio button or combo box up to its text in the old format; opt 1: selected */
    static Body control(int opt, String text) {
        // Coordinates, three colours, frame width 0 and the option byte (bit 1 selects) come
        // first. Then the old one-byte font options, 3 (style 0, orientation 3), then size 12, the
        // font name and the text. The caller appends the item list or the group name.
        return body().s(10, 100, 110, 125).i(0x808080).i(0xFFFFFF).i(0).b(0, opt).b(3, 12).str8("Dialog").str16(text);
    }

    @SuppressWarnings("unchecked")
    <T extends PromosShape> T shape(PromosApplet applet, int id) {
        AppletHarness.waitFor("shape " + id, () -> {
            // Both the size and the stored id are checked, under the lock of the list itself. This
            // way a slot is only taken once the shape with that id sits in it.
            synchronized (applet.vectA) { return id < applet.vectA.size() && applet.vectA.get(id).id == id; }
        });
        // The cast is unchecked, so asking for the wrong shape class fails with a
        // ClassCastException where the caller uses the result.
        return (T) applet.vectA.get(id);
    }

    void send(int type, int id, Body body) throws IOException {
        byte[] b = body.toByteArray();
        // The length counts all that follows it: id (2), type (1), clid (2) and the body, hence 5
        // plus the body length.
        out.writeShort(5 + b.length);
        out.writeShort(id);
        out.writeByte(type);
        out.writeShort(0);
        out.write(b);
        out.flush();
    }

    static String readHead(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        // Reading byte by byte takes nothing past the blank line from the stream. At end of stream
        // the loop stops and returns what it has read so far.
        while (!sb.toString().endsWith("\r\n\r\n")) {
            int c = in.read();
            if (c < 0) break;
            sb.append((char) c);
        }
        return sb.toString();
    }

    static Body body() { return new Body(); }

    /** a message body, big endian */
    static class Body extends ByteArrayOutputStream {
        /**
         * Each value becomes two bytes, high byte first. ByteArrayOutputStream.write keeps only
         * the low 8 bits, so bits above 16 are dropped.
         */
        Body s(int... v) { for (int x : v) { write(x >>> 8); write(x); } return this; }
        Body b(int... v) { for (int x : v) write(x); return this; }
        /**
         * For example, i(0xCCE0FF) calls s(0xCC, 0xCCE0FF) and writes 00 CC E0 FF, four bytes big
         * endian.
         */
        Body i(int v) { return s(v >>> 16, v); }
        /**
         * One length byte, then one byte per char: only strings of up to 255 chars, each at most
         * 0xFF, come out as written.
         */
        Body str8(String t) { b(t.length()); for (char c : t.toCharArray()) write(c); return this; }
        Body str16(String t) { s(t.length()); for (char c : t.toCharArray()) write(c); return this; }
    }
}
