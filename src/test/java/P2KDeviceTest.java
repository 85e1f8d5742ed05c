import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.awt.Scrollbar;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.AdjustmentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The P2K editor windows' requests through P2KDevice on the program's MIDI ports, against the module stand-in. */
class P2KDeviceTest {
    static StandInProcess standIn;
    static P2KDevice p2k;

    @BeforeAll
    static void open() throws Exception {
        standIn = new StandInProcess("-port", StandInProcess.devicePort(0));
        // The device returned here is shared by every test in the class.
        p2k = StandInProcess.openModule(0x10);
    }

    @AfterAll
    static void close() throws Exception {
        StandInProcess.closeModule(p2k);
        standIn.close();
    }

    @Test
    void hardwareConfigAndNames() {
        P2KHardwareConfig config = p2k.getHardwareConfig();
        assertEquals(512, config.numUserPresets);
        assertEquals(2, config.numSIMMs);
        // simmID is indexed from 0, so this is the second SIMM's ID.
        assertEquals(6, config.simmID[1]);
        // a name is taken only when the reply's type, romID and item are the request's
        assertEquals("Preset 2-5", p2k.getName(1, 2, 5));
        // After the copy, the name read with romID 0 and item 3 is the copied preset's name.
        p2k.copyPreset(2, 5, 3);
        assertEquals("Preset 2-5", p2k.getName(1, 0, 3));
        // Type 9 gets no reply that matches the request, so the name falls back to "<not
        // received>".
        assertEquals("<not received>", p2k.getName(9, 0, 3));
    }

    @Test
    void parmSetThenGet() {
        p2k.sendParm(139, 5);
        assertEquals(5, p2k.getParm(139));
        // The value -3 survives the round trip, so negative values are sent and read back signed.
        p2k.sendParm(260, -3);
        assertEquals(-3, p2k.getParm(260));
        p2k.sendChannelParm(3, 131, 100);
        assertEquals(100, p2k.getChannelParm(3, 131));
    }

    @Test
    void aFourByteValueWithItsTopBitSetReadsNegative() throws Exception {
        // Four 7-bit bytes of 0x7F give 28 set bits, 0x0FFFFFFF; readInt returns -1, so bit 27
        // acts as the sign.
        assertEquals(-1, new MidiReader(new byte[] {0x7F, 0x7F, 0x7F, 0x7F}, 0, 4).readInt());
    }

    @Test
    void presetNumberReachesListenersWithItsChannel() {
        int[] told = {-1, -1};
        // A local class that records the channel and preset in the told array, which the
        // lambda-free methods can write to.
        class Listener extends P2KDeviceAdapter implements MidiDeviceListener {
            public void systemCommandReceived(String str) {}
            public void setChannelPreset(int channel, int preset) { told[0] = channel; told[1] = preset; }
        }
        Listener listener = new Listener();
        p2k.addListener(listener);
        p2k.setChannelPreset(6, 33);
        assertEquals(33, p2k.getChannelPresetNum(6));
        p2k.getParm(139); // its reply comes after the listeners have heard the preset's
        // The listener is removed before the asserts, so a failure cannot leave it on the shared
        // device.
        p2k.removeListener(listener);
        assertEquals(6, told[0]);
        assertEquals(33, told[1]);
    }

    @Test
    void valueEnteredInAChannelFieldReachesTheModule() {
        // Component 1 of the field is its TextField. The field is for channel 2, parm 131, range 0
        // to 127, starting at 127.
        TextField text = (TextField) new P2KChannelParmField(p2k, "Vol:", 2, 131, 0, 127, 127).getComponent(1);
        text.setText("90");
        // The action event, as Enter sends, pushes the typed value to the module.
        text.dispatchEvent(new ActionEvent(text, ActionEvent.ACTION_PERFORMED, "90"));
        assertEquals(90, p2k.getChannelParm(2, 131));
        FocusEvent leave = new FocusEvent(text, FocusEvent.FOCUS_LOST);
        type(text, "7", "77");
        // Losing focus after typing also sends the new value.
        text.getFocusListeners()[0].focusLost(leave);
        assertEquals(77, p2k.getChannelParm(2, 131));
        // 77 was sent exactly once, so the typed digits alone sent nothing.
        assertEquals(1, volumesSent(77));
        type(text, "6", "66");
        text.dispatchEvent(new ActionEvent(text, ActionEvent.ACTION_PERFORMED, "66"));
        text.getFocusListeners()[0].focusLost(leave);
        // A focus loss after an action, and another with nothing typed, must not send 66 again.
        text.getFocusListeners()[0].focusLost(leave); // leaving again, nothing typed
        assertEquals(66, p2k.getChannelParm(2, 131));
        assertEquals(1, volumesSent(66));
    }

