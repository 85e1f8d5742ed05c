/**
 * Gives every MidiChannelListener callback an empty body, so a subclass overrides only the channel
 * messages it handles; unlike MidiAdapter it covers no system-common, SysEx or realtime callbacks.
 */
class MidiChannelAdapter implements MidiChannelListener {
    public void midiNoteOff          (int chan, int note, int vel) {}
    public void midiNoteOn           (int chan, int note, int vel) {}
    public void midiKeyPressure      (int chan, int note, int value) {}
    public void midiController       (int chan, int cnum, int value) {}
    public void midiProgChange       (int chan, int prog) {}
    public void midiChannelPressure  (int chan, int value) {}
    public void midiPitchWheel       (int chan, int value) {}
    public void midiModeSelect       (int chan, int mode, int value) {}
} // MidiChannelAdapter
