/**
 * Six callbacks, one per system-common event; MidiSysCommonAdapter gives empty defaults.
 */
interface MidiSysCommonListener extends MidiListener {
    void midiQuarterFrame();

    void midiSongPosition(int beat);

    void midiSongSelect(int song);

    void midiF4();

    void midiF5();

    void midiTuneRequest();
}
