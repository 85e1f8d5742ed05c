import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.awt.Button;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

/** MIDI Control's panic buttons: the bytes MidiOut sends to the module. */
class MidiPanicPanelTest {
    @Test
    void panicSendsEachModeMessageOnAllSixteenChannels() throws Exception {
        // Every later MidiSystem call relies on init succeeding, so a failure here stops the test
        // at once.
        assertEquals(MidiError.kNoErr, MidiSystem.init());
        try (StandInProcess standIn = new StandInProcess("-port", StandInProcess.devicePort(0))) {
            MidiSystem.openOutputPort(0);
            assertNotNull(standIn.waitForLine("connected", 5000));
            MidiPanicPanel panel = new MidiPanicPanel(MidiSystem.getMidiOut());
            // Each component's ActionListeners are called directly with the button's label as
            // command, so neither a display nor the event queue is needed. Any component that has
            // an ActionListener must be a Button, or the cast throws ClassCastException.
            for (Component c : panel.getComponents())
                for (ActionListener l : c.getListeners(ActionListener.class))
                    l.actionPerformed(new ActionEvent(c, ActionEvent.ACTION_PERFORMED, ((Button) c).getLabel()));
            // "BF 7B 00" is the last line in the expected list, so once it arrives the whole log
            // can be compared.
            assertNotNull(standIn.waitForLine("<- BF 7B 00", 5000));

            List<String> expected = new ArrayList<>();
            // This builds 48 lines: each of the three controller messages on channels 0 to 15 in
            // turn, with status 0xB0 + channel. For example, channel 15 gives "BF", so the last
            // line is "<- BF 7B 00".
            for (String message : new String[] {"%X 78 00", "%X 79 00", "%X 7B 00"})
                for (int channel = 0; channel < 16; channel++)
                    expected.add("<- " + String.format(message, 0xB0 + channel));
            assertEquals(expected, standIn.lines().stream().filter(l -> l.startsWith("<- ")).toList());
        } finally {
            MidiSystem.exit();
        }
    }
}
