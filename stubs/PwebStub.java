/*
 * PwebStub - a plain STAND-IN for the ProMoS PWEB server, NOT a rebuild of it.
 *
 * The VisiPlus applet (PromosApplet) talks to the plant's PWEB server, which commands
 * other machines. That server is not rebuilt here: this one file speaks just enough of
 * its wire format, with a small made-up "plant", for all the applet does to run,
 * and prints every message it receives in readable form (one "recv ..." line each).
 * No dependency on the applet's classes, no build step:
 *
 *     java stubs/PwebStub.java [port]        (port 8080 by default; loopback only)
 *
 * Web files come from the folder stubs/web (relative to the working directory, or the
 * system property pweb.web), e.g. http://localhost:PORT/img/logo.png.
 *
 * Requests (first line of a connection): GET /PROMOS/<req>#... a screen (PROMOSSUN or PROMOS
 * is the main screen, anything else a pop-up sub-screen), /ALARM/ the alarm viewer,
 * /PROTO/ the protocol viewer, /PLIST/ the P-list; any other GET is plain HTTP/1.0.
 *
 * Main screen buttons (shape ids; a mouse RELEASE, event 1 subtype 1, triggers them):
 *   30 Pop-up screen        window type 0, request SUBSCREEN (served as a sub-screen)
 *   31 Login                window type 1 (login dialog)          -> answers event 3
 *   32 Message box          window type 2
 *   33 Time and date        window type 3 (start time dialog)     -> event 6
 *   34 Value input          window type 4 (process value)         -> event 7
 *   35 Time window          window type 5                         -> event 8
 *   36 Change password      window type 6                         -> event 12
 *   37 Filter dialog        window type 7                         -> event 14
 *   38 Alarm viewer         window type 8  (applet opens /ALARM/)
 *   39 Protocol viewer      window type 9  (applet opens /PROTO/)
 *   40 P-list               window type 10 (applet opens /PLIST/PLIST_DEMO;;)
 *   41 Engineering warning  window type 11
 *   42 Document             type 11  doc/manual.htm, frame _blank
 *   43 Link                 type 15  http://localhost:PORT/doc/manual.htm, frame _blank
 *   44 Beep                 type 10  tool option 3
 *   45 Background           type 132, id = 16-bit colour, alternating 0x80FF / 0xFFC0
 *   46 Remove shape         type 129 for the oval (id 6); pressed again it sends the oval back
 *   47 Clear all            type 128, then one second later the screen's shapes again
 * Other main-screen shapes: 1 title text, 2 caption, 3 line, 4 rectangle, 5 rounded
 * rectangle, 6 oval, 7 polygon, 8 image img/logo.png, 9 image caption, 10 process value
 * text, 11 check box "Pump P1", 12 its text, 13/14 radio buttons Auto/Manual (group
 * "mode"), 15 their text, 16 combo box Low|Medium|High, 17 its text, 18 edit box (process
 * value), 19 its label, 20 start time, 21 time window, 22 filter, 23 user, 24 last event.
 * Answers: value (7) and edit box (15) set the process value (0..100; resend texts 10 and
 * edit box 18), check box click toggles it, radio click selects it, combo (16) is shown in
 * text 17, start time (6), time window (8), filter (14) in texts 20-22; login (3) checks the
 * user table and answers with a message box "Welcome <user>" / "Wrong user or password" /
 * "Logged out" (empty user); change-password request (11) answers with window type 6;
 * password change (12) checks the old password, stores the new one, answers with a message
 * box; close (5) ends a session. A net check (134) and "too many users" (135) follow the screen.
 * Users: admin/promos, operator/op (changes last as long as the stand-in runs).
 *
 * Sub-screen (request SUBSCREEN): a few shapes of its own and a frame background (12), button 6 Beep, button 7 Close
 * (sends 136, clear all and end). Alarm viewer: 5 current alarms (status 1-3, priority
 * 1-5), 2 history ones; acknowledge 9/1, quit all 9/9, priority 9/4..8, filter clear 9/10,
 * load screen 9/11, filter set 13. Protocol viewer: protocols Events, Operator, System;
 * open 10/1, filter clear 10/10. P-list: title and columns (38), a few rows (39).
 *
 * Wire format (big endian): server -> applet: ushort length of what follows, ushort id,
 * ubyte type, ushort clid, body. Applet -> server: ushort len (not trusted), ubyte type,
 * ubyte subtype, then a body that depends on type/subtype (see Session.read).
 * Log lines: "recv type=T sub=S id=I <fields> <answer> [session]", e.g.
 * recv type=16 sub=1 id=16 text="High" combo-box [main], recv type=3 login user="admin" ok=true ...
 * Plain Java 8; tests use new PwebStub(0), getPort(), start(), received(), close().
 */

import java.io.*;
import java.net.*;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.atomic.AtomicInteger;

public class PwebStub {

    static final Charset CS = Charset.forName("ISO-8859-1");
    static final String MAIN_TITLE = "ProMoS VisiPlus demo plant";
    static final String GE_VERSION = "1.4.4.3;;;";
    static final String FONT = "Arial";
    static final int BG = 0xE8ECF0, WHITE = 0xFFFFFF, BLACK = 0, GREY = 0x808080, NAVY = 0x003366;

    static final int B_POPUP = 30, B_LOGIN = 31, B_MSG = 32, B_TIME = 33, B_VALUE = 34,
            B_TIMEWIN = 35, B_CHGPW = 36, B_FILTER = 37, B_ALARM = 38, B_PROT = 39, B_PLIST = 40,
            B_ENG = 41, B_DOC = 42, B_LINK = 43, B_BEEP = 44, B_BG = 45, B_REMOVE = 46, B_CLEAR = 47;
    static final String[] BUTTONS = {"Pop-up screen", "Login", "Message box", "Time and date",
            "Value input", "Time window", "Change password", "Filter dialog", "Alarm viewer",
            "Protocol viewer", "P-list", "Engineering warning", "Document", "Link", "Beep",
            "Background", "Remove shape", "Clear all"};
    static final String[] SHAPES = {"", "title", "caption", "line", "rectangle", "rounded rectangle",
            "oval", "polygon", "image", "image caption", "process value", "check box", "pump text",
            "radio Auto", "radio Manual", "mode text", "combo box", "level text", "edit box",
            "edit label", "start time", "time window", "filter", "user", "last event"};

