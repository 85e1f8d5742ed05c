/**
 * Checked exception whose message always starts with "MIDI error: " before the given text.
 */
public class MidiException extends Exception {
    public MidiException(String msg) {
	super("MIDI error: "+msg);
    }
}
