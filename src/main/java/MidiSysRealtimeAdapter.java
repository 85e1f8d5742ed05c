/**
 * Empty bodies for all eight MidiSysRealtimeListener callbacks, so a subclass overrides only the
 * realtime events it handles.
 */
class MidiSysRealtimeAdapter implements MidiSysRealtimeListener {
    public void midiClock() {
    }

    public void midiF9() {
    }

    public void midiStart() {
    }

    public void midiContinue() {
    }

    public void midiStop() {
    }

    public void midiFD() {
    }

    public void midiActiveSense() {
    }

    public void midiReset() {
    }
}