    private final ServerSocket server;
    private final List<String> log = Collections.synchronizedList(new ArrayList<String>());
    private final Set<Socket> clients = Collections.synchronizedSet(new HashSet<Socket>());
    private final AtomicInteger sessionCount = new AtomicInteger();
    private final Plant plant = new Plant();
    private final File webRoot = new File(System.getProperty("pweb.web", "stubs/web"));
    private volatile boolean closed;
    private Thread acceptThread;

    public PwebStub(int port) {
        try {
            server = new ServerSocket();
            server.setReuseAddress(true);
            server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        } catch (IOException e) {
            throw new UncheckedIOException("PwebStub: cannot listen on port " + port, e);
        }
    }

    public int getPort() { return server.getLocalPort(); }
    /** Starts the accept loop on a daemon thread; one thread per connection. */
    public synchronized void start() {
        if (acceptThread != null) return;
        acceptThread = new Thread(new Runnable() { public void run() { acceptLoop(); } }, "pweb-accept");
        acceptThread.setDaemon(true);
        acceptThread.start();
    }

    public void close() {
        closed = true;
        try { server.close(); } catch (IOException e) { /* closing anyway */ }
        List<Socket> open;
        synchronized (clients) { open = new ArrayList<Socket>(clients); }
        for (Socket s : open) try { s.close(); } catch (IOException e) { /* closing anyway */ }
    }

    /** A copy of every received message, in readable form, in arrival order. */
    public List<String> received() {
        synchronized (log) { return new ArrayList<String>(log); }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        PwebStub stub = new PwebStub(port);
        stub.start();
        System.out.println("PWEB stand-in (not the real PWEB) listening on "
                + InetAddress.getLoopbackAddress().getHostAddress() + ":" + stub.getPort()
                + ", web files from " + stub.webRoot.getAbsolutePath());
        stub.acceptThread.join();
    }

    void recv(String line) { log.add(line); System.out.println(line); }
    static void say(String line) { System.out.println(line); }

    private void acceptLoop() {
        while (!closed) {
            final Socket s;
            try { s = server.accept(); } catch (IOException e) { if (!closed) say("accept failed: " + e); return; }
            clients.add(s);
            if (closed) { try { s.close(); } catch (IOException e) { /* closing anyway */ } return; }
            Thread t = new Thread(new Runnable() { public void run() { serve(s); } },
                    "pweb-conn-" + s.getPort());
            t.setDaemon(true);
            t.start();
        }
    }

    private void serve(Socket s) {
        String who = "conn";
        try {
            s.setTcpNoDelay(true);
            InputStream in = s.getInputStream();
            String head = readHead(in);
            if (head == null || head.isEmpty()) return;
            String line = head.split("\r?\n", 2)[0];
            if (!line.startsWith("GET ")) {
                recv("recv " + line + " -> 400");
                http(s.getOutputStream(), "400 Bad Request", "text/plain", "only GET\n".getBytes(CS));
                return;
            }
            int e = line.indexOf(" HTTP/", 4);
            String target = (e > 0 ? line.substring(4, e) : line.substring(4)).trim();
            int hash = target.indexOf('#');
            String path = hash >= 0 ? target.substring(0, hash) : target;
            String tail = hash >= 0 ? target.substring(hash + 1) : "";
            String kind = path.replaceFirst("^/(PROMOS|ALARM|PROTO|PLIST)/.*", "$1");
            if (kind.equals(path)) { serveFile(s, path); return; }
            int n = sessionCount.incrementAndGet();
            String p1 = path.substring(kind.length() + 2).split(";", -1)[0];
            Session ses;
            if (kind.equals("ALARM")) ses = new AlarmSession(this, s, "alarm", n);
            else if (kind.equals("PROTO")) ses = new ProtSession(this, s, "proto", n);
            else if (kind.equals("PLIST")) ses = new PlistSession(this, s, "plist", n, p1);
            else if (p1.equals("PROMOSSUN") || p1.equals("PROMOS")) ses = new MainSession(this, s, "main", n);
            else ses = new SubSession(this, s, "screen:" + p1, n, p1);
            who = ses.name;
            recv("recv GET " + path + (tail.isEmpty() ? "" : " #" + tail) + " session=" + ses.name + " clid=" + n);
            ses.run();
            say("end session " + ses.name + " clid=" + n);
        } catch (EOFException ex) {
            say("end session " + who + " (connection closed)");
        } catch (IOException ex) {
            if (!closed) say("end session " + who + ": " + ex);
        } finally {
            clients.remove(s);
            try { s.close(); } catch (IOException ex) { /* closing anyway */ }
        }
    }

    /** Reads the request line and the header lines up to the blank line, byte by byte. */
    static String readHead(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int c, nl = 0;
        while ((c = in.read()) != -1) {
            b.write(c);
            if (c == '\n') { if (++nl == 2) break; } else if (c != '\r') nl = 0;
            if (b.size() > 16384) break;
        }
        return c == -1 && b.size() == 0 ? null : new String(b.toByteArray(), CS).trim();
    }

    // ------------------------------------------------------------------ plain HTTP

    private void serveFile(Socket s, String path) throws IOException {
        int q = path.indexOf('?');
        String rel = (q >= 0 ? path.substring(0, q) : path).replaceFirst("^/+", "");
        File f = new File(webRoot, rel);
        OutputStream out = s.getOutputStream();
        if (!rel.contains("..") && f.isFile()) {
            byte[] data = java.nio.file.Files.readAllBytes(f.toPath());
            recv("recv GET " + path + " -> 200 (" + data.length + " bytes)");
            http(out, "200 OK", contentType(rel), data);
        } else if (rel.equals("doc/manual.htm")) {
            byte[] data = ("<html><head><title>Manual</title></head><body><h1>PWEB stand-in</h1>"
                    + "<p>Built-in page of the PWEB stand-in (not the real ProMoS server).</p></body></html>\n").getBytes(CS);
            recv("recv GET " + path + " -> 200 built-in");
            http(out, "200 OK", "text/html", data);
        } else {
            recv("recv GET " + path + " -> 404");
            http(out, "404 Not Found", "text/plain", ("not found: " + rel + "\n").getBytes(CS));
        }
    }

