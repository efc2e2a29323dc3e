import static org.junit.jupiter.api.Assertions.*;

import java.awt.*;
import java.awt.event.*;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.Test;

/** Pop-up screen, login, change password, message box, input dialogs, engineering warning. */
class DialogTest extends AppletHarness {

    /** waits until input is allowed, clicks a main-screen button and returns the window it opens */
    <T extends Window> T open(int button, Class<T> cls) {
        // Waits for noUserInput to clear first; messageBoxShowsTheTextUntilOk shows that the flag
        // is set while a modal box is up.
        waitFor("input to be allowed", () -> !applet.noUserInput);
        click(button);
        return window(cls);
    }

    /** an AWT button pressed through its own action listeners (on the EDT) */
    static void press(Button b) {
        // Calls each listener with an event built from the button's own action command. No real
        // click or focus change happens, so callers run this on the EDT.
        for (ActionListener l : b.getActionListeners())
            l.actionPerformed(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, b.getActionCommand()));
    }

    /** the dialog's Swing or AWT button of that field name, clicked on the EDT */
    static void push(Object dlg, String name) {
        Object b = field(dlg, name);
        // A JButton fires its listeners through doClick; an AWT Button has no doClick, so press
        // calls its listeners instead.
        onEdt(() -> { if (b instanceof JButton) ((JButton) b).doClick(); else press((Button) b); });
    }

    /** a choice item picked, as the user does: the choice's item listeners hear of it */
    static void pick(Choice c, int index) {
        // A program call to select fires no ItemEvent, so the listeners are called here with
        // SELECTED.
        c.select(index);
        for (ItemListener l : c.getItemListeners()) l.itemStateChanged(new ItemEvent(c, ItemEvent.ITEM_STATE_CHANGED, c, ItemEvent.SELECTED));
    }

    /** sets the dialog's text fields: field name, text, field name, text, ... */
    static void type(Object dlg, String... nameText) {
        onEdt(() -> {
            for (int i = 0; i < nameText.length; i += 2) {
                // AWT TextFields and Swing text components, password fields included, are set
                // alike; any other field type fails the cast.
                Object f = field(dlg, nameText[i]);
                if (f instanceof TextField) ((TextField) f).setText(nameText[i + 1]);
                else ((JTextComponent) f).setText(nameText[i + 1]);
            }
        });
    }

    static String labels(Container c) {
        StringBuilder sb = new StringBuilder();
        // Joins the trimmed label texts with newlines, which drops the two-space padding around
        // each text.
        for (Label l : all(c, Label.class)) sb.append(sb.length() > 0 ? "\n" : "").append(l.getText().trim());
        return sb.toString();
    }

    /** the showing message box's text, once OK has closed it */
    String closeMsgBox() {
        PromosMsgBox box = window(PromosMsgBox.class);
        String text = labels(box);
        // The text is read before OK, while the labels are still in the box.
        onEdt(() -> press(box.buttonOK));
        assertShows(false, PromosMsgBox.class);
        return text;
    }

    /**
     * Sends WINDOW_CLOSING, as the title-bar close does, so the window's own listeners handle it.
     */
    static void closeWindow(Window w) { onEdt(() -> w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING))); }

    @Test
    void popUpScreenShowsTheSubScreenAndClosingSendsEvent5() {
        PromosPopupDlg dlg = open(30, PromosPopupDlg.class);
        received("GET /PROMOS/SUBSCREEN", "session=screen:SUBSCREEN");
        assertEquals("Pop-up screen", dlg.getTitle());
        PromosWindow pw = field(dlg, "parwinD");
        // The sub-screen arrives later, so the test waits for all 8 shapes, the last one being a
        // button.
        waitFor("the sub-screen's shapes", () -> pw.vectW.size() == 8 && pw.vectW.get(7) instanceof PromosButton);
        assertEquals("Pop-up screen SUBSCREEN", ((PromosText) pw.vectW.get(1)).text);
        assertEquals(PromosOval.class, pw.vectW.get(3).getClass());
        // Waits until the pop-up has a window listener, so the closing event has a receiver.
        waitFor("the pop-up's close listener", () -> dlg.getWindowListeners().length > 0);
        closeWindow(dlg);
        received("type=5", "close [screen:SUBSCREEN]");
        assertFalse(dlg.isShowing());
        assertEquals(0, applet.vectWin.size());
        // Closing must send type 5 exactly once.
        assertEquals(1, count("type=5"));
    }

    @Test
    void theSameTitleAndParametersReplaceTheOpenPopUp() {
        PromosPopupDlg first = open(30, PromosPopupDlg.class);
        click(30);
        // Clicking 30 again while the pop-up is open leaves one entry in vectWin, but it holds a
        // different dialog.
        waitFor("a new pop-up", () -> applet.vectWin.size() == 1 && applet.vectWin.get(0) != first
            && applet.vectWin.get(0).isShowing());
        received("type=5", "close [screen:SUBSCREEN]");              // the old sub-screen session ends
        assertFalse(first.isShowing());
        // Each pop-up requested the sub-screen, so there are two GETs.
        assertEquals(2, count("GET /PROMOS/SUBSCREEN"));
        // Only the new pop-up is still showing.
        assertEquals(1, Arrays.stream(Window.getWindows()).filter(w -> w instanceof PromosPopupDlg && w.isShowing()).count());
    }

    @Test
    void loginSendsTheUserAndShowsTheAnswer() {
        PromosLoginSwing dlg = open(31, PromosLoginSwing.class);
        assertEquals("Login", dlg.getTitle());
        type(dlg, "jTxtFldUser", "admin", "jPasswordField1", "promos");
        push(dlg, "jButLogin");
        received("type=3 login user=\"admin\" ok=true id=31");
        assertFalse(dlg.isShowing());
        assertEquals("Welcome admin", closeMsgBox());
    }

    @Test
    void enterInThePasswordLogsInAndLogoutSendsAnEmptyUser() {
        PromosLoginSwing dlg = open(31, PromosLoginSwing.class);
        type(dlg, "jTxtFldUser", "operator", "jPasswordField1", "op");
        // Enter goes straight to the password field, with no focus change.
        key(field(dlg, "jPasswordField1"), KeyEvent.VK_ENTER, '\n');
        received("login user=\"operator\" ok=true");
        closeMsgBox();
        // After a login, the reopened dialog's Logout sends an empty user name.
        PromosLoginSwing again = open(31, PromosLoginSwing.class);
        type(again, "jTxtFldUser", "admin", "jPasswordField1", "promos");
        push(again, "jButLogout");
        received("login user=\"\" ok=true logout");
        assertEquals("Logged out", closeMsgBox());
    }

    @Test
    void cancelAndEscapeCloseTheLoginWithoutSending() {
        PromosLoginSwing dlg = open(31, PromosLoginSwing.class);
        type(dlg, "jTxtFldUser", "admin", "jPasswordField1", "promos");
        push(dlg, "jButCancel");
        assertShows(false, PromosLoginSwing.class);
        PromosLoginSwing again = open(31, PromosLoginSwing.class);
        type(again, "jTxtFldUser", "admin", "jPasswordField1", "promos");
        // Escape on the user field closes the dialog just as Cancel does.
        key(field(again, "jTxtFldUser"), KeyEvent.VK_ESCAPE, (char) 27);
        assertShows(false, PromosLoginSwing.class);
        waitFor("input to be allowed again", () -> !applet.noUserInput);
        // Neither Cancel nor Escape sent a login event.
        assertEquals(0, count("type=3"));
    }

    @Test
    void changePasswordButtonSends11AndTheStandInOpensTheChangePasswordDialog() {
        PromosLoginSwing dlg = open(31, PromosLoginSwing.class);
        assertEquals("Change password", ((JButton) field(dlg, "jButChangePass")).getText());
        push(dlg, "jButChangePass");
        received("type=11 sub=0 id=31 chgpw-request");
        PromosChgPassSwing chg = window(PromosChgPassSwing.class);
        assertFalse(dlg.isShowing());
        assertEquals("Change password", chg.getTitle());
        push(chg, "jButCancel");
        assertShows(false, PromosChgPassSwing.class);
        assertEquals(0, count("type=3"));
    }

    @Test
    void loginTabOrderIsUserPasswordLoginCancelChangeLogout() {
        PromosLoginSwing dlg = open(31, PromosLoginSwing.class);
        FocusTraversalPolicy p = dlg.getFocusTraversalPolicy();
        assertTrue(p instanceof MyFocusTraversalPolicy);
        // The expected cycle; the loop checks every forward step and its reverse.
        Component[] order = {field(dlg, "jTxtFldUser"), field(dlg, "jPasswordField1"), field(dlg, "jButLogin"),
            field(dlg, "jButCancel"), field(dlg, "jButChangePass"), field(dlg, "jButLogout")};
        for (int i = 0; i < order.length; i++) {
            Component next = order[(i + 1) % order.length];
            // For i = 5 the next entry is order[0], so the wrap is tested in both directions.
            assertSame(next, p.getComponentAfter(dlg, order[i]), "after " + i);
            assertSame(order[i], p.getComponentBefore(dlg, next), "before " + (i + 1));
        }
        assertSame(order[0], p.getFirstComponent(dlg));
        assertSame(order[0], p.getDefaultComponent(dlg));
        assertSame(order[5], p.getLastComponent(dlg));
        // Closes the login through its own Cancel button.
        push(dlg, "jButCancel");
    }

    @Test
    void changePasswordSendsEvent12() {
        PromosChgPassSwing dlg = open(36, PromosChgPassSwing.class);
        type(dlg, "jTxtFldUser", "operator", "jPasswordField", "op", "jPasswordFieldNew1", "new", "jPasswordFieldNew2", "new");
        push(dlg, "jButOK");
        received("type=12 chgpw user=\"operator\" ok=true id=36");
        assertFalse(dlg.isShowing());
        assertEquals("Password changed for operator", closeMsgBox());
    }

    @Test
    void changePasswordErrorsShowTheirMessageAndSendNothing() {
        PromosChgPassSwing dlg = open(36, PromosChgPassSwing.class);
        // Each case gives user, old password, new password, repeat and the expected message, read
        // from the dialog's own fields: new passwords that differ, an empty user, an empty old
        // password.
        String[][] cases = {{"operator", "op", "a", "b", field(dlg, "sMsgErrId")},
            {"", "op", "a", "a", field(dlg, "sMsgErrNoNam")}, {"operator", "", "a", "a", field(dlg, "sMsgErrNoPw")}};
        // Pins the message texts so that each case compares against a known string.
        assertEquals("Passwords differ|No user name|No password", cases[0][4] + "|" + cases[1][4] + "|" + cases[2][4]);
        JButton ok = field(dlg, "jButOK");
        for (String[] c : cases) {
            type(dlg, "jTxtFldUser", c[0], "jPasswordField", c[1], "jPasswordFieldNew1", c[2], "jPasswordFieldNew2", c[3]);
            SwingUtilities.invokeLater(ok::doClick);                 // the modal message box blocks the click
            assertEquals(c[4], closeMsgBox());
            // After each error the dialog stays open for another try.
            assertTrue(dlg.isShowing());
        }
        push(dlg, "jButCancel");
        assertEquals(0, count("type=12"));
    }

    @Test
    void messageBoxShowsTheTextUntilOk() {
        PromosMsgBox box = open(32, PromosMsgBox.class);
        assertEquals("Message", box.getTitle());
        assertTrue(box.isModal());
        assertEquals("Hello from the PWEB stand-in. This is a message box.", labels(box));
        // While the modal box shows, noUserInput is set; it clears after OK.
        assertTrue(applet.noUserInput);
        onEdt(() -> press(box.buttonOK));
        assertFalse(box.isShowing());
        waitFor("input to be allowed again", () -> !applet.noUserInput);
    }

    @Test
    void enterOnOkHidesTheMessageBox() {
        PromosMsgBox box = open(32, PromosMsgBox.class);
        // Enter on OK hides the box just as a click does.
        key(box.buttonOK, KeyEvent.VK_ENTER, '\n');
        assertShows(false, PromosMsgBox.class);
        waitFor("input to be allowed again", () -> !applet.noUserInput);
    }

    @Test
    void inputDialogsSendTheirEvents() {
        PromosPopupDlg time = open(33, PromosPopupDlg.class);          // type 3: hhmmssTTMMYYYY
        type(time, "txthh", "8", "txtmm", "15", "txtss", "20", "txtTT", "15", "txtMM", "3", "txtYY", "2024");
        push(time, "buttonOK");
        // Single digits are padded: hour 8 and month 3 go out as 08 and 03, so the text is 08 15
        // 20 15 03 2024 run together.
        received("type=6 sub=0 id=33 text=\"08152015032024\"");
        waitFor("the start time", () -> ((PromosText) shape(20)).text.equals("Start time: 08:15:20 15.03.2024"));

        PromosPopupDlg value = open(34, PromosPopupDlg.class);         // type 4: Default, then OK
        push(value, "butCalDef");
        // Default fills 50 into the value field.
        assertEquals("50", ((TextField) field(value, "textVal")).getText());
        push(value, "buttonOK");
        received("type=7 sub=0 id=34 text=\"50\"");
        waitFor("the process value", () -> ((PromosText) shape(10)).text.equals("Process value: 50"));

        PromosPopupDlg win = open(35, PromosPopupDlg.class);           // type 5: "7 days"
        Choice choice = field(win, "choiCalDef");
        // Index 7 is 7 days, sent as 7 x 1440 = 10080 minutes.
        onEdt(() -> pick(choice, 7));
        push(win, "buttonOK");
        received("type=8 sub=0 id=35 text=\"10080\"");

        PromosPopupDlg filter = open(37, PromosPopupDlg.class);        // type 7: DMS name filter on
        Checkbox dms = field(filter, "ckbDMS");
        onEdt(() -> {
            dms.setState(true);
            // setState fires nothing, so the listeners are called, and they enable the name field.
            for (ItemListener l : dms.getItemListeners()) l.itemStateChanged(new ItemEvent(dms, ItemEvent.ITEM_STATE_CHANGED, dms, ItemEvent.SELECTED));
        });
        assertTrue(((TextField) field(filter, "textFilDMS")).isEnabled());
        type(filter, "textFilDMS", "PLANT:BOILER:*");
        push(filter, "buttonOK");
        // Only fragments are matched: the DMS flag 1 with its pattern and the ending 1|100. The
        // fields between them are not pinned.
        received("type=14 sub=0 id=37 text=\"0|", "|1|PLANT:BOILER:*|0|*|1|", "|1|100\"");
        assertShows(false, PromosPopupDlg.class);
    }

    @Test
    void theDateCheckRefusesAnImpossibleDateAndLeavesKeysOnItsButtonsAlone() throws Exception {
        PromosPopupDlg dlg = open(33, PromosPopupDlg.class);
        Button ok = field(dlg, "buttonOK");                           // a key typed while OK has the focus
        onEdt(() -> ok.dispatchEvent(new KeyEvent(ok, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, '5')));
        // The 31st of February does not exist, so OK must send nothing and leave the dialog open.
        type(dlg, "txthh", "10", "txtmm", "30", "txtss", "40", "txtTT", "31", "txtMM", "02", "txtYY", "2024");
        push(dlg, "buttonOK");
        // Gives time for an event sent by mistake to arrive before counting.
        Thread.sleep(300);
        assertEquals(0, count("type=6"));
        assertTrue(dlg.isShowing());
        push(dlg, "buttonAbb");
        assertShows(false, PromosPopupDlg.class);
    }

    @Test
    void theTimeCheckTurnsAnHourOver23To0() {
        PromosPopupDlg dlg = open(33, PromosPopupDlg.class);
        type(dlg, "txthh", "10", "txtmm", "30", "txtss", "40");
        TextField hh = field(dlg, "txthh");
        onEdt(() -> {                                                 // the hour field gets the focus, 25 typed, OK
            for (FocusListener l : hh.getFocusListeners()) l.focusGained(new FocusEvent(hh, FocusEvent.FOCUS_GAINED));
            hh.setText("25");
            press(field(dlg, "buttonOK"));
        });
        String sent = received("type=6 sub=0 id=33 text=");
        // Hour 25 becomes 0, so the text starts 003040: 00 hours, 30 minutes, 40 seconds.
        assertTrue(sent.contains("text=\"003040"), sent);
    }

    @Test
    void theCalendarSetsTheDateFields() {
        PromosPopupDlg dlg = open(33, PromosPopupDlg.class);
        Choice c = field(dlg, "choiCalDef");
        SwingUtilities.invokeLater(() -> {                            // the calendar is modal
            for (MouseListener l : c.getMouseListeners())
                l.mouseClicked(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 1, false));
        });
        PromosCalDlg cal = window(PromosCalDlg.class);
        assertEquals("Calendar", cal.getTitle());
        int month = cal.calPanel.getMonth();
        Button next = all(cal, Button.class).stream().filter(b -> b.getActionCommand().equals("increase month")).findFirst().get();
        onEdt(() -> press(next));
        // month % 12 + 1 wraps 12 to 1 and 1 to 2.
        assertEquals(month % 12 + 1, cal.calPanel.getMonth());
        Button day15 = all(cal, Button.class).stream().filter(b -> b.getLabel().equals("15")).findFirst().get();
        onEdt(() -> press(day15));
        assertShows(false, PromosCalDlg.class);
        // The date fields must read day 15 and the calendar's month and year, compared without
        // padding.
        assertEquals("15." + cal.calPanel.getMonth() + "." + cal.calPanel.getYear(), ((TextField) field(dlg, "txtTT")).getText()
            + "." + ((TextField) field(dlg, "txtMM")).getText() + "." + ((TextField) field(dlg, "txtYY")).getText());
        push(dlg, "buttonAbb");
        assertShows(false, PromosPopupDlg.class);
    }

    @Test
    void theTimeWindowChoiceMapsToMinutesAndEnterSendsThem() {
        PromosPopupDlg dlg = open(35, PromosPopupDlg.class);
        Choice c = field(dlg, "choiCalDef");
        TextField minutes = field(dlg, "txtmm");
        assertEquals("1 day=1440", c.getSelectedItem() + "=" + minutes.getText());    // the stand-in's 1440
        // Each item maps to its length in minutes, for example 12 hours = 720 and 31 days = 31 x
        // 1440 = 44640.
        String[] items = {"1 hour=60", "2 hours=120", "4 hours=240", "12 hours=720", "1 day=1440", "2 days=2880",
            "3 days=4320", "7 days=10080", "31 days=44640"};
        assertEquals(items.length, c.getItemCount());
        for (int i = 0; i < items.length; i++) {
            int k = i;
            onEdt(() -> pick(c, k));
            assertEquals(items[i], c.getItem(i) + "=" + minutes.getText());
        }
        onEdt(() -> pick(c, 0));
        // Enter on the choice sends the picked 60 minutes and closes the dialog, as OK does.
        key(c, KeyEvent.VK_ENTER, '\n');
        received("type=8 sub=0 id=35 text=\"60\"");
        assertShows(false, PromosPopupDlg.class);
    }

    @Test
    void engineeringWarningIsNonModalAndTheTimerShowsItAgainAfterClosing() {
        // Clicking shape 41 leads to the engineering timer and its warning.
        click(41);
        waitFor("the warning", () -> applet.timerEnginEdit != null && applet.timerEnginEdit.pWarnDlg != null
            && applet.timerEnginEdit.pWarnDlg.isShowing());
        EnginEditWarn warn = applet.timerEnginEdit.pWarnDlg;
        assertEquals("Engineering", warn.getTitle());
        assertFalse(warn.isModal());
        assertEquals("Engineering mode is active\nChanges go straight to the plant\nLog out when you are done", labels(warn));
        assertFalse(applet.noUserInput);
        click(11);                                                    // input still reaches the server
        received("type=1 sub=1 id=11");
        closeWindow(warn);
        assertFalse(warn.isShowing());
        // CleanUp clears the timer's reference only when it still points at this dialog.
        assertNull(applet.timerEnginEdit.pWarnDlg);
        // Waits until the timer's bIni flag is true, so the manual run below comes after its first
        // run.
        waitFor("the timer's first run", () -> (boolean) field(applet.timerEnginEdit, "bIni"));
        applet.timerEnginEdit.run();                                  // the timer's next run
        EnginEditWarn again = applet.timerEnginEdit.pWarnDlg;
        // The run after a close builds a new warning; it does not show the old one again.
        assertNotSame(warn, again);
        assertTrue(again.isShowing());
        assertEquals("Engineering", again.getTitle());
    }
}
