import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Menu;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.function.BooleanSupplier;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** MIDI Tracker's strips: notes from the module light keys, and a key pressed plays a note on it. */
@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class MidiTrackerTest {
    static {
        // MouseEvent's class initialiser takes the AWT lock, which the toolkit thread holds while it
        // waits for that class at a shown window's first pointer crossing: initialise it first
        MouseEvent.getMaskForButton(MouseEvent.BUTTON1);
    }

    StandInProcess standIn;
    MidiTracker tracker;

    @BeforeEach
    void open() throws Exception {
        assertEquals(MidiError.kNoErr, MidiSystem.init());
        standIn = new StandInProcess("-port", StandInProcess.devicePort(0));
        MidiSystem.openInputPort(0);
        MidiSystem.openOutputPort(0);
        assertNotNull(standIn.waitForLine("connected", 5000));
        if (Application.getInstance() == null)
            bareApplication();
        // as the MIDI Tracker menu command opens it
        tracker = new MidiTracker();
        tracker.show();
    }

    @AfterEach
    void close() throws Exception {
        tracker.dispose();
        standIn.close();
        MidiSystem.exit();
    }

    @Test
    void noteOnFromTheModuleLightsTheKeyOnItsChannelUntilNoteOff() throws Exception {
        MidiKey key = strip(1).keys[0x3C - 20];
        standIn.type("91 3C 40");
        assertTrue(within(key::isHilited));
        assertFalse(strip(0).keys[0x3C - 20].isHilited());
        standIn.type("81 3C 40");
        assertTrue(within(() -> !key.isHilited()));
    }

    @Test
    void keyPressedOnAStripSendsNoteOnThenNoteOffOnRelease() throws Exception {
        MidiKey key = strip(2).keys[0x3C - 20];
        key.dispatchEvent(new MouseEvent(key, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, false));
        assertNotNull(standIn.waitForLine("<- 92 3C 40", 5000));
        key.dispatchEvent(new MouseEvent(key, MouseEvent.MOUSE_RELEASED, 0, 0, 5, 5, 1, false));
        assertNotNull(standIn.waitForLine("<- 82 3C 40", 5000));
    }

    MidiStrip strip(int channel) {
        return find(tracker, channel);
    }

    static MidiStrip find(Container c, int channel) {
        for (Component child : c.getComponents()) {
            if (child instanceof MidiStrip && ((MidiStrip) child).getChannel() == channel)
                return (MidiStrip) child;
            MidiStrip strip = child instanceof Container ? find((Container) child, channel) : null;
            if (strip != null)
                return strip;
        }
        return null;
    }

    static boolean within(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 5000; !condition.getAsBoolean(); Thread.sleep(50))
            if (System.currentTimeMillis() > end)
                return false;
        return true;
    }

    /** An application for the tracker's menu bar when the program itself is not running. */
    static void bareApplication() {
        MenuManager menus = new MenuManager() {
            protected String getAboutItemString() { return "About"; }
            protected String getHelpItemString() { return "Help"; }
            protected Menu createMenu(String key, ActionListener listener) {
                Menu menu = super.createMenu(key, listener);
                return menu != null ? menu : new Menu(key);
            }
        };
        new Application() {
            public void actionPerformed(ActionEvent e) {}
            public MenuManager getMenuManager() { return menus; }
            protected void loadUserParameters() {}
            public UserParameters getUserParameters() { return null; }
        };
    }
}
