/*
 * Opens the alarm, protocol and P-list viewers from buttons 38, 39 and 40 and checks their
 * contents and the messages they send. The tests look at header labels, table rows and colours.
 * They check that clicks, keys, popup menu items and header buttons produce the expected lines at
 * the stub server. Closing a viewer must clear the applet's reference so the next click builds a
 * new window. The helpers open each viewer and wait until its data has loaded, and they drive
 * Swing and AWT components on the event dispatch thread by dispatching events or calling listeners
 * directly.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.function.Supplier;

import javax.swing.JMenuItem;
import javax.swing.JTable;

import org.junit.jupiter.api.Test;

/** The alarm, protocol and P-list viewers against the stand-in's sessions. */
class ViewerTest extends AppletHarness {

    // ---------------------------------------------------------------- the three viewers

    @Test
    void alarmViewerShowsCurrentAlarmsAndHistoryAndQAcknowledges() {
        // Waits until 5 current alarms and 2 history entries have loaded.
        PromosAlarmWindow alm = openAlarms();
        assertEquals("Aktuelle Alarme", alm.tabs.tabButtons.get(0).getLabel());
        assertEquals("Alarme", alm.tabs.tabButtons.get(1).getLabel());
        // A copy of row 2, in the column order status level, message, date, time, name, _IStatus,
        // screen name.
        Object[] r = row(alm, 2);
        assertEquals("3", r[0]);
        assertEquals("Tank level low", r[1]);
        // Only the format of date and time is checked, not a value.
        assertTrue(((String) r[2]).matches("\\d\\d\\.\\d\\d\\.\\d{4}"), (String) r[2]);
        assertTrue(((String) r[3]).matches("\\d\\d:\\d\\d:\\d\\d"), (String) r[3]);
        assertEquals("PLANT:TANK:LEVEL", r[4]);
        // Column 5 holds an Integer, while the other columns hold strings.
        assertEquals(Integer.valueOf(3), r[5]);
        // Row 2 has no screen, so column 6 is empty, while row 0 names SUBSCREEN.
        assertEquals("", r[6]);
        assertEquals("SUBSCREEN", row(alm, 0)[6]);
        assertEquals("Mains power lost", alm.histModel.getValueAt(0, 1));
        assertEquals(Arrays.asList("Stufe", "Meldung", "Datum", "Uhrzeit", "Name", "_IStatus", "Bildname"), headers(alm.AlmJTableAct));
        // The history table has the first five columns only, without _IStatus and screen name.
        assertEquals(Arrays.asList("Stufe", "Meldung", "Datum", "Uhrzeit", "Name"), headers(alm.AlmJTableHist));
        assertEquals("\"5 current alarms, 2 in history\"", alm.hdrAct.msgLabel.getText());

        // Selecting row 0 and pressing Q acknowledges the selected alarm by its name,
        // PLANT:BOILER:PRESS.
        select(alm.AlmJTableAct, 0, 1);
        key(alm.AlmJTableAct, KeyEvent.VK_Q, 'Q');
        received("type=9 sub=1", "text=\"PLANT:BOILER:PRESS\"", "[alarm]");
        // Row 0 counts as acknowledged once its status column reads 3 and the label reports it.
        waitFor("the alarm acknowledged", () -> alm.hdrAct.msgLabel.getText().contains("Acknowledged")
            && Integer.valueOf(3).equals(row(alm, 0)[5]));
    }