    static String contentType(String p) {
        String l = p.toLowerCase(), ext = l.substring(l.lastIndexOf('.') + 1);
        String[] t = {"png", "image/png", "gif", "image/gif", "jpg", "image/jpeg", "jpeg", "image/jpeg", "htm", "text/html",
                "html", "text/html", "css", "text/css", "js", "application/javascript", "txt", "text/plain"};
        for (int i = 0; i < t.length; i += 2) if (t[i].equals(ext)) return t[i + 1];
        return "application/octet-stream";
    }

    static void http(OutputStream out, String status, String type, byte[] body) throws IOException {
        String h = "HTTP/1.0 " + status + "\r\nContent-Type: " + type + "\r\nContent-Length: " + body.length
                + "\r\nConnection: close\r\n\r\n";
        out.write(h.getBytes(CS));
        out.write(body);
        out.flush();
    }

    // ------------------------------------------------------------------ message bodies

    /** Builds a message body, big endian like DataOutputStream. */
    static final class Body {
        final ByteArrayOutputStream b = new ByteArrayOutputStream();
        Body u8(int v) { b.write(v & 0xff); return this; }
        Body u16(int v) { b.write((v >>> 8) & 0xff); b.write(v & 0xff); return this; }
        Body i32(int v) { return u16(v >>> 16).u16(v); }
        Body str8(String s) { byte[] x = cut(s, 255); u8(x.length); b.write(x, 0, x.length); return this; }
        Body str16(String s) { byte[] x = cut(s, 65535); u16(x.length); b.write(x, 0, x.length); return this; }
        static byte[] cut(String s, int max) { byte[] x = s.getBytes(CS); return x.length <= max ? x : Arrays.copyOf(x, max); }
    }

    static Body coords(int x, int y, int x2, int y2) { return new Body().u16(x).u16(y).u16(x2).u16(y2); }

    /** Font options of the new format (PWEB >= 151.98), then the text. style: 1 italic, 2 bold. */
    static Body font(Body b, int orient, int style, int size, String text) {
        return b.u16(orient).u8(style << 4).u8(size).str8(FONT).u16(0).str16(text);
    }

    /** Window message (type 0): the first on a screen connection, or one that opens a window. */
    static Body window(int x, int y, int x2, int y2, int bg, int opt, int wintype, String title, String params) {
        return coords(x, y, x2, y2).i32(bg).u8(opt).u8(wintype).str8(title).str8(params);
    }

    static Body line(int xs, int ys, int xe, int ye, int color, int style, int width) {
        return coords(xs, ys, xe, ye).i32(color).u8(style).u8(width);
    }

    /** Rectangle (2) and oval (4); opt colour/style: fg, bg, width, frameopt 2 (fill+frame), opaque. */
    static Body rect(int x, int y, int x2, int y2, int fg, int bg) {
        return coords(x, y, x2, y2).i32(fg).i32(bg).u8(2).u8(2).u8(0).u8(0).u8(1);
    }

    static Body roundRect(int x, int y, int x2, int y2, int r, int fg, int bg) {
        return coords(x, y, x2, y2).u8(r).u8(r).i32(fg).i32(bg).u8(2).u8(2).u8(0).u8(0).u8(1);
    }

    /** Closed (1) and visible (4) polygon with frame and fill, opaque. */
    static Body polygon(int fg, int bg, int... pts) {
        Body b = new Body().i32(fg).i32(bg).u8(2).u8(0).u8(0).u16(pts.length / 2).u8(1 | 4).u8(2).u8(1);
        for (int v : pts) b.u16(v);
        return b;
    }

    /** Layout shared by text (6), check box (13), radio (14), combo box (16) and edit box (17). */
    static Body textLike(int x, int y, int x2, int y2, int fg, int bg, int tc, int fw, int opt,
                         int orient, int style, int size, String text) {
        return font(coords(x, y, x2, y2).i32(fg).i32(bg).i32(tc).u8(fw).u8(opt), orient, style, size, text);
    }

    /** Framed, clipped, left aligned and vertically centred text. */
    static Body text(int x, int y, int x2, int y2, String text) {
        return textLike(x, y, x2, y2, GREY, WHITE, BLACK, 1, 0x20, 3, 0, 12, text);
    }

    /** Push button: 0x10 initialised (takes the mouse), 0x20 clip; centred bold label. */
    static Body button(int x, int y, int x2, int y2, String label) {
        return font(coords(x, y, x2, y2).i32(WHITE).i32(0xD4D0C8).i32(GREY).i32(BLACK).u8(2).u8(0x10 | 0x20),
                4, 2, 12, label);
    }

    static Body image(int x, int y, int x2, int y2, String path) {
        return coords(x, y, x2, y2).u16(0x8000).str8(path);
    }

    // ------------------------------------------------------------------ plant state

    static final class Alarm {
        final int prio; final String text, dms, screen, date, time; int status;
        Alarm(int prio, String text, int status, String dms, String screen, int minutesAgo) {
            this.prio = prio; this.text = text; this.status = status; this.dms = dms; this.screen = screen;
            Date d = new Date(System.currentTimeMillis() - minutesAgo * 60000L);
            date = new SimpleDateFormat("dd.MM.yyyy").format(d);
            time = new SimpleDateFormat("HH:mm:ss").format(d);
        }
        String record() { return prio + "|" + text + "|" + date + "|" + time + "|" + dms + "|" + screen; }
    }

