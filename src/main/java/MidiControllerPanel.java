/*
 * Builds a beveled panel of ControllerField controls that send through the given MIDI output, two
 * for each of the 16 channels: a program-change field and a main-volume field starting at 127.
 */
import java.awt.GridLayout;

class MidiControllerPanel extends InsetPanel implements MidiListener {
    MidiOut     midiOut;
    ControllerField[] fields;

    static final int kNumChannels = 16;

public MidiControllerPanel (MidiOut out) {
    // With 8 rows and 0 columns, GridLayout derives the column count from the number of
    // components: 32 fields give 4 columns.
    super(new GridLayout(8, 0), 5, 5, 5, 5, BEVELED_BORDER);
    midiOut = out;
    fields = new ControllerField[kNumChannels];

    int chan;

    // create program change (0xC0) and main volume (controller 7) controls
    for (chan = 0; chan < kNumChannels; chan++) {
        add(new ControllerField("Prg" + chan,
                                midiOut,
                                192, 
                                chan,  0, 127, 0));
        add(new ControllerField("Vol" + chan,
                                midiOut,
                                176,
                                chan, 
                                7,
                                0, 127, 127));
    }

    for (chan = 0; chan < kNumChannels; chan++) {
    }

    for (chan = 0; chan < kNumChannels; chan++) {
    }
 }

} // MidiControllerPanel
