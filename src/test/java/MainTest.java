/*
 * Runs one copy of the whole program for every test. Before Main.main starts, user.home is pointed
 * at a temporary folder, and two StandInProcess devices are launched on ports 0 and 1. Tests share
 * that program, its windows and its saved preferences, so openPorts puts the ports back into a
 * known state when a test needs them. command sends an action to Main, window finds a live window
 * by class, and all searches a component tree. within polls for a condition and settle flushes
 * pending window events. Dialog answers are queued with whenShown before the action that opens the
 * dialog.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Choice;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.FileDialog;
import java.awt.Label;
import java.awt.MenuItem;
import java.awt.Point;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * The program's own menu and toolbar commands, on the whole program started by Main.main with its
 * preferences in a fresh home folder; the module stand-in is device 0 and a second one device 1.
 */
@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class MainTest {
    static {
        // MouseEvent's class initialiser takes the AWT lock, which the toolkit thread holds while it
        // waits for that class at a shown window's first pointer crossing: initialise it first
        MouseEvent.getMaskForButton(MouseEvent.BUTTON1);
    }

    @TempDir
    static File home;
    static StandInProcess module, update;
    static Main main;

    @BeforeAll
    static void start() throws Exception {
        // Must come before Main.main, because Parameters resolves its file against user.home when
        // it is constructed.
        System.setProperty("user.home", home.getPath());
        module = new StandInProcess("-port", StandInProcess.devicePort(0), "-dir", new File(home, "module").getPath());
        update = new StandInProcess("-port", StandInProcess.devicePort(1), "-dir", new File(home, "update").getPath());
        Main.main(new String[] {"-prop", "console.err.dest=native"});
        // Main.main returns while the program keeps running, and the tests reach it through this
        // instance.
        main = Main.getMainInstance();
    }

    @AfterAll
    static void stop() throws Exception {
        module.close();
        update.close();
    }

    @Test
    void configuredPortsAndIDAreSavedAndReopenedAtTheNextStart() throws Exception {
        SequenceTransferTest.whenShown(MidiDevicePortPicker.class, picker -> {
            all(picker, Choice.class).get(0).select("Module");
            all(picker, Choice.class).get(1).select("Update");
            all(picker, TextField.class).get(0).setText("5");
            SequenceTransferTest.press(picker, "OK");
        });
        command("pickTarget");
        // A new UserParameters, compared with the choices made, shows what reached the
        // preferences.
        UserParameters saved = new UserParameters();
        assertEquals(List.of(0, 1, 5), List.of(saved.getInPort(), saved.getOutPort(), saved.getDevID()));

        // as the program's exit and the next start do
        main.getMidiDevice().close();
        // Closing the device, exiting MidiSystem and calling initMidi again stands in for a
        // restart inside one JVM; the reopened IDs must come from the saved values.
        MidiSystem.exit();
        main.initMidi();
        assertEquals(List.of(0, 1, 5),
            List.of((int) MidiSystem.getInputID(), (int) MidiSystem.getOutputID(), main.getMidiDevice().getDevID()));
    }

    @Test
    void aMacOSTenSystemCountsAsMacOSX() {
        // The real values are restored in finally so that later tests see the true platform even
        // if the assertion fails.
        String name = System.getProperty("os.name"), version = System.getProperty("os.version");
        System.setProperty("os.name", "Mac OS X");
        System.setProperty("os.version", "10.4.11");
        try {
            assertTrue(Application.isMacintoshXPlatform());
        } finally {
            System.setProperty("os.name", name);
            System.setProperty("os.version", version);
        }
    }

    @Test
    void devicePickerMovesTheOpenPortsToTheChosenDevice() throws Exception {
        openPorts();
        // The output picker's handler is registered only while the input picker is up, so it
        // answers the second Picker and not the first.
        SequenceTransferTest.whenShown(xMidiDevicePicker.Picker.class, input -> {
            input.deviceList.select(1);
            SequenceTransferTest.press(input, "OK");
            SequenceTransferTest.whenShown(xMidiDevicePicker.Picker.class, output -> {
                output.deviceList.select(1);
                SequenceTransferTest.press(output, "OK");
            });
        });
        xMidiDevicePicker.chooseTarget();
        assertEquals(List.of(1, 1), List.of((int) MidiSystem.getInputID(), (int) MidiSystem.getOutputID()));
    }

    @Test
    void clearingTheSelectionClosesAndSavesNoPorts() throws Exception {
        openPorts();
        command("closePorts");
        assertFalse(MidiSystem.getMidiIn().isOpen() || MidiSystem.getMidiOut().isOpen());
        UserParameters saved = new UserParameters();
        // -1 is what the preferences hold when no port is chosen.
        assertEquals(List.of(-1, -1), List.of(saved.getInPort(), saved.getOutPort()));
    }

    @Test
    void midiSetupNamesTheOpenDevices() throws Exception {
        openPorts();
        // A one-element array carries the label text out of the lambda.
        String[] text = new String[1];
        SequenceTransferTest.whenShown(Alert.class, alert -> {
            text[0] = all(alert, MultiLineLabel.class).get(0).getText();
            SequenceTransferTest.press(alert, "OK");
        });
        command("studioSetup");
        assertEquals("MIDI Input: Module\nMIDI Output: Update", text[0]);
    }

    @Test
    void closingTheOSDownloaderEndsItsDispatchThread() {
        command("osd");
        window(OSDFrame.class).close();
        // Checked right after close, so the dispatch thread must already be gone when close
        // returns.
        assertFalse(Thread.getAllStackTraces().keySet().stream()
            .anyMatch(t -> t.getName().equals("QueueMulticaster Dispatch Thread")));
    }

    @Test
    void listDialogRemovesAllItsItems() {
        ListDialog dialog = new ListDialog(null, "MIDI Device Responses", new String[] {"one", "two"});
        dialog.removeAllItems();
        assertEquals(0, dialog.list.getItemCount());
        dialog.dispose();
    }

    @Test
    void consoleSaveWritesTheConsoleText() throws Exception {
        command("console");
        ConsoleWindow console = window(ConsoleWindow.class);
        File log = new File(home, "console.txt");
        SequenceTransferTest.whenShown(FileDialog.class, save -> SequenceTransferTest.choose(save, log));
        MenuItem save = MenuManager.getMenuItem(console.getMenuBar(), "file", "save");
        // Dispatching an ActionEvent to the MenuItem runs its listeners just as choosing it from
        // the menu would.
        save.dispatchEvent(new ActionEvent(save, ActionEvent.ACTION_PERFORMED, save.getActionCommand()));
        console.setVisible(false);

        String saved = Files.readString(log.toPath());
        assertTrue(saved.contains("Main.init"));
        // startsWith rather than equals allows for output added to the console after the save.
        assertTrue(all(console, TextArea.class).get(0).getText().startsWith(saved));
    }

    @Test
    void consoleInputGivesALineAsItIsEntered() {
        ConsoleInput input = new ConsoleInput();
        input.receive("ls\n");
        // The preemptive timeout turns a readLine that blocks forever into a failure after 5
        // seconds.
        assertEquals("ls", assertTimeoutPreemptively(Duration.ofSeconds(5), input::readLine));
    }

    @Test
    void consoleShowsTextWrittenBeforeItsFlusherWaits() throws Exception {
        ConsoleOutput output = new ConsoleOutput();
        output.write('A');
        // The text reaches the area from another thread, so the check polls.
        assertTrue(within(() -> output.getTextArea().getText().equals("A")));
    }

    @Test
    void toolbarItemHidesTheToolbarAndShowsItAgain() {
        Toolbar toolbar = window(Toolbar.class);
        // Each toolbar command flips both the visibility and the saved flag.
        command("toolbar");
        assertFalse(toolbar.isVisible());
        assertFalse(new UserParameters().getToolbarVisible());
        command("toolbar");
        assertTrue(toolbar.isVisible());
        assertTrue(new UserParameters().getToolbarVisible());
    }

    @Test
    void chosenAppearanceIsSavedAndColoursTheNextWindow() {
        ToolButton prefs = all(window(Toolbar.class), ToolButton.class).stream()
            .filter(b -> b.getActionCommand().equals("prefs")).findFirst().get();
        SequenceTransferTest.whenShown(PrefsDialog.class, dialog -> {
            all(dialog, Choice.class).get(0).select("Phatt");
            SequenceTransferTest.press(dialog, "OK");
        });
        // A release alone, with click count 1, is what fires the tool button here.
        prefs.dispatchEvent(new MouseEvent(prefs, MouseEvent.MOUSE_RELEASED, 0, 0, 1, 1, 1, false));
        assertEquals("phatt", new UserParameters().getAppearance());

        command("bankBrowser");
        BankBrowser browser = window(BankBrowser.class);
        browser.close();
        // The background is read after close; picking Phatt must give new windows Main.mp7Base.
        assertEquals(Main.mp7Base, browser.getBackground());
    }

    @Test
    void cancelInTheBrowsersDestinationEditorSendsNothing() throws Exception {
        File smf = new File(home, "Keys.mid");
        Files.write(smf.toPath(), SequenceTransferTest.smf480());
        command("bankBrowser");
        BankBrowser browser = window(BankBrowser.class);
        SequenceTransferTest.whenShown(FileDialog.class, pick -> SequenceTransferTest.choose(pick, smf));
        SequenceTransferTest.whenShown(DownloadEditor.class, editor -> SequenceTransferTest.press(editor, "Cancel"));
        // returns at the Cancel, without asking to overwrite the slot
        browser.actionPerformed(new ActionEvent(browser, ActionEvent.ACTION_PERFORMED, "sendSequence"));
        // Closing here keeps the browser from lingering into later tests that look windows up by
        // class.
        browser.close();
    }

    @Test
    void toolbarComesBackWhereTheUserLeftIt() throws Exception {
        Toolbar toolbar = window(Toolbar.class);
        toolbar.setLocation(300, 200);
        // Each settle lets the window system report the move before the next toggle reads and
        // saves the bounds.
        settle();
        command("toolbar");
        settle();
        command("toolbar");
        settle();
        assertEquals(new Point(300, 200), new UserParameters().getToolbarBounds().getLocation());

        // as the next start builds it
        Toolbar next = new Toolbar(toolbar.getTitle());
        // Building a Toolbar must not overwrite the saved location before it is shown.
        settle();
        assertEquals(new Point(300, 200), new UserParameters().getToolbarBounds().getLocation());
        next.setVisible(true);
        assertEquals(new Point(300, 200), next.getLocation());
        next.dispose();
    }

    @Test
    void fileBrowserMovesIntoAFolderDoubleClickedOnTheRight() {
        new File(home, "songs/drums").mkdirs();
        command("fileBrowser");
        FileBrowser browser = window(FileBrowser.class);
        // The right list's folder is set directly, and updateLists then fills that list.
        browser.dir2 = home; // as picking the home folder on the left lists it on the right
        browser.updateLists();
        // a double-click in the multi-select right list leaves its row deselected
        browser.dir2List.dispatchEvent(new ActionEvent(browser.dir2List, ActionEvent.ACTION_PERFORMED, "songs"));
        browser.dispose();
        // After the double-click, the right side is inside songs and lists only drums.
        assertEquals(new File(home, "songs"), browser.dir2);
        assertEquals(List.of("drums"), List.of(browser.dir2List.getItems()));
    }

    @Test
    void fileBrowserShowsAFolderItCannotListAsEmpty() {
        command("fileBrowser");
        FileBrowser browser = window(FileBrowser.class);
        // list() gives null for a folder the user may not read; root, as the tests run, reads all
        browser.dir2 = new File(home.getPath()) {
            public String[] list() { return null; }
        };
        browser.updateLists();
        browser.dispose();
        // A folder that returns null from list() must show as an empty list, not throw.
        assertEquals(0, browser.dir2List.getItemCount());
    }

    @Test
    void trackerLightsTheModulesNotesAndSendsItsOwnKeys() throws Exception {
        openPorts();
        command("midiTracker");
        MidiTracker tracker = window(MidiTracker.class);
        // Key arrays start at note 20, so note 0x3C (60) is at index 40; strip 1 matches status
        // 91, whose low nibble is channel 1.
        MidiKey key = strip(tracker, 1).keys[0x3C - 20];
        module.type("91 3C 40");
        assertTrue(within(key::isHilited));
        // Checks the note lit only its own channel's strip.
        assertFalse(strip(tracker, 0).keys[0x3C - 20].isHilited());
        module.type("81 3C 40");
        assertTrue(within(() -> !key.isHilited()));

        // Pressing a key on strip 2 should send 92 3C 40 to the output device, and releasing it 82
        // 3C 40.
        MidiKey pressed = strip(tracker, 2).keys[0x3C - 20];
        pressed.dispatchEvent(new MouseEvent(pressed, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, false));
        assertNotNull(update.waitForLine("<- 92 3C 40", 5000));
        pressed.dispatchEvent(new MouseEvent(pressed, MouseEvent.MOUSE_RELEASED, 0, 0, 5, 5, 1, false));
        assertNotNull(update.waitForLine("<- 82 3C 40", 5000));
        tracker.dispose();
    }

    @Test
    void aClosedTrackerNoLongerFollowsTheDevices() throws Exception {
        openPorts();
        command("midiTracker");
        MidiTracker tracker = window(MidiTracker.class);
        // The tracker is disposed before the device change, so an unchanged label shows it stopped
        // following status changes.
        tracker.dispose();
        Label device = all(tracker, Label.class).get(0);
        String shown = device.getText();
        MidiSystem.closePorts();
        MidiSystem.distributeStatusChange(new MidiSystemStatus(MidiSystemStatus.kSysStatDevicesChanged));
        assertEquals(shown, device.getText());
    }

    static MidiStrip strip(MidiTracker tracker, int channel) {
        // get throws if no strip has that channel, which fails the test at once.
        return all(tracker, MidiStrip.class).stream().filter(s -> s.getChannel() == channel).findFirst().get();
    }

    static boolean within(BooleanSupplier condition) throws InterruptedException {
        // Polls every 50 ms for up to 5 seconds and returns false on timeout instead of throwing,
        // so each caller asserts the result itself.
        for (long end = System.currentTimeMillis() + 5000; !condition.getAsBoolean(); Thread.sleep(50))
            if (System.currentTimeMillis() > end)
                return false;
        return true;
    }

    static void command(String name) {
        main.actionPerformed(new ActionEvent(main, ActionEvent.ACTION_PERFORMED, name));
    }

    /**
     * Puts the program on input Module and output Update, saved, as an earlier choice leaves it;
     * returns once the module has taken the new connection, so that lines typed into it reach the program.
     */
    static void openPorts() throws Exception {
        // Counts the existing "connected" lines first, so the wait below needs a new connection,
        // not an old one.
        long connections = module.lines().stream().filter("connected"::equals).count();
        MidiSystem.closePorts();
        MidiSystem.openInputPort(0);
        MidiSystem.openOutputPort(1);
        // Setting the saved ports as well matches what an earlier choice in the dialogs leaves
        // behind.
        main.getUserParameters().setInPort(0);
        main.getUserParameters().setOutPort(1);
        assertTrue(within(() -> module.lines().stream().filter("connected"::equals).count() > connections));
    }

    static <W extends Window> W window(Class<W> type) {
        // isDisplayable skips disposed windows of the same class left over from earlier tests.
        for (Window w : Window.getWindows())
            if (type.isInstance(w) && w.isDisplayable())
                return type.cast(w);
        throw new AssertionError("no " + type.getName() + " window");
    }

    /**
     * Searches depth first in component order and does not look inside a component that already
     * matched.
     */
    static <T> List<T> all(Container c, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Component child : c.getComponents())
            if (type.isInstance(child))
                found.add(type.cast(child));
            else if (child instanceof Container)
                found.addAll(all((Container) child, type));
        return found;
    }

    /** Lets the window system and the event queue deliver the moves made so far. */
    static void settle() throws Exception {
        // sync flushes the toolkit, the sleep gives the window manager time, and the empty
        // invokeAndWait returns only after every event queued before it has run.
        Toolkit.getDefaultToolkit().sync();
        Thread.sleep(500);
        EventQueue.invokeAndWait(() -> { });
    }
}
