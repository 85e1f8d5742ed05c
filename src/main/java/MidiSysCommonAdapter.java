/**
 * Empty bodies for all six MidiSysCommonListener callbacks, so a subclass overrides just the
 * events it needs.
 */
class MidiSysCommonAdapter implements MidiSysCommonListener {
    public void midiQuarterFrame() {
    }

    public void midiSongPosition(int beat) {
    }

    public void midiSongSelect(int song) {
    }

    public void midiF4() {
    }

    public void midiF5() {
    }

    public void midiTuneRequest() {
    }
}
