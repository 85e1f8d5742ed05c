import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.awt.Choice;
import java.awt.Component;
import java.awt.Container;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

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
    @TempDir
    static File home;
    static StandInProcess module, update;
    static Main main;

    @BeforeAll
    static void start() throws Exception {
        System.setProperty("user.home", home.getPath());
        module = new StandInProcess("-port", StandInProcess.devicePort(0), "-dir", new File(home, "module").getPath());
        update = new StandInProcess("-port", StandInProcess.devicePort(1), "-dir", new File(home, "update").getPath());
        Main.main(new String[] {"-prop", "console.err.dest=native"});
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
        UserParameters saved = new UserParameters();
        assertEquals(List.of(0, 1, 5), List.of(saved.getInPort(), saved.getOutPort(), saved.getDevID()));

        // as the program's exit and the next start do
        main.getMidiDevice().close();
        MidiSystem.exit();
        main.initMidi();
        assertEquals(List.of(0, 1, 5),
            List.of((int) MidiSystem.getInputID(), (int) MidiSystem.getOutputID(), main.getMidiDevice().getDevID()));
    }

    @Test
    void clearingTheSelectionClosesAndSavesNoPorts() throws Exception {
        openPorts();
        command("closePorts");
        assertFalse(MidiSystem.getMidiIn().isOpen() || MidiSystem.getMidiOut().isOpen());
        UserParameters saved = new UserParameters();
        assertEquals(List.of(-1, -1), List.of(saved.getInPort(), saved.getOutPort()));
    }

    @Test
    void midiSetupNamesTheOpenDevices() throws Exception {
        openPorts();
        String[] text = new String[1];
        SequenceTransferTest.whenShown(Alert.class, alert -> {
            text[0] = all(alert, MultiLineLabel.class).get(0).getText();
            SequenceTransferTest.press(alert, "OK");
        });
        command("studioSetup");
        assertEquals("MIDI Input: Module\nMIDI Output: Update", text[0]);
    }

    static void command(String name) {
        main.actionPerformed(new ActionEvent(main, ActionEvent.ACTION_PERFORMED, name));
    }

    /** Puts the program on input Module and output Update, saved, as an earlier choice leaves it. */
    static void openPorts() throws MidiException {
        MidiSystem.closePorts();
        MidiSystem.openInputPort(0);
        MidiSystem.openOutputPort(1);
        main.getUserParameters().setInPort(0);
        main.getUserParameters().setOutPort(1);
    }

    static <T> List<T> all(Container c, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Component child : c.getComponents())
            if (type.isInstance(child))
                found.add(type.cast(child));
            else if (child instanceof Container)
                found.addAll(all((Container) child, type));
        return found;
    }
}
