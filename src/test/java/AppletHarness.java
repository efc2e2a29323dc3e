/*
 * Test base that starts a PwebStub on a free port (port 0) before each test, opens PromosApplet
 * through PromosAppletViewer with parameters that point at that port, and waits for main-screen
 * shape 47. After each test it disposes every other window, stops the applet and closes the stub.
 * Its helpers poll a condition every 50 ms for up to 15 s, run work on the event thread, send
 * mouse and key events, find windows and components, read private fields by reflection and search
 * the lines the stub has received.
 */
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Timeout;

/**
 * Starts the PWEB stand-in on a free loopback port and the applet through its host,
 * as the README does, and offers the waits and clicks the tests share.
 */
@Timeout(60)
abstract class AppletHarness {
    PwebStub stub;
    PromosAppletViewer viewer;
    PromosApplet applet;

    /**
     * The same names as the applet's param tags; codebase points the host at the stub's /lib/
     * path.
     */
    String[] params() {
        return new String[] {"port=" + stub.getPort(), "htmVersion=SUN",
            "codebase=http://localhost:" + stub.getPort() + "/lib/",
            "versionWeb=14", "versionMajor=161", "versionMinor=32", "width=1000", "height=700"};
    }

    @BeforeEach
    void startApplet() throws Exception {
        stub = new PwebStub(0);
        stub.start();
        viewer = PromosAppletViewer.open(params());
        applet = viewer.applet;
        // The presence of shape 47 is taken to mean the main screen has loaded.
        waitFor("the main screen", () -> shape(47) != null);
    }

    @AfterEach
    void stopApplet() throws Exception {
        for (Window w : Window.getWindows())
            if (w != viewer.frame) w.dispose();   // also ends a modal setVisible(true)
        applet.stop();
        viewer.frame.dispose();
        stub.close();
    }

    static void waitFor(String what, BooleanSupplier cond) {
        // The deadline is checked only after the condition is false, so a condition that is
        // already true returns at once. The 15 s limit stays below the class's 60 s timeout.
        long end = System.currentTimeMillis() + 15000;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            try { Thread.sleep(50); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }

    static void onEdt(Runnable r) {
        try { SwingUtilities.invokeAndWait(r); } catch (Exception e) { throw new RuntimeException(e); }
    }

    /** the main screen's shape with that id, null while it is not there */
    PromosShape shape(int id) {
        // Holds vectA's lock so the size and the element come from the same state. A slot holding
        // a shape with another id counts as not there yet.
        synchronized (applet.vectA) {
            if (id >= applet.vectA.size()) return null;
            PromosShape ps = applet.vectA.elementAt(id);
            return ps.id == id ? ps : null;
        }
    }

    /** press and release the mouse in the middle of a main-screen shape */
    void click(int id) {
        PromosShape ps = shape(id);
        // Coordinates are relative to the applet. A 100x40 shape at (10,20) is clicked at (60,40).
        mouse(applet, ps.x + ps.width / 2, ps.y + ps.height / 2);
    }

    static void mouse(Component c, int x, int y) {
        onEdt(() -> {
            long now = System.currentTimeMillis();
            // Only press and release are sent, with the same timestamp; there is no MOUSE_CLICKED
            // event.
            c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, now, 0, x, y, 1, false, MouseEvent.BUTTON1));
            c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, now, 0, x, y, 1, false, MouseEvent.BUTTON1));
        });
    }

    static void key(Component c, int code, char ch) {
        // Sends only KEY_PRESSED, straight to c, without moving the focus.
        onEdt(() -> c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, code, ch)));
    }

    /** the first line that reached the stand-in containing every fragment */
    String received(String... fragments) {
        // The one-element array lets the lambda hand the match out; the received lines are read
        // again on every poll.
        String[] found = new String[1];
        waitFor("the stand-in to receive " + String.join(" ", fragments), () -> {
            for (String line : stub.received()) {
                boolean all = true;
                for (String f : fragments) all &= line.contains(f);
                if (all) { found[0] = line; return true; }
            }
            return false;
        });
        return found[0];
    }

    long count(String fragment) {
        return stub.received().stream().filter(l -> l.contains(fragment)).count();
    }

    /** a showing window of that class */
    static <T extends Window> T window(Class<T> cls) {
        List<T> found = new ArrayList<>();
        waitFor("a " + cls.getName(), () -> {
            for (Window w : Window.getWindows())
                if (cls.isInstance(w) && w.isShowing()) { found.add(cls.cast(w)); return true; }
            return false;
        });
        return found.get(0);
    }

    static boolean showing(Class<? extends Window> cls) {
        for (Window w : Window.getWindows())
            if (cls.isInstance(w) && w.isShowing()) return true;
        return false;
    }

    /** the components of that class below c, in tree order */
    static <T extends Component> List<T> all(Container c, Class<T> cls) {
        List<T> list = new ArrayList<>();
        for (Component k : c.getComponents()) {
            if (cls.isInstance(k)) list.add(cls.cast(k));
            // Depth-first: each component is listed before its children, which gives tree order.
            if (k instanceof Container) list.addAll(all((Container) k, cls));
        }
        return list;
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object o, String name) {
        try {
            // getDeclaredField looks only at o's own class, not its superclasses; a missing name
            // fails the test with an AssertionError.
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static void assertShows(boolean expected, Class<? extends Window> cls) {
        // The check after the wait also fails if the window's state changed again once the wait
        // ended.
        waitFor((expected ? "" : "no ") + cls.getName(), () -> showing(cls) == expected);
        assertTrue(showing(cls) == expected);
    }
}
