/**
 * Implements the channel, system-common, SysEx and realtime MIDI listener interfaces with empty
 * methods, so one instance can be registered for all four message groups and a subclass overrides
 * only the callbacks it needs while the rest stay no-ops.
 */
class MidiAdapter 
    implements MidiChannelListener,
               MidiSysCommonListener, MidiSysExListener, 
               MidiSysRealtimeListener {

    /* MidiChannelListener */
    public void midiNoteOff      (int chan, int note, int vel) {}
    public void midiNoteOn       (int chan, int note, int vel) {}
    public void midiKeyPressure  (int chan, int note, int value) {}
    public void midiController   (int chan, int cnum, int value) {}
    public void midiProgChange   (int chan, int prog) {}
    public void midiChannelPressure (int chan, int value) {}
    public void midiPitchWheel   (int chan, int value) {}
    public void midiModeSelect   (int chan, int mode, int value) {}

    /* MidiSysCommonListener */
    public void midiQuarterFrame  () {}
    public void midiSongPosition  (int value) {}
    public void midiSongSelect    (int value) {}
    public void midiF4            () {}
    public void midiF5            () {}
    public void midiTuneRequest   () {}

    /* MidiSysExListener */
    public void midiSysExStart    () {}
    /**
     * Each SysEx data byte arrives here one at a time and is dropped by this adapter, so a
     * subclass that needs the message body must override this method.
     */
    public void midiSysExContinue (byte data) {}
    public void midiSysExEnd      () {}
    public void midiSysExComplete () {}

    /* MidiSysRealtimeListener */
    public void midiClock         () {}
    public void midiF9            () {}
    public void midiStart         () {}
    public void midiContinue      () {}
    public void midiStop          () {}
    public void midiFD            () {}
    public void midiActiveSense   () {}
    public void midiReset         () {}

} // MidiAdapter
