/**
 * Eight parameterless callbacks, one per realtime event; MidiSysRealtimeAdapter supplies empty
 * defaults.
 */
interface MidiSysRealtimeListener extends MidiListener {
    void midiClock();

    void midiF9();

    void midiStart();

    void midiContinue();

    void midiStop();

    void midiFD();

    void midiActiveSense();

    void midiReset();
}
