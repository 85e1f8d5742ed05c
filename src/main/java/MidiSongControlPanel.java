/**
 * Panel of three MidiButtons, each given midiOut and one status byte: 0xFA, 0xFB or 0xFC.
 */
class MidiSongControlPanel extends InsetPanel {

    MidiOut midiOut;

    public MidiSongControlPanel(MidiOut midiOut) {
        super(4, 4, 4, 4, BEVELED_BORDER);
        this.midiOut = midiOut;
        add(new MidiButton("Song Start", midiOut, 0xFA));
        add(new MidiButton("Song Continue", midiOut, 0xFB));
        add(new MidiButton("Song Stop", midiOut, 0xFC));
    }
}