    @Test
    void protocolViewerOpensTheSelectedProtocol() {
        PromosProtWindow prot = openProt();
        assertEquals("Events", prot.ProtPanelSel.vectAl.get(0).getText());
        assertTrue(prot.ProtPanelProt.vectAl.get(0).getText().endsWith("  Boiler started"));
        // Pressing the second tab button makes sTab2Nam current.
        press(prot.tabs.tabButtons.get(1));
        assertEquals(prot.sTab2Nam, prot.tabs.currTab);
        PromosProtWinPanel sel = prot.ProtPanelSel;
        onEdt(() -> sel.dispatchEvent(new MouseEvent(sel, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0,
            5, sel.LinHgt + sel.LinHgt / 2, 1, false, MouseEvent.BUTTON1)));
        assertEquals(1, sel.currLine);
        // Open sends the selected protocol name and switches back to the first tab.
        press(prot.ProtHdrSel.buttonOpen);
        received("type=10 sub=1", "text=\"Operator\"", "[proto]");
        assertEquals(prot.sTab1Nam, prot.tabs.currTab);
        // The Operator protocol has 3 entries, the first of them a login.
        waitFor("the entries of Operator", () -> texts(prot.ProtPanelProt.vectAl).size() == 3
            && texts(prot.ProtPanelProt.vectAl).get(0).endsWith("  admin logged in"));
    }

    @Test
    void plistShowsTheStandInsTitleColumnsAndRows() {
        PlistTable pl = openPlist();
        // Opening sends a GET for the P-list in a separate plist session.
        received("GET /PLIST/PLIST_DEMO", "session=plist");
        assertEquals("P-list PLIST_DEMO", pl.getTitle());
        assertEquals(Arrays.asList("DMS name", "Value", "Unit", "State"), headers(pl.plistJTable));
        assertEquals("PLANT:BOILER:PRESS", pl.plistModel.getValueAt(2, 0));
        // Reads column 2 through the table as well as column 0 through the model, so the view
        // shows the same rows.
        assertEquals("bar", pl.plistJTable.getValueAt(2, 2));
    }

    // ---------------------------------------------------------------- alarm viewer rules

    @Test
    void alarmDoubleClickLoadsTheScreenOnColumn0ElseAcknowledgesOnlyStatus1And2() {
        PromosAlarmWindow alm = openAlarms();
        JTable t = alm.AlmJTableAct;
        // A double click in column 0 loads the row's screen and sends name and screen joined by
        // "|".
        doubleClick(t, 0, 0);
        received("type=9 sub=11", "text=\"PLANT:BOILER:PRESS|SUBSCREEN\"");
        // Row 2 has status 3, so this double click sends nothing.
        doubleClick(t, 2, 3);                       // status 3: nothing goes out
        doubleClick(t, 1, 3);                       // status 2
        received("type=9 sub=1", "text=\"PLANT:PUMP1:FAULT\"");
        // The test waits for the server to resend the lists, so row 0 is still the boiler alarm
        // before the next click.
        waitFor("the resend", () -> alm.histModel.getRowCount() == 3);
        doubleClick(t, 0, 1);                       // status 1
        received("type=9 sub=1", "text=\"PLANT:BOILER:PRESS\"");
        // The trailing space keeps sub=10 and sub=11 messages out of the count.
        assertEquals(2, count("type=9 sub=1 "));
        // The tank alarm, status 3, was never sent.
        assertEquals(0, count("PLANT:TANK:LEVEL"));
    }

    @Test
    void anAnswerThatEmptiesTheCurrentListEmptiesItsTableAndSelection() {
        PromosAlarmWindow alm = openAlarms();
        JTable t = alm.AlmJTableAct;
        select(t, 1, 1);
        key(t, KeyEvent.VK_Q, 'Q');
        received("type=9 sub=1", "text=\"PLANT:PUMP1:FAULT\"");
        // After acknowledging, 4 current alarms and 3 history entries remain.
        waitFor("the pump alarm in the history", () -> alm.almModel.getRowCount() == 4 && alm.histModel.getRowCount() == 3);
        select(t, 3, 1);
        // butPrio[1] is priority 2 and sends sub 5; the answer leaves no rows, so the selection of
        // row 3 must be cleared too.
        press(alm.hdrAct.butPrio[1]);                // no current alarm of priority 2 is left
        received("type=9 sub=5", "priority=2");
        waitFor("an empty table with no selected row", () -> alm.almModel.getRowCount() == 0 && t.getSelectedRow() == -1);
    }