    /** Types each text in turn into the field as its key listener sees keys go in. */
    static void type(TextField text, String... typed) {
        // The field's first key listener is the one that tracks typing.
        KeyListener keys = text.getKeyListeners()[0];
        for (String t : typed) {
            // The same event, carrying the last character of t, is used for the press and the
            // release.
            KeyEvent key = new KeyEvent(text, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_UNDEFINED, t.charAt(t.length() - 1));
            keys.keyPressed(key);
            text.setText(t); // as the field takes the key
            keys.keyReleased(key);
        }
    }

    /** How many times the module got parm 131 set to value. */
    static long volumesSent(int value) {
        // The value appears as two uppercase hex digits; for example 77 becomes "4D".
        String set = String.format("55 01 02 03 01 %02X 00", value);
        // Counts only the "<- " lines, the ones the module received.
        return standIn.lines().stream().filter(line -> line.startsWith("<- ") && line.contains(set)).count();
    }

    @Test
    void typedDigitsMoveTheSliderSoADragBackIsSent() {
        ParmField field = new P2KChannelParmField(p2k, "Vol:", 5, 131, 0, 127, 0);
        type((TextField) field.getComponent(1), "1", "12");
        // Typing "12" moves the slider to 12, so dragging it to 0 is a change and is sent.
        assertEquals(12, field.getValue());
        drag(field, 0);
        assertEquals(0, p2k.getChannelParm(5, 131));
    }

    @Test
    void offsetAndMinimumKeepTextAndSliderInStep() {
        ParmField pan = new ParmField("Pan:", 0, 127, 64, 64);
        TextField text = (TextField) pan.getComponent(1);
        // The offset of 64 is taken off the shown text, so a value of 64 reads "0".
        assertEquals("0", text.getText()); // 64 less the offset, as "0" typed gives 64
        KeyEvent minus = new KeyEvent(text, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_MINUS, '-');
        text.getKeyListeners()[0].keyPressed(minus);
        assertFalse(minus.isConsumed()); // the text runs from -64 to 63
        // With a minimum of 1, the value is not shifted: an initial 16 reads back as 16.
        assertEquals(16, new ParmField("Ch:", 1, 16, 16).getValue());
    }

    @Test
    void scrollerMoveAfterSyncShowedAValueReachesTheModule() {
        ParmField field = new P2KChannelParmField(p2k, "Vol:", 4, 131, 0, 127, 127);
        // After the shown value changes to 1, a drag to 0 is a change and must still be sent.
        field.setValue(1); // as Sync shows the module's value
        drag(field, 0);
        assertEquals(0, p2k.getChannelParm(4, 131));
    }

    /** Moves the field's slider to value as a user's drag does. */
    static void drag(ParmField field, int value) {
        // Component 2 is the field's Scrollbar. Scrollbar.setValue fires no AdjustmentEvent, so
        // one is dispatched by hand.
        Scrollbar scroller = (Scrollbar) field.getComponent(2);
        scroller.setValue(value);
        scroller.dispatchEvent(new AdjustmentEvent(scroller, AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED,
            AdjustmentEvent.UNIT_DECREMENT, value));
    }

    @Test
    void basicChannelEnteredBeforeGetIsKept() {
        P2KMultimodeMapPanel panel = new P2KMultimodeMapPanel(p2k);
        TextField text = (TextField) panel.basicChannel.getComponent(1);
        text.setText("5");
        // The basic channel typed before any Get from the module reaches the panel's map.
        text.dispatchEvent(new ActionEvent(text, ActionEvent.ACTION_PERFORMED, "5"));
        assertEquals(5, panel.map.basicChannel);
    }

    @Test
    void multiSetupHas32Channels() {
        // The multi setup's midiMode then reflects the 1 sent here through parm 385.
        p2k.sendParm(385, 1);
        // Channel 31 is the last of the 32, counted from 0.
        p2k.sendChannelParm(31, 132, -20); // pan left of centre
        P2KMultiSetup setup = p2k.getMultiSetup(0);
        assertEquals(32, setup.numChannels);
        assertEquals(1, setup.midiMode);
        assertEquals(-20, setup.channelInfo[31].pan);
        assertEquals(127, setup.channelInfo[0].volume);
    }
}
