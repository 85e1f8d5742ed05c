/**
 * capability to respond to MIDI messages by type.
 */
interface MidiChannelListener extends MidiListener {
    /**
     * Every method takes the channel first, then one or two data values for that message type;
     * implementors wanting only some callbacks can extend MidiChannelAdapter or MidiAdapter.
     */
    void midiNoteOff          (int chan, int note, int vel);
    void midiNoteOn           (int chan, int note, int vel);
    void midiKeyPressure      (int chan, int note, int value);
    void midiController       (int chan, int cnum, int value);
    void midiProgChange       (int chan, int prog);
    void midiChannelPressure  (int chan, int value);
    void midiPitchWheel       (int chan, int value);
    void midiModeSelect       (int chan, int mode, int value);
} // MidiChannelListener