    @Test
    void alarmPopupMenuQuitsQuitsAllAndLoadsTheScreen() {
        PromosAlarmWindow alm = openAlarms();
        // The menu is attached as the table's own component popup menu.
        assertSame(alm.popupMenuA, alm.AlmJTableAct.getComponentPopupMenu());
        JMenuItem quit = (JMenuItem) alm.popupMenuA.getComponent(0), all = (JMenuItem) alm.popupMenuA.getComponent(1),
            load = (JMenuItem) alm.popupMenuA.getComponent(2);
        assertEquals(Arrays.asList("Quit", "Alle Alarme quitieren", "Bild laden"), Arrays.asList(quit.getText(), all.getText(), load.getText()));
        assertTrue(quit.getActionListeners()[0] instanceof ActionAdapter);
        select(alm.AlmJTableAct, 4, 1);
        onEdt(load::doClick);
        // Row 4 is the door alarm, whose screen is ENTRY.
        received("type=9 sub=11", "text=\"PLANT:DOOR3:OPEN|ENTRY\"");
        select(alm.AlmJTableAct, 3, 1);
        onEdt(quit::doClick);
        received("type=9 sub=1", "text=\"PLANT:FILTER1:DIRTY\"");
        onEdt(all::doClick);
        received("type=9 sub=9", "quit-all");
        // After the single quit and quit all, 3 current alarms and 4 history entries are shown.
        waitFor("all acknowledged", () -> alm.almModel.getRowCount() == 3 && alm.histModel.getRowCount() == 4);
    }

    @Test
    void alarmHeaderButtonsSendQuitAllFilterAndPriorities() {
        PromosAlarmWindow alm = openAlarms();
        PromosAlarmWinHeader h = alm.hdrAct;
        press(h.butFiltSet);
        received("type=13 sub=1 id=1 filter-set", "[alarm]");
        press(alm.hdrHist.butFiltSet);
        received("type=13 sub=1 id=2 filter-set", "[alarm]");
        // Priority p uses butPrio[p-1] and sends sub p+3, so 1 gives sub 4 and 5 gives sub 8; each
        // filter must leave one row whose column 0 is p.
        for (int p = 1; p <= 5; p++) {
            int prio = p;
            press(h.butPrio[p - 1]);
            received("type=9 sub=" + (p + 3) + " id=0 priority=" + p);
            waitFor("priority " + p + " only", () -> {
                // The data list is read under its own lock, the same one row() takes.
                synchronized (alm.almModel.data) {
                    return alm.almModel.data.size() == 1 && ("" + prio).equals(alm.almModel.data.get(0)[0]);
                }
            });
        }
        press(h.buttonFiltCl);
        received("type=9 sub=10", "filter-clear");
        // Clearing the filter brings back all 5 rows.
        waitFor("all priorities", () -> alm.almModel.getRowCount() == 5);
        press(h.butQuitAll);
        received("type=9 sub=9", "quit-all");
        waitFor("the message", () -> h.msgLabel.getText().equals("\"All alarms acknowledged\""));
    }

    @Test
    void alarmRowsAreColouredByStatusAndScreensMarkedGreen() {
        PromosAlarmWindow alm = openAlarms();
        JTable t = alm.AlmJTableAct;
        List<Object> fg = new ArrayList<>(), want = new ArrayList<>(), bg = new ArrayList<>();
        // The selection is cleared first, and the rendering runs on the event dispatch thread, so
        // selection colours do not replace status colours.
        onEdt(() -> {
            t.clearSelection();
            for (int r = 0; r < 5; r++) {
                fg.add(render(t, r, 1).getForeground());
                // The expected foreground is PromosAlarm.colors indexed by the row's status in
                // column 5.
                want.add(PromosAlarm.colors[(Integer) t.getValueAt(r, 5)]);
            }
            bg.add(render(t, 0, 0).getBackground());
            bg.add(render(t, 2, 0).getBackground());
        });
        assertEquals(want, fg);
        assertEquals(Arrays.asList(new Color(0xFF0000), new Color(0xFF), new Color(0x800000)), fg.subList(0, 3));
        // Column 0 is green when the row names a screen (row 0) and white when it does not (row
        // 2).
        assertEquals(Arrays.asList(Color.green, Color.white), bg);     // row 0 has a screen, row 2 none
    }

