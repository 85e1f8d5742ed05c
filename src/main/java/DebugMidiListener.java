/*
 * Prints a readable line for each incoming MIDI event to a PrintWriter, each kind gated by its
 * flag in a MidiEnables set that can be swapped at run time. Besides printing, it follows song
 * position from clock, start, stop and song-position events, and it buffers the first 32 bytes of
 * each system exclusive message so the end handler can summarise it. Sysex messages must arrive as
 * start, continues, then end, since the count restarts only at start.
 */
import java.io.OutputStream;
import java.io.PrintWriter;

class DebugMidiListener extends MidiAdapter {

    private PrintWriter writer;
    /**
     * Starts as a fresh MidiEnables; setEnables ignores null so this is never null.
     */
    private MidiEnables enables = new MidiEnables();
    
    private int clockCount;
    private int songPos;
    private boolean songPlaying;

    /**
     * Indexed by mode number minus 120, for channel mode messages 120 to 127.
     */
    private final static String[] modeNames = {
	"AllSoundOff", "ResetAllControllers", "LocalControl",
	"AllNotesOff", "OmniOff", "OmniOn", "MonoOn", "PolyOn"
    };
	
    private int sysexCount;
    private byte[] sysexBytes = new byte[32];

    public DebugMidiListener() {
	this(System.out);
    }
	
    public DebugMidiListener(OutputStream out) {
	this(new PrintWriter(out, true));
    }
    
    public DebugMidiListener(PrintWriter writer) {
	if (writer == null)
	    throw new NullPointerException("DebugMidiListener requires a valid output.");
	this.writer = writer;
    }
    
	
    public void setEnables(MidiEnables enables) {
	if (enables != null) {
	    this.enables = enables;
	}
    }

	
    public MidiEnables getEnables() {
	return enables;
    }
	

    public void midiNoteOff(int channel, int pitch, int velocity) {
	if (enables.noteOff) {
	    writer.println("noteOff ch: " + channel
			   + " key: " + pitch
			   + " vel: " + velocity);
	}
    }
    
	
    public void midiNoteOn(int channel, int pitch, int velocity) {
	if (enables.noteOn) {
	    writer.println("noteOn  ch: " + channel
			   + " key: " + pitch
			   + " vel: " + velocity);
	}
    }
    
	
    public void midiKeyPressure(int channel, int pitch, int pressure) {
	if (enables.keyPress) {
	    writer.println("kpress  ch: " + channel
			   + " key: " + pitch 
			   + " val: " + pressure);
	}
    }
	
    
    public void midiController(int channel, int controller, int value) {
	// Controllers 0 and 32 get the bank select label only while that flag is on; with it off they
	// fall through to the general controller line.
	if (enables.bankSelect && (controller == 0 || controller == 32)) {
	    writer.println("bankSel ch: " + channel
			   + " ctl: " + controller
			   + " val: " + value);
	}
	else if (enables.ctrl) {
	    writer.println("cntrllr ch: " + channel
			   + " ctl: " + controller
			   + " val: " + value);
	}	
    }

	
    public void midiProgChange(int channel, int program) {
	if (enables.progChange) {
	    writer.println("progchg ch: " + channel
			   + " prg: " + program);
	}
    }
	

    public void midiChannelPressure(int channel, int pressure) {
	if (enables.chPress) {
	    writer.println("chpress ch: " + channel
			   + " prs: " + pressure);
	}
    }

	
    public void midiPitchWheel(int channel, int pitch) {
	if (enables.pitchWheel) {
	    writer.println("ptchbnd ch: " + channel
			   + " pch: " + pitch);
	}
    }
    
	
    public void midiModeSelect(int channel, int mode, int value) {
	if (enables.modeSelect) {
	    writer.println("modesel ch: " + channel
			   + " mode:" + modeNames[mode-120] + " (" + mode + ")"
			   + " val: " + value);
	}
    }
    
    
    //***** System Common Messages *****
    public void midiQuarterFrame() {
	if (enables.qf) {
	    writer.println("qf");
	}
    }
    
    
    int lastQuarter;
    int quarter;
    
    public void midiSongPosition(int position) {
	songPos = position;
	// Song position counts in sixteenths of six clocks each, so position 8 sets clockCount to 48.
	clockCount = position * 6;
	if (enables.songPosition) {
	    writer.println("song pos: " + position);
	}
    }

    
    public void midiSongSelect(int song) {
	if (enables.songSelect) {
	    writer.println("song select: " + song);
	}
    }
	

