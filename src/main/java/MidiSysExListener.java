/**
 * Gets one message in order: start, one continue call per data byte, end; MidiSysExAdapter then
 * calls complete.
 */
interface MidiSysExListener extends MidiListener {
    void midiSysExStart();

    void midiSysExContinue(byte b);

    void midiSysExEnd();

    void midiSysExComplete();
}