    @Test
    void closingTheAlarmWindowByXOrTheWindowSendsCloseAndANewClickOpensANewOne() {
        PromosAlarmWindow first = openAlarms();
        // The X button sends two closes, type 9 and then type 5, both for the alarm viewer.
        press(first.hdrAct.buttonX);
        received("type=9 sub=0", "close [alarm]");
        received("type=5 sub=0", "close [alarm]");
        assertNull(applet.alarmWin);
        assertFalse(first.isShowing());
        PromosAlarmWindow second = openAlarms();
        assertNotSame(first, second);
        // Closing the window sends the same pair, so each close message is counted twice across
        // both windows.
        onEdt(() -> second.dispatchEvent(new WindowEvent(second, WindowEvent.WINDOW_CLOSING)));
        waitFor("the second close", () -> count("type=5 sub=0 id=0 close [alarm]") == 2);
        assertEquals(2, count("type=9 sub=0"));
        assertNull(applet.alarmWin);
        assertFalse(second.isShowing());
    }

    // ---------------------------------------------------------------- protocol viewer rules

    @Test
    void protocolHeaderFilterSetFilterClearAndXClose() {
        PromosProtWindow prot = openProt();
        // The protocol header uses id 1 and the selection header uses id 2, as the alarm headers
        // do.
        press(prot.ProtHdrProt.butFiltSet);
        received("type=13 sub=1 id=1 filter-set", "[proto]");
        press(prot.ProtHdrSel.butFiltSet);
        received("type=13 sub=1 id=2 filter-set", "[proto]");
        press(prot.ProtHdrProt.buttonFiltCl);
        received("type=10 sub=10", "filter-clear [proto]");
        waitFor("the entries again", () -> prot.ProtHdrProt.msgLabel.getText().equals("\"Filter cleared\""));
        press(prot.ProtHdrProt.buttonX);
        received("type=10 sub=0", "close [proto]");
        received("type=5 sub=0", "close [proto]");
        assertNull(applet.protWin);
        assertFalse(prot.isShowing());
    }

    @Test
    void protocolCursorKeysMoveTheLineAndAreSent() {
        PromosProtWindow prot = openProt();
        assertEquals(0, prot.ProtPanelProt.currLine);
        key(prot, KeyEvent.VK_DOWN, KeyEvent.CHAR_UNDEFINED);
        key(prot, KeyEvent.VK_DOWN, KeyEvent.CHAR_UNDEFINED);
        key(prot, KeyEvent.VK_UP, KeyEvent.CHAR_UNDEFINED);
        // Up sends code 38 and each down sends code 40; the line moves 0, 1, 2 and back to 1.
        received("type=2 key sub=0", "code=38", "[proto]");
        assertEquals(2, count("code=40"));
        assertEquals(1, prot.ProtPanelProt.currLine);
    }

    @Test
    void protocolDoubleClickOnAnEntrySendsIt() {
        PromosProtWinPanel p = openProt().ProtPanelProt;
        String text = p.vectAl.get(2).getText();
        // A click count of 2 in the middle of the third line sends that entry's text.
        onEdt(() -> p.dispatchEvent(new MouseEvent(p, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
            5, 2 * p.LinHgt + p.LinHgt / 2, 2, false, MouseEvent.BUTTON1)));
        received("type=10 sub=1", "text=\"" + text + "\"", "[proto]");
    }

    // ---------------------------------------------------------------- P-list rules

