/**
 * This class is used by the MIDI Machine to determine which
 * MIDI messages are shown, or ignored.
 */
class MidiEnables implements Cloneable {
    // always change values in copy method if new variables are added
    // Channel Voice Messages
    public boolean noteOff = false;
    /**
     * By default note ons, program changes and most system messages are shown; note offs,
     * controllers, clock and active sensing are hidden.
     */
    public boolean noteOn = true;
    public boolean keyPress = false;
    public boolean ctrl = false;			// multiplexed on controller number
    public boolean progChange = true;
    public boolean chPress = false;
    public boolean pitchWheel = false;

    // Common System Messages
    public boolean sysexStart = false;
    public boolean sysexCont = false;
    public boolean qf = false;
    public boolean songPosition = true;
    public boolean songSelect = true;
    public boolean F4 = true;
    public boolean F5 = true;
    public boolean tuneRequest = true;
    public boolean sysexEnd = true;

    // Realtime System Messages
    public boolean clock = false;
    public boolean F9 = true;
    public boolean songStart = true;
    public boolean songCont = true;
    public boolean songStop = true;
    public boolean FD = true;
    public boolean activeSense = false;
    public boolean reset = true;

    // Mode Messages
    public boolean modeSelect = true;
    public boolean bankSelect = true;
    
    /**
     * Writes this object's flags into e, so the argument is the target, not the source. A new
     * field must be added here, or copies will keep e's old value.
     */
    public void copy(MidiEnables e) {
	// Channel Voice Messages
	e.noteOff = this.noteOff;
	e.noteOn = this.noteOn;
	e.keyPress = this.keyPress;
	e.ctrl = this.ctrl;
	e.progChange = this.progChange;
	e.chPress = this.chPress;
	e.pitchWheel = this.pitchWheel;
	// Common System Messages
	e.sysexStart = this.sysexStart;
	e.qf = this.qf;
	e.songPosition = this.songPosition;
	e.songSelect = this.songSelect;
	e.F4 = this.F4;
	e.F5 = this.F5;
	e.tuneRequest = this.tuneRequest;
	e.sysexEnd = this.sysexEnd;
	// Realtime System messages
	e.clock = this.clock;
	e.F9 = this.F9;
	e.songStart = this.songStart;
	e.songCont = this.songCont;
	e.songStop = this.songStop;
	e.FD = this.FD;
	e.activeSense = this.activeSense;
	e.reset = this.reset;
	e.sysexCont = this.sysexCont;
	// Mode messages
	e.modeSelect = this.modeSelect;
	e.bankSelect = this.bankSelect;
    }

    /**
     * A shallow copy is complete here because every field is a boolean. The caught exception
     * cannot occur, since the class implements Cloneable.
     */
    public Object clone() {
	Object o = null;
	try {
	    o = super.clone();
	} catch (CloneNotSupportedException e) {
	}
	return o;
    }
}