    /** The made-up plant; shared by all sessions of one stand-in. */
    static final class Plant {
        String value = "42", pump = "off", mode = "Auto", level = "Medium", user = "";
        boolean pumpOn;
        String startTime = "-", timeWindow = "1440", timeWindowText = "-", filter = "-";
        final Map<String, String> users = new LinkedHashMap<String, String>();
        final List<Alarm> current = new ArrayList<Alarm>(), history = new ArrayList<Alarm>();
        Plant() {
            users.put("admin", "promos");
            users.put("operator", "op");
            current.add(new Alarm(1, "Boiler pressure high", 1, "PLANT:BOILER:PRESS", "SUBSCREEN", 3));
            current.add(new Alarm(2, "Pump P1 failure", 2, "PLANT:PUMP1:FAULT", "PUMPS", 12));
            current.add(new Alarm(3, "Tank level low", 3, "PLANT:TANK:LEVEL", "", 25));
            current.add(new Alarm(4, "Filter F1 dirty", 1, "PLANT:FILTER1:DIRTY", "", 47));
            current.add(new Alarm(5, "Door D3 open", 2, "PLANT:DOOR3:OPEN", "ENTRY", 65));
            history.add(new Alarm(2, "Mains power lost", 3, "PLANT:POWER:MAINS", "", 600));
            history.add(new Alarm(4, "Fan F2 overload", 3, "PLANT:FAN2:OVERLOAD", "", 1500));
        }
    }

    /** Decodes GCONST.encrypt: per byte pair k, en = low nibble of b1, high nibble of b2. */
    static String decrypt(String enc) {
        byte[] b = enc.getBytes(CS);
        StringBuilder sb = new StringBuilder();
        for (int k = 0; 2 * k + 1 < b.length; k++) {
            int en = ((b[2 * k] & 0x0f) << 4) | ((b[2 * k + 1] >> 4) & 0x0f);
            sb.append((char) ((en - 0x6f - (2 * k % 24)) & 0xff));
        }
        if (sb.length() > 0) sb.setLength(sb.length() - 1);   // random padding char
        return sb.toString();
    }

    // ------------------------------------------------------------------ events from the applet

    static final class Event {
        int type, sub, id, clid, x, y, w, h, owner, mods, code; char ch;
        String text, user, pw, newpw, extra; boolean longForm, logged;
    }