    @Test
    void closingThePlistClearsTheAppletsReferencesAndANewClickOpensANewOne() {
        PlistTable first = openPlist();
        // parentLid is 1 while the P-list is open and goes back to 0 on close, together with
        // threadL.
        assertEquals(1, applet.parentLid);
        onEdt(() -> first.dispatchEvent(new WindowEvent(first, WindowEvent.WINDOW_CLOSING)));
        received("type=5 sub=0", "close [plist]");
        assertNull(applet.plistWin);
        assertNull(applet.threadL);
        assertEquals(0, applet.parentLid);
        assertFalse(first.isShowing());
        PlistTable second = openPlist();
        assertNotSame(first, second);
        // Each open starts its own plist session, so a second open makes two.
        assertEquals(2, count("session=plist"));
    }

    // ---------------------------------------------------------------- helpers

    PromosAlarmWindow openAlarms() {
        click(38);
        PromosAlarmWindow w = opened(() -> applet.alarmWin);
        waitFor("the alarms", () -> w.almModel.getRowCount() == 5 && w.histModel.getRowCount() == 2);
        return w;
    }

    PromosProtWindow openProt() {
        click(39);
        PromosProtWindow w = opened(() -> applet.protWin);
        waitFor("the protocols", () -> w.ProtPanelSel.vectAl.size() == 3 && w.ProtPanelProt.vectAl.size() == 4);
        return w;
    }

    PlistTable openPlist() {
        click(40);
        PlistTable w = opened(() -> applet.plistWin);
        waitFor("the P-list", () -> w.plistModel.getRowCount() == 4);
        return w;
    }

    /** the viewer window the applet refers to, once it shows */
    static <T extends Window> T opened(Supplier<T> ref) {
        // Both conditions are required, so a reference to a window not yet visible is not
        // returned.
        waitFor("the viewer window", () -> ref.get() != null && ref.get().isShowing());
        return ref.get();
    }

    static Object[] row(PromosAlarmWindow w, int r) {
        synchronized (w.almModel.data) {
            // The row is cloned under the lock; an index out of range gives 7 nulls, so a wait
            // condition such as row(alm, 0)[5] does not throw while the table is empty.
            return r < w.almModel.data.size() ? w.almModel.data.get(r).clone() : new Object[7];
        }
    }

    static List<String> texts(Vector<PromosProt> v) {
        List<String> l = new ArrayList<>();
        // Copies the texts while holding the vector's lock.
        synchronized (v) { for (PromosProt p : v) l.add(p.getText()); }
        return l;
    }

    static List<Object> headers(JTable t) {
        List<Object> l = new ArrayList<>();
        for (int i = 0; i < t.getColumnCount(); i++) l.add(t.getColumnModel().getColumn(i).getHeaderValue());
        return l;
    }

    static Component render(JTable t, int r, int c) {
        // prepareRenderer applies the table's own per-row colouring, which a bare renderer would
        // not show.
        return t.prepareRenderer(t.getCellRenderer(r, c), r, c);
    }

    static void select(JTable t, int r, int c) {
        // Passing false for toggle and extend replaces the selection with this one cell.
        onEdt(() -> t.changeSelection(r, c, false, false));
    }

    static void doubleClick(JTable t, int r, int c) {
        // The cell is selected first so the handler sees it; the click goes to the cell's centre
        // with a click count of 2.
        select(t, r, c);
        onEdt(() -> {
            Rectangle b = t.getCellRect(r, c, true);
            t.dispatchEvent(new MouseEvent(t, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
                b.x + b.width / 2, b.y + b.height / 2, 2, false, MouseEvent.BUTTON1));
        });
    }

    static void press(Button b) {
        onEdt(() -> {
            // Calls every action listener directly, with the button's label as the command,
            // instead of making a native click.
            for (ActionListener l : b.getActionListeners())
                l.actionPerformed(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, b.getLabel()));
        });
    }
}