    public void midiF4() {
	if (enables.F4) { writer.println("F4"); }
    }
    
	
    public void midiF5() {
	if (enables.F5) { writer.println("F5"); }
    }
	
	
    public void midiTuneRequest() {
	if (enables.tuneRequest) { writer.println("tune"); }
    }
    

    //***** System Exclusive Methods *****
    public void midiSysExStart() {
	sysexCount=1; // we assume that first byte must be FO, so count 1
	sysexBytes[0] = (byte)MidiSysexDefs.kSysexStart;
	if (enables.sysexStart) { writer.println("sysex start"); }
	if (enables.sysexCont)  { writer.print("F0 "); }
    }
    
    
    public void midiSysExContinue(byte dat) {
	// Bytes past the 32-byte buffer are not stored, but the count keeps growing so the total stays
	// right.
	if (sysexCount < sysexBytes.length) { // check against overflow
	    sysexBytes[sysexCount] = dat;
	}
	sysexCount++;
	if (enables.sysexCont) {
	    writer.print(BetterByte.toHexString(dat));
	    // The count includes F0, so a line break falls after every 16 bytes: F0 plus 15 data bytes
	    // make 16 and end the first line.
	    if ((sysexCount % 16) == 0 && sysexCount != 1) {
		writer.println();
	    } else {
		writer.print(" ");
	    }
	}
    }
    
    
    public void midiSysExEnd() {
	if (sysexCount < sysexBytes.length) {
	    sysexBytes[sysexCount] = (byte)MidiSysexDefs.kEndSysex;
	}
	sysexCount++;
	if (enables.sysexCont) { writer.println("F7"); }
	if (enables.sysexEnd) {
	    writer.print("sysex end count: " + sysexCount);
	    if (!enables.sysexCont) {
		// Without the hex stream, at most 15 stored bytes are shown, with "..." when the message
		// was longer; a 20-byte message prints 15 bytes then "...".
		int max = (sysexCount < 15) ? sysexCount : 15;
		writer.print("  data: ");
		for (int i = 0; i < max; i++) {
		    writer.print(BetterByte.toHexString(sysexBytes[i]) + " ");
		}
		writer.println((sysexCount > max)? "..." : "");
	    } else {
		writer.println();
	    }
	}
	// Runs after the summary so subclasses can act on the completed sysexBytes.
	midiSysExComplete();
    }

    
    /**
     * Called when the system exclusive message is complete.
     * Not part of the standard MIDI spec.
     */
    public void midiSysExComplete() {
    }

    
    //***** System Real Time Messages *****
    public void midiClock() {
	if (enables.clock) {
	    // At 24 clocks per quarter note, clockCount 48 gives quarter 3; the line prints only when
	    // this changes, once per 24 clocks.
	    quarter = clockCount / 24 + 1;
	    if (lastQuarter != quarter) {
		writer.println("clock: " + clockCount
			       + " beat: " + songPos
			       + " quarter: " + quarter);
		lastQuarter = quarter;
	    }
	}
	// Counting only while playing keeps stopped clocks from moving the position; songPos follows
	// at one step per 6 clocks.
	if (songPlaying) { // don't keep track of pos if not running
	    clockCount++;
	    songPos = clockCount / 6;
	}
    }
	

    public void midiF9() { if (enables.F9) { writer.println("F9"); } }
    
	
    public void midiStart() { // also sets clock to zero
	// Start resets the position only from the stopped state, so a repeated start while playing
	// keeps counting.
	if (!songPlaying) {	
	    songPos = 0;
	    clockCount = 0;
	}
	songPlaying = true;
	if (enables.songStart) { writer.println("song start"); }
    }
    
	
    public void midiContinue() {
	songPlaying = true;
	if (enables.songCont) { writer.println("song continue"); }
    }
    
    
    public void midiStop() {
	songPlaying = false;
	if (enables.songStop) { writer.println("song stop"); }
    }
    
	
    public void midiFD() { if (enables.FD) { writer.println("FD"); } }
    
	
    public void midiActiveSense() { if (enables.activeSense) { writer.println("active sense"); } }
    
	
    public void midiReset() { if (enables.reset) { writer.println("reset"); } }

}