    static String q(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') b.append('\\').append(c);
            else if (c < 32 || c > 126) b.append(String.format("\\u%04x", (int) c));
            else b.append(c);
        }
        return b.append('"').toString();
    }

    // ------------------------------------------------------------------ sessions

    abstract static class Session {
        final PwebStub stub; final Plant plant;
        final Socket sock; final DataInputStream in; final OutputStream out; final String name; final int clid;
        boolean done;

        Session(PwebStub stub, Socket s, String name, int clid) throws IOException {
            this.stub = stub; plant = stub.plant; sock = s; this.name = name; this.clid = clid;
            in = new DataInputStream(s.getInputStream());
            out = s.getOutputStream();
        }

        void send(int type, int id, Body body) throws IOException {
            byte[] data = body == null ? new byte[0] : body.b.toByteArray();
            Body h = new Body().u16(5 + data.length).u16(id).u8(type).u16(clid);
            synchronized (out) {
                out.write(h.b.toByteArray());
                out.write(data);
                out.flush();
            }
        }

        void sendTold(int type, int id, Body body, String what) throws IOException {
            say("send type=" + type + " id=" + id + " " + what + " [" + name + "]");
            send(type, id, body);
        }

        /** Opens a window or dialog (type 0) of the given window type. */
        void openWindow(int id, int wintype, String title, String params) throws IOException {
            sendTold(0, id, window(0, 0, 400, 300, BG, 0x70, wintype, title, params),
                    "window wintype=" + wintype + " title=" + q(title));
        }

        void messageBox(String title, String text) throws IOException { openWindow(50, 2, title, text); }

        String str8() throws IOException { byte[] x = new byte[in.readUnsignedByte()]; in.readFully(x); return new String(x, CS); }

        /** Reads one event; the length field is not trusted, the body follows type and subtype. */
        Event read() throws IOException {
            Event e = new Event();
            try { in.readUnsignedShort(); } catch (EOFException eof) { return null; }
            e.type = in.readUnsignedByte();
            e.sub = in.readUnsignedByte();
            if (e.type == 2) {
                e.ch = in.readChar(); e.clid = in.readUnsignedShort(); e.mods = in.readInt(); e.code = in.readInt();
                return e;
            }
            e.id = in.readUnsignedShort();
            e.clid = in.readUnsignedShort();
            switch (e.type) {
                case 1: case 4: case 5: case 11: case 13: break;
                case 3: e.user = decrypt(str8()); e.pw = decrypt(str8()); e.owner = in.readByte(); break;
                case 12: e.user = decrypt(str8()); e.pw = decrypt(str8()); e.newpw = decrypt(str8()); e.owner = in.readByte(); break;
                case 6: case 7: case 8: case 14: case 15: case 16: e.text = str8(); break;
                case 9: case 10:
                    boolean shortForm = e.type == 9 ? (e.sub >= 4 && e.sub <= 8) || e.sub == 10 : e.sub == 10;
                    if (!shortForm) {
                        e.longForm = true;
                        e.x = in.readShort(); e.y = in.readShort(); e.w = in.readShort(); e.h = in.readShort();
                        e.text = str8();
                    }
                    break;
                default:   // unknown: keep whatever has arrived already
                    StringBuilder x = new StringBuilder();
                    while (in.available() > 0) x.append(String.format("%02x", in.readUnsignedByte()));
                    e.extra = x.toString();
            }
            return e;
        }

        String head(Event e) {
            String t = "recv type=" + e.type;
            switch (e.type) {
                case 1: return t + " sub=" + e.sub + " id=" + e.id + " mouse=" + (e.sub == 0 ? "press" : e.sub == 1 ? "release" : "" + e.sub);
                case 2: return t + " key sub=" + e.sub + " char=" + (e.ch >= 32 && e.ch < 127 ? "'" + e.ch + "'" : String.format("\\u%04x", (int) e.ch))
                        + " code=" + e.code + " mods=" + e.mods;
                case 3: return t + " login user=" + q(e.user);
                case 4: return t + " sub=" + e.sub + " netcheck-answer";
                case 5: return t + " sub=" + e.sub + " id=" + e.id + " close";
                case 11: return t + " sub=" + e.sub + " id=" + e.id + " chgpw-request";
                case 12: return t + " chgpw user=" + q(e.user);
                case 13: return t + " sub=" + e.sub + " id=" + e.id + " filter-set";
                default:
                    String s = t + " sub=" + e.sub + " id=" + e.id;
                    if (e.text != null) s += " text=" + q(e.text);
                    if (e.longForm) s += " rect=" + e.x + "," + e.y + "," + e.w + "," + e.h;
                    if (e.extra != null) s += " extra=" + e.extra;
                    return s;
            }
        }

        /** Logs the event (before any answer goes out); note is appended. */
        void logEv(Event e, String note) {
            if (e.logged) return;
            e.logged = true;
            String tail = "";
            if (e.type == 3 || e.type == 12) tail = " id=" + e.id + " owner=" + e.owner;
            stub.recv(head(e) + (note == null || note.isEmpty() ? "" : " " + note) + tail + " [" + name + "]");
        }

        void run() throws IOException {
            begin();
            while (!done) {
                Event e = read();
                if (e == null) break;
                handle(e);
                logEv(e, "");
                if (e.type == 5) done = true;
            }
        }

        abstract void begin() throws IOException;
        abstract void handle(Event e) throws IOException;
    }

    // ------------------------------------------------------------------ main screen

    static final class MainSession extends Session {
        boolean ovalRemoved;
        int bgIndex;
        String last = "screen sent";

        MainSession(PwebStub st, Socket s, String name, int clid) throws IOException { super(st, s, name, clid); }

        void begin() throws IOException {
            sendTold(0, 1, window(0, 0, 1000, 700, BG, 0, 0, MAIN_TITLE, GE_VERSION), "first window " + q(MAIN_TITLE));
            synchronized (plant) { sendShapes(); }
            sendTold(134, 0, null, "net check");
            sendTold(135, 0, null, "too many users (the applet only logs it)");
        }

        void sendShapes() throws IOException {
            send(6, 1, textLike(0, 0, 1000, 40, NAVY, NAVY, WHITE, 1, 0x20, 4, 2, 18,
                    "ProMoS VisiPlus - PWEB stand-in (not the real PWEB server)"));
            send(6, 2, textLike(20, 50, 300, 70, BG, BG, NAVY, 0, 0x60, 3, 2, 12, "Shapes of every kind"));
            send(1, 3, line(20, 80, 460, 80, NAVY, 0, 2));
            send(2, 4, rect(20, 95, 110, 155, 0x000080, 0x6699CC));
            send(3, 5, roundRect(130, 95, 220, 155, 20, 0x006600, 0x99CC99));
            if (!ovalRemoved) send(4, 6, rect(240, 95, 330, 155, 0x800000, 0xFFCC66));
            send(5, 7, polygon(0x663399, 0xCC99FF, 350, 155, 395, 95, 440, 155));
            send(8, 8, image(20, 170, 84, 234, "img/logo.png"));
            send(10, 0, new Body().u8(4));   // repaint once the image has arrived
            send(6, 9, textLike(100, 185, 460, 215, BG, BG, BLACK, 0, 0x60, 3, 1, 12, "Image img/logo.png from the stand-in"));
            sendValue();
            sendPump();
            sendMode();
            send(16, 16, comboBox());
            send(6, 17, text(220, 380, 460, 405, "Level: " + plant.level));
            send(6, 19, textLike(220, 420, 460, 445, BG, BG, GREY, 0, 0x60, 3, 1, 11, "<- type a value (0..100), Enter"));
            sendInfo();
            for (int i = 0; i < BUTTONS.length; i++) {
                int col = i / 9, row = i % 9, x = 500 + col * 250, y = 60 + row * 50;
                send(7, B_POPUP + i, button(x, y, x + 230, y + 40, BUTTONS[i]));
            }
            sendLast();
            say("send screen: shapes 1-24, buttons 30-47 [" + name + "]");
        }

        Body comboBox() {
            return textLike(20, 380, 200, 405, GREY, WHITE, BLACK, 1, 0, 3, 0, 12, plant.level).str16("Low|Medium|High");
        }

        void sendValue() throws IOException {
            send(6, 10, textLike(20, 250, 460, 285, NAVY, WHITE, 0x000080, 2, 0x20, 3, 2, 16, "Process value: " + plant.value));
            send(17, 18, textLike(20, 420, 200, 445, GREY, WHITE, BLACK, 1, 0, 0, 0, 12, plant.value));
        }

        void sendPump() throws IOException {
            send(13, 11, textLike(20, 300, 200, 325, GREY, BG, BLACK, 0, plant.pumpOn ? 1 : 0, 3, 0, 12, "Pump P1 running"));
            send(6, 12, text(220, 300, 460, 325, "Pump P1: " + plant.pump));
        }

        void sendMode() throws IOException {
            boolean auto = plant.mode.equals("Auto");
            send(14, 13, textLike(20, 340, 130, 365, GREY, BG, BLACK, 0, auto ? 1 : 0, 3, 0, 12, "Auto").str16("mode"));
            send(14, 14, textLike(140, 340, 250, 365, GREY, BG, BLACK, 0, auto ? 0 : 1, 3, 0, 12, "Manual").str16("mode"));
            send(6, 15, text(270, 340, 460, 365, "Mode: " + plant.mode));
        }

        void sendInfo() throws IOException {
            send(6, 20, text(20, 470, 460, 495, "Start time: " + plant.startTime));
            send(6, 21, text(20, 505, 460, 530, "Time window: " + plant.timeWindowText));
            String f = plant.filter.length() > 60 ? plant.filter.substring(0, 60) + "..." : plant.filter;
            send(6, 22, text(20, 540, 460, 565, "Filter: " + f));
            send(6, 23, text(20, 575, 460, 600, "User: " + (plant.user.isEmpty() ? "-" : plant.user)));
        }

        void sendLast() throws IOException {
            send(6, 24, textLike(20, 640, 980, 670, GREY, 0xFFFFE0, BLACK, 1, 0x20, 3, 0, 12, "Last: " + last));
        }

        String shapeName(int id) {
            if (id >= B_POPUP && id <= B_CLEAR) return BUTTONS[id - B_POPUP];
            return id < SHAPES.length ? SHAPES[id] : "";
        }

        /** Accepts 0..100 (',' or '.'), returns the trimmed text or null. */
        String checkValue(String t) {
            String v = t.trim().replace(',', '.');
            try {
                double d = Double.parseDouble(v);
                return d >= 0 && d <= 100 ? v : null;
            } catch (NumberFormatException ex) { return null; }
        }

        void handle(Event e) throws IOException {
            synchronized (plant) { handleLocked(e); }
        }

        private void handleLocked(Event e) throws IOException {
            switch (e.type) {
                case 1:
                    logEv(e, "name=" + q(shapeName(e.id)));
                    if (e.sub == 1) click(e.id);
                    break;
                case 3: {
                    boolean logout = e.user.isEmpty();
                    boolean ok = logout || e.pw.equals(plant.users.get(e.user));
                    logEv(e, "ok=" + ok + (logout ? " logout" : ""));
                    if (ok) plant.user = logout ? "" : e.user;
                    last = logout ? "logged out" : ok ? "login " + e.user : "login refused for " + e.user;
                    sendInfo(); sendLast();   // before the (modal) message box
                    messageBox("Login", logout ? "Logged out" : ok ? "Welcome " + e.user : "Wrong user or password");
                    break;
                }
                case 11:
                    logEv(e, "");
                    last = "change password dialog"; sendLast();
                    chgPwDialog();
                    break;
                case 12: {
                    boolean ok = !e.user.isEmpty() && e.pw.equals(plant.users.get(e.user)) && !e.newpw.isEmpty();
                    logEv(e, "ok=" + ok);
                    if (ok) plant.users.put(e.user, e.newpw);
                    last = ok ? "password changed for " + e.user : "password not changed";
                    sendLast();
                    messageBox("Change password", ok ? "Password changed for " + e.user : "Wrong user or password - password not changed");
                    break;
                }
                case 6: {
                    logEv(e, "start-time");
                    String t = e.text;
                    plant.startTime = t.length() >= 14 ? t.substring(0, 2) + ":" + t.substring(2, 4) + ":" + t.substring(4, 6)
                            + " " + t.substring(6, 8) + "." + t.substring(8, 10) + "." + t.substring(10) : t;
                    last = "start time " + plant.startTime;
                    sendInfo(); sendLast();
                    break;
                }
                case 7: case 15: {
                    String v = checkValue(e.text);
                    logEv(e, (e.type == 7 ? "value" : "edit-box") + " ok=" + (v != null));
                    if (v != null) plant.value = v;
                    last = v != null ? "process value " + v : "value refused: " + e.text;
                    sendValue(); sendLast();
                    if (v == null) messageBox("Value", "Not a value in 0..100: " + e.text);
                    break;
                }
                case 8:
                    logEv(e, "time-window");
                    if (e.text.trim().matches("\\d{1,6}")) plant.timeWindow = e.text.trim();   // the dialog parses it as int
                    plant.timeWindowText = e.text + " min";
                    last = "time window " + e.text + " min";
                    sendInfo(); sendLast();
                    break;
                case 14:
                    logEv(e, "filter");
                    plant.filter = e.text;
                    last = "filter set";
                    sendInfo(); sendLast();
                    break;
                case 16:
                    logEv(e, "combo-box");
                    plant.level = e.text;
                    last = "level " + e.text;
                    send(6, 17, text(220, 380, 460, 405, "Level: " + plant.level));
                    sendLast();
                    break;
                default:
                    logEv(e, "");
            }
        }

        void click(int id) throws IOException {
            String today = new SimpleDateFormat("ddMMyyyy").format(new Date());
            String yesterday = new SimpleDateFormat("ddMMyyyy").format(new Date(System.currentTimeMillis() - 86400000L));
            if (id >= B_POPUP && id <= B_ENG) { last = BUTTONS[id - B_POPUP]; sendLast(); }   // before a modal window
            switch (id) {
                case 11:
                    plant.pumpOn = !plant.pumpOn; plant.pump = plant.pumpOn ? "on" : "off";
                    last = "pump " + plant.pump; sendPump(); break;
                case 13: case 14:
                    plant.mode = id == 13 ? "Auto" : "Manual";
                    last = "mode " + plant.mode; sendMode(); break;
                case B_POPUP:
                    sendTold(0, B_POPUP, window(150, 120, 550, 420, BG, 0x30, 0, "Pop-up screen", "SUBSCREEN"),
                            "window wintype=0 request=SUBSCREEN");
                    return;
                case B_LOGIN:
                    openWindow(B_LOGIN, 1, "Login", "x|Cancel|User|Password|Plant|Demo plant|Change password|Login|Logout|"
                            + "PWEB stand-in, not the real ProMoS server");
                    return;
                case B_MSG:
                    openWindow(B_MSG, 2, "Message", "Hello from the PWEB stand-in. This is a message box.");
                    return;
                case B_TIME:
                    openWindow(B_TIME, 3, "Start time", "OK|Cancel|hh|mm|ss|TT|MM|YYYY|.|:|Calendar|"
                            + new SimpleDateFormat("HHmmssddMMyyyy").format(new Date()));
                    return;
                case B_VALUE:
                    openWindow(B_VALUE, 4, "Value input", "OK|Cancel|Process value|Licence: PWEB stand-in demo|0..100|"
                            + plant.value + "|50");
                    return;
                case B_TIMEWIN:
                    openWindow(B_TIMEWIN, 5, "Time window", "OK|Cancel|" + plant.timeWindow + "|Minutes|hour|hours|day|days");
                    return;
                case B_CHGPW:
                    chgPwDialog(); return;
                case B_FILTER:
                    openWindow(B_FILTER, 7, "Filter", "OK|Cancel|Time range|active|Start date|End date|DMS names|DMS name|"
                            + "Text|Priority|Alarm group|Group|Lines =1|Count =100|TT|MM|YYYY|.|" + yesterday + "|" + today
                            + "|0|0|0|0|0|PLANT:*|0|*|1|3|0|1");
                    return;
                case B_ALARM: openWindow(B_ALARM, 8, "Alarms", "ALARM"); return;
                case B_PROT: openWindow(B_PROT, 9, "Protocols", "PROTOK"); return;
                case B_PLIST: openWindow(B_PLIST, 10, "P-list", "PLIST_DEMO"); return;
                case B_ENG:
                    openWindow(B_ENG, 11, "Engineering", "Engineering mode is active|Changes go straight to the plant|"
                            + "Log out when you are done");
                    return;
                case B_DOC:
                    sendTold(11, B_DOC, new Body().str8("doc/manual.htm").str8("_blank"), "document doc/manual.htm");
                    last = "document"; break;
                case B_LINK:
                    String url = "http://localhost:" + stub.getPort() + "/doc/manual.htm";
                    sendTold(15, B_LINK, new Body().str8(url).str8("_blank"), "link " + url);
                    last = "link"; break;
                case B_BEEP:
                    sendTold(10, B_BEEP, new Body().u8(3), "tool beep"); last = "beep"; break;
                case B_BG: {
                    int c = (bgIndex++ % 2 == 0) ? 0x80FF : 0xFFC0;   // 16 bits: green and blue only
                    sendTold(132, c, null, String.format("background 0x%06x", c));
                    last = String.format("background 0x%06x", c); break;
                }
                case B_REMOVE:
                    if (!ovalRemoved) { sendTold(129, 6, null, "remove shape 6"); last = "oval removed"; }
                    else { send(4, 6, rect(240, 95, 330, 155, 0x800000, 0xFFCC66)); last = "oval back"; }
                    ovalRemoved = !ovalRemoved; break;
                case B_CLEAR:
                    sendTold(128, 0, null, "clear all");
                    try { Thread.sleep(1000); } catch (InterruptedException ex) { Thread.currentThread().interrupt(); }
                    last = "clear all, screen sent again";
                    sendShapes();
                    return;
                default:
                    return;
            }
            sendLast();
        }

        void chgPwDialog() throws IOException {
            openWindow(B_CHGPW, 6, "Change password",
                    "OK|Cancel|User|Password|New password|Passwords differ|No user name|No password|");
        }
    }

    // ------------------------------------------------------------------ pop-up sub-screen

    static final class SubSession extends Session {
        final String screen;
        SubSession(PwebStub st, Socket s, String name, int clid, String screen) throws IOException { super(st, s, name, clid); this.screen = screen; }

        void begin() throws IOException {
            sendTold(0, 2, window(0, 0, 400, 300, 0xF0F0E0, 0, 0, "Sub-screen " + screen, GE_VERSION), "first window");
            send(6, 1, textLike(0, 0, 400, 36, 0x006600, 0x006600, WHITE, 1, 0x20, 4, 2, 14, "Pop-up screen " + screen));
            send(2, 2, rect(20, 50, 120, 110, 0x000080, 0xCCE0FF));
            send(4, 3, rect(140, 50, 240, 110, 0x800000, 0xFFE0C0));
            send(1, 4, line(260, 50, 380, 110, 0x006600, 0, 3));
            String v;
            synchronized (plant) { v = plant.value; }
            send(6, 5, text(20, 130, 380, 160, "Process value: " + v));
            send(7, 6, button(20, 200, 180, 240, "Beep"));
            send(7, 7, button(220, 200, 380, 240, "Close (136)"));
            send(12, 0, new Body().i32(0x006600));   // frame background of the pop-up dialog
            say("send sub-screen shapes 1-7 [" + name + "]");
        }

        void handle(Event e) throws IOException {
            String n = e.id == 6 ? "Beep" : e.id == 7 ? "Close (136)" : "shape " + e.id;
            logEv(e, e.type == 1 ? "name=" + q(n) : "");
            if (e.type == 1 && e.sub == 1 && e.id == 6) sendTold(10, 6, new Body().u8(3), "tool beep");
            if (e.type == 1 && e.sub == 1 && e.id == 7) { sendTold(136, 0, null, "clear all and end"); done = true; }
        }
    }

    // ------------------------------------------------------------------ alarm viewer

    static final class AlarmSession extends Session {
        int prio;   // 0 all, else only that priority
        AlarmSession(PwebStub st, Socket s, String name, int clid) throws IOException { super(st, s, name, clid); }

        Body alarmWin(int show, int count, String labels) {
            return new Body().u8(show).u16(count).str16(labels).str8(FONT).u16(0).u16(0).u16(12);
        }

        void header(String msg) throws IOException {
            sendTold(0, 1, window(20, 10, 1020, 610, BG, 0, 8, "Alarm viewer", msg), "header " + q(msg));
        }

        void begin() throws IOException {
            synchronized (plant) {
                header(plant.current.size() + " current alarms, " + plant.history.size() + " in history");
                send(32, 1, alarmWin(2, plant.current.size(), "Stufe|Meldung|Datum|Uhrzeit|Name|Bildname"));
                send(32, 1, alarmWin(4, plant.history.size(), "Stufe|Meldung|Datum|Uhrzeit|Name"));
                sendCurrent();
                sendHistory();
            }
        }

        void sendCurrent() throws IOException {
            send(32, 1, alarmWin(0, plant.current.size(), ""));
            int n = 0;
            for (Alarm a : plant.current)
                if (prio == 0 || a.prio == prio) { send(34, ++n, new Body().u8(a.status).u8(0).str16(a.record())); }
            say("send current alarms: " + n + (prio == 0 ? "" : " of priority " + prio) + " [" + name + "]");
        }

        void sendHistory() throws IOException {
            send(32, 1, alarmWin(1, plant.history.size(), ""));
            int n = 0;
            for (Alarm a : plant.history) send(34, ++n, new Body().u8(a.status).u8(1).str16(a.record()));
            say("send history alarms: " + n + " [" + name + "]");
        }

        /** Acknowledges: status 1 (active) -> 3 (acknowledged), 2 (gone) -> history. */
        boolean ack(Alarm a) {
            if (a.status == 1) { a.status = 3; return false; }
            if (a.status == 2) { a.status = 3; plant.current.remove(a); plant.history.add(0, a); return true; }
            return false;
        }

        void handle(Event e) throws IOException {
            synchronized (plant) {
                if (e.type == 9 && e.sub == 1) {
                    Alarm hit = null;
                    for (Alarm a : plant.current) if (a.dms.equals(e.text.trim())) hit = a;
                    logEv(e, "acknowledge found=" + (hit != null));
                    if (hit != null) {
                        boolean moved = ack(hit);
                        header("Acknowledged " + hit.dms);
                        sendCurrent();
                        if (moved) sendHistory();
                    }
                } else if (e.type == 9 && e.sub == 9) {
                    logEv(e, "quit-all");
                    for (Alarm a : new ArrayList<Alarm>(plant.current)) ack(a);
                    header("All alarms acknowledged");
                    sendCurrent();
                    sendHistory();
                } else if (e.type == 9 && e.sub >= 4 && e.sub <= 8) {
                    prio = e.sub - 3;
                    logEv(e, "priority=" + prio);
                    header("Priority " + prio + " only");
                    sendCurrent();
                } else if (e.type == 9 && e.sub == 10) {
                    prio = 0;
                    logEv(e, "filter-clear");
                    header("All priorities");
                    sendCurrent();
                } else if (e.type == 9 && e.sub == 11) {
                    String[] p = e.text.split("\\|", -1);
                    String scr = p.length > 1 ? p[1] : "";
                    logEv(e, "load-screen=" + q(scr));
                    header(scr.isEmpty() ? "No screen for " + p[0] : "Load screen " + scr);
                } else if (e.type == 9 && e.sub == 0) {
                    logEv(e, "close");
                } else {
                    logEv(e, "");
                }
            }
        }
    }

    // ------------------------------------------------------------------ protocol viewer

    static final class ProtSession extends Session {
        final String[] names = {"Events", "Operator", "System"};
        final String[][] entries = {
                {"Boiler started", "Pump P1 failure", "Tank level low", "Pump P1 back"},
                {"admin logged in", "Set point changed to 55", "operator logged in"},
                {"PWEB stand-in started", "Net check OK", "Backup done", "Licence checked", "Time synchronised"}};
        int open = 0;

        ProtSession(PwebStub st, Socket s, String name, int clid) throws IOException { super(st, s, name, clid); }

        Body protWin(int show, int count, String labels) {
            return new Body().u8(show).u16(count).str16(labels).str8(FONT).u16(0).u16(0).u16(12);
        }

        String labels() { return "Messages " + names[open] + "|No."; }

        void begin() throws IOException {
            sendTold(0, 1, window(100, 200, 800, 900, BG, 0, 9, "Protocol viewer", names.length + " protocols"), "header");
            send(35, 1, protWin(2, entries[open].length, labels()));
            send(35, 1, protWin(4, names.length, "Available protocols|No."));
            for (int i = 0; i < names.length; i++)
                send(37, i + 1, new Body().u8(i + 1).str16("P|" + names[i] + "|" + labels()));
            sendEntries();
        }

        void sendEntries() throws IOException {
            send(35, 1, protWin(0, entries[open].length, labels()));
            String now = new SimpleDateFormat("dd.MM.yyyy HH:mm").format(new Date());
            for (int i = 0; i < entries[open].length; i++)
                send(36, i + 1, new Body().u8(i % 4).str16("E|" + now + "  " + entries[open][i] + "|" + labels()));
            say("send protocol " + names[open] + ": " + entries[open].length + " entries [" + name + "]");
        }

        void handle(Event e) throws IOException {
            if (e.type == 10 && e.sub == 1) {
                int hit = -1;
                for (int i = 0; i < names.length; i++) if (names[i].equals(e.text.trim())) hit = i;
                logEv(e, "open found=" + (hit >= 0));
                if (hit >= 0) {
                    open = hit;
                    sendTold(0, 1, window(100, 200, 800, 900, BG, 0, 9, "Protocol viewer", "Opened " + names[open]), "header");
                    sendEntries();
                }
            } else if (e.type == 10 && (e.sub == 10 || e.sub == 2)) {
                logEv(e, e.sub == 10 ? "filter-clear" : "update");
                sendEntries();
                if (e.sub == 10) sendTold(0, 1, window(100, 200, 800, 900, BG, 0, 9, "Protocol viewer", "Filter cleared"), "header");
            } else {
                logEv(e, e.type == 10 && e.sub == 0 ? "close" : "");
            }
        }
    }

    // ------------------------------------------------------------------ P-list

    static final class PlistSession extends Session {
        final String list;
        PlistSession(PwebStub st, Socket s, String name, int clid, String list) throws IOException { super(st, s, name, clid); this.list = list; }

        void begin() throws IOException {
            String v, pump;
            synchronized (plant) { v = plant.value; pump = plant.pump; }
            send(38, 0, new Body().str16("P-list " + list + "|DMS name|Value|Unit|State"));
            String[] rows = {"PLANT:TANK:LEVEL|" + v + "|%|ok", "PLANT:PUMP1:RUN|" + pump + "|-|ok",
                    "PLANT:BOILER:PRESS|4.2|bar|alarm", "PLANT:BOILER:TEMP|71.5|C|ok"};
            for (int i = 0; i < rows.length; i++) send(39, i + 1, new Body().str16(rows[i]));
            say("send P-list " + list + ": " + rows.length + " rows [" + name + "]");
        }

        void handle(Event e) { logEv(e, ""); }
    }
}
