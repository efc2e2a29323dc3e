/*
 * Checks the main screen against the stub server through the harness. It covers the shapes built
 * from the first screen request, and the server commands that remove a shape, change the
 * background or clear everything. It also covers the pop-up dialog, mouse and key events sent
 * back, edit box and combo box input, document links handed to the host, and shutdown on stop.
 * Each test acts with a click, key or mouse event. It then confirms either by a line the server
 * received or by waiting until the UI state changes.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

/** The main screen, its server commands, input, links and stop. */
class MainScreenTest extends AppletHarness {

    @Test
    void drawsEveryShapeKindOfTheFirstScreen() {
        // The screen request and its session are what every later check in this test relies on.
        received("GET /PROMOS/PROMOSSUN #0;0;", "session=main");
        assertEquals("ProMoS VisiPlus demo plant", applet.mainTitle);
        assertTrue(viewer.frame.getTitle().contains("(v.GE + PWEB=1.4.4.3)"), viewer.frame.getTitle());
        // kinds and ids are parallel arrays: ids[i] must hold a shape of exactly kinds[i], so both
        // radio buttons 13 and 14 appear as PromosRadio.
        Class<?>[] kinds = {PromosLine.class, PromosRectangle.class, PromosRoundedRectangle.class,
            PromosOval.class, PromosPolygon.class, PromosImgCanvas.class, PromosText.class, PromosChkbox.class,
            PromosRadio.class, PromosRadio.class, PromosCombobox.class, PromosEditbox.class, PromosButton.class};
        int[] ids = {3, 4, 5, 6, 7, 8, 10, 11, 13, 14, 16, 18, 30};
        for (int i = 0; i < ids.length; i++)
            assertEquals(kinds[i], shape(ids[i]).getClass(), "shape " + ids[i]);
        assertEquals("Pop-up screen", ((PromosButton) shape(30)).text);
        assertEquals(3, ((PromosCombobox) shape(16)).combobox.getItemCount());
        assertEquals("Medium", ((PromosCombobox) shape(16)).combobox.getSelectedItem());
        assertTrue(((PromosRadio) shape(13)).radiobut.isSelected());
        // the rectangle (20,95)-(110,155) is painted into the applet's image
        BufferedImage img = (BufferedImage) applet.img;
        // (65,125) is the centre of the rectangle: (20+110)/2 = 65 and (95+155)/2 = 125. The test
        // waits instead of asserting because the painting may land later.
        waitFor("the rectangle to be drawn", () -> img.getRGB(65, 125) != applet.getBackground().getRGB());
    }

    @Test
    void carriesOutServerCommands() {
        received("netcheck-answer");
        click(46);                                   // the stand-in removes the oval (129)
        // Shape 6 is the oval in the kinds table above.
        waitFor("the oval to go", () -> shape(6) == null);
        Color before = applet.getBackground();
        click(45);                                   // new background (132)
        waitFor("a new background", () -> !applet.getBackground().equals(before));
        click(47);                                   // clear all (128), the screen comes again later
        // The condition treats one remaining entry in vectA as the cleared state.
        waitFor("all shapes to go", () -> applet.vectA.size() == 1);
        // Button 47, the one just clicked, only returns once the server sends the screen again.
        waitFor("the screen again", () -> shape(47) != null);
    }

    @Test
    void popUpTakesTheFrameBackgroundAndClearAllAndEndClosesIt() {
        click(30);
        PromosPopupDlg dlg = window(PromosPopupDlg.class);
        // The dialog's first child is the PromosWindow that holds the pop-up's own shapes.
        PromosWindow pw = (PromosWindow) dlg.getComponent(0);
        waitFor("the frame background (12)", () -> new Color(0x006600).equals(dlg.getBackground()));
        // The mouse press is sent only after the listener exists, otherwise it could reach a
        // pop-up that ignores it.
        waitFor("the pop-up's mouse listener", () -> pw.getMouseListeners().length > 0);
        mouse(pw, 300, 220);                         // its Close button: the stand-in sends 136
        received("type=1 sub=1 id=7", "[screen:SUBSCREEN]");
        waitFor("the pop-up to close", () -> !dlg.isShowing());
        // After clear all and end, vectW keeps one entry, as vectA does on the main screen.
        assertEquals(1, pw.vectW.size());
    }

