import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.awt.Checkbox;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.io.PrintWriter;
import java.io.StringWriter;
import org.junit.jupiter.api.Test;

/** The MIDI Monitor's lines for messages the module sends, as MidiInterpreter hands them on. */
class DebugMidiListenerTest {
    @Test
    void printsNoteOnControllerAndSysex() throws Exception {
        assertEquals(MidiError.kNoErr, MidiSystem.init());
        try (StandInProcess standIn = new StandInProcess("-port", StandInProcess.devicePort(0))) {
            MidiSystem.openInputPort(0);
            assertNotNull(standIn.waitForLine("connected", 5000));
            StringWriter text = new StringWriter();
            DebugMidiListener listener = new DebugMidiListener(new PrintWriter(text, true));
            // The expected cntrllr line depends on this flag being on.
            listener.getEnables().ctrl = true; // as the filters dialog sets it
            MidiSystem.getMidiInterpreter().addMidiListener(listener);

            // a long sysex first, so a short one's summary cannot end in a byte left from it
            standIn.type("F0 18 0F 00 55 01 02 03 04 05 06 07 08 09 0A 0B 0C 0D 0E 0F 10 F7");
            standIn.type("90 3C 64");
            standIn.type("B0 07 50");
            standIn.type("F0 7E 7F 06 01 F7");
            // Polls every 50 ms until the last sysex's "count: 6" shows up or 10 seconds pass; the
            // equality check below then reports whatever did arrive.
            for (long end = System.currentTimeMillis() + 10000;
                 !text.toString().contains("count: 6") && System.currentTimeMillis() < end; )
                Thread.sleep(50);
            // Detaching the listener before comparing keeps later input out of the text.
            MidiSystem.getMidiInterpreter().removeMidiListener(listener);

            // The 22-byte sysex prints only its first 15 bytes and then "...". The short one is
            // printed in full, with a trailing space. 0x3C, 0x64 and 0x50 print as 60, 100 and 80.
            assertEquals(String.join(System.lineSeparator(),
                "sysex end count: 22  data: F0 18 0F 00 55 01 02 03 04 05 06 07 08 09 0A ...",
                "noteOn  ch: 0 key: 60 vel: 100",
                "cntrllr ch: 0 ctl: 7 val: 80",
                "sysex end count: 6  data: F0 7E 7F 06 01 F7 ", ""), text.toString());
        } finally {
            MidiSystem.exit();
        }
    }

    @Test
    void filterOkWithProgramChangesOffHidesBankSelects() {
        StringWriter text = new StringWriter();
        DebugMidiListener listener = new DebugMidiListener(new PrintWriter(text, true));
        MidiEnableDialog dialog = new MidiEnableDialog(null, listener.getEnables());
        // Assumes that the checkboxes sit in the dialog's first component.
        Container boxes = (Container) dialog.getComponent(0);
        for (Component c : boxes.getComponents())
            if (c instanceof Checkbox && ((Checkbox) c).getLabel().startsWith("Program Changes"))
                ((Checkbox) c).setState(false);
        dialog.actionPerformed(new ActionEvent(dialog, ActionEvent.ACTION_PERFORMED, "ok"));

        // Controllers 0 and 32 are the bank select pair, which the test name says go with program
        // changes; with that filter off, all three calls must print nothing.
        listener.midiController(0, 0, 2);
        listener.midiController(0, 32, 3);
        listener.midiProgChange(0, 5);
        assertEquals("", text.toString());
    }
}