    @Test
    void sendsMouseAndKeysToTheServer() {
        click(11);
        // A click gives two messages, sub 0 for the press and sub 1 for the release.
        received("type=1 sub=0 id=11 mouse=press");
        received("type=1 sub=1 id=11 mouse=release");
        waitFor("the check box to be ticked", () -> ((PromosChkbox) shape(11)).chkbox.isSelected());
        key(applet, KeyEvent.VK_A, 'a');
        received("key sub=0 char='a' code=65");
    }

    @Test
    void noInputWhileAModalDialogIsOpenAndF11EnlargesTheFrame() throws Exception {
        click(34);
        PromosPopupDlg dlg = window(PromosPopupDlg.class);
        // Button 34 opens a modal dialog, which sets noUserInput while it is open.
        assertTrue(applet.noUserInput);
        click(11);
        key(applet, KeyEvent.VK_B, 'b');
        // Absence cannot be waited for, so a fixed pause gives any stray event time to reach the
        // server before the zero counts.
        Thread.sleep(300);
        assertEquals(0, count("id=11"));
        assertEquals(0, count("char='b'"));
        onEdt(() -> dlg.cleanUp());
        waitFor("input to be allowed again", () -> !applet.noUserInput);

        // F11 is handled locally: the frame grows to 1000x1000, and its key code 122 never goes
        // out.
        key(applet, KeyEvent.VK_F11, KeyEvent.CHAR_UNDEFINED);
        waitFor("the frame to grow", () -> viewer.frame.getSize().equals(new Dimension(1000, 1000)));
        assertEquals(0, count("code=122"));
    }

    @Test
    void editBoxEnterSendsItsTextAndEscapeRestoresIt() {
        PromosEditbox eb = (PromosEditbox) shape(18);
        onEdt(() -> eb.editbox.setText("77"));
        key(eb.editbox, KeyEvent.VK_ENTER, '\n');
        // The type 15 message carries the box text, and the answer shows up in text shape 10.
        received("type=15 sub=1 id=18 text=\"77\"");
        waitFor("the process value", () -> ((PromosText) shape(10)).text.contains("77"));
        onEdt(() -> eb.editbox.setText("5"));
        // Escape puts back the last sent text "77" rather than sending "5", so only one type 15
        // message exists.
        key(eb.editbox, KeyEvent.VK_ESCAPE, (char) 27);
        assertEquals("77", eb.editbox.getText());
        assertEquals(1, count("type=15"));
    }

    @Test
    void comboBoxSendsTheUsersPickButNotTheServersSelection() throws Exception {
        PromosCombobox cb = (PromosCombobox) shape(16);
        Thread.sleep(300);
        // A selection made by the server while loading must not be echoed back as a user pick.
        assertEquals(0, count("type=16"));           // the stand-in selected "Medium"
        click(16);
        // The click marks the box active, which is what lets the next selection count as the
        // user's choice.
        assertTrue(cb.combobox.bActive);
        onEdt(() -> cb.combobox.setSelectedItem("High"));
        received("type=16 sub=1 id=16 text=\"High\"");
        waitFor("the choice in the text", () -> ((PromosText) shape(17)).text.contains("High"));
        Thread.sleep(300);
        // The server's answer also updates the selection, and that must not trigger a second send.
        assertEquals(1, count("type=16"));           // nor the stand-in's answer
        // Closes the list the click opened, so it is not left showing.
        onEdt(() -> cb.combobox.hidePopup());
    }

    @Test
    void handsDocumentsAndLinksToTheHost() {
        // The host's showDocument calls are checked on standard output, which is swapped here and
        // restored in finally for later tests.
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true));
        try {
            click(42);
            click(43);
            String base = "http://localhost:" + stub.getPort() + "/doc/manual.htm";
            // One link opens with a rand query appended, and the other opens the plain URL with
            // target _blank.
            waitFor("both documents", () -> buf.toString().contains("showDocument url=[" + base + "?rand=")
                && buf.toString().contains("showDocument url=[" + base + "] target=[_blank]"));
        } finally {
            System.setOut(out);
        }
    }

    @Test
    void stopClosesViewersPopUpsAndTheSocket() {
        click(38);
        PromosAlarmWindow alm = window(PromosAlarmWindow.class);
        click(30);
        PromosPopupDlg pop = window(PromosPopupDlg.class);
        // stop is called directly; it must send type 5 for the alarm viewer, hide both windows,
        // drop alarmWin, empty vectWin and close the socket.
        applet.stop();
        received("type=5", "[alarm]");
        assertFalse(alm.isShowing());
        assertFalse(pop.isShowing());
        assertNull(applet.alarmWin);
        assertEquals(0, applet.vectWin.size());
        assertTrue(applet.threadM.socket.isClosed());
    }
}
