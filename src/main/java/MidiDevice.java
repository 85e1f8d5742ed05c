import java.util.Vector;

/**
 * midiMachine actually lets you use one MIDI output device 
 * with one MIDI input device at a time. This class is a way to
 * connect together one MidiIn object and one MidiOut object.
 */
class MidiDevice implements MidiDeviceConstants {
    protected Vector deviceListeners;

    protected MidiInterpreter midiInterp;
    protected MidiIn midiIn;
    protected MidiOut midiOut;
    protected int inPortID;
    protected int outPortID;
    protected int mfgID;
    protected int prodID;
    protected int devID;
    protected boolean opened;

    /**
     * Construct and return a new MidiDevice object
     * based on the passed in MidiIn and MidiOut objects.
     * The MidiInterpreter is taken from the MidiIn object.
     */
    public MidiDevice(MidiIn mIn, MidiOut mOut, int mfgID, int prodID, int devID) {
	// mIn must not be null, because its interpreter is read at once. mOut is only stored here and
	// first used by write and getTargetLabel.
	midiIn = mIn;
	midiOut = mOut;

	midiInterp = mIn.getMidiInterpreter();

	this.mfgID = mfgID;
	this.prodID = prodID;
	this.devID = devID;

	// Indicate that we don't have valid nubers yet	
	inPortID = -1;
	outPortID = -1;

	deviceListeners = new Vector();
    }

    public void addListener(MidiDeviceListener l) {
	deviceListeners.addElement(l);
    }
    public void removeListener(MidiDeviceListener l) {
	deviceListeners.removeElement(l);
    }

    /**
     * Open the MidiDevice. Records the port IDs and marks the device
     * as opened; the MidiIn and MidiOut objects are not opened here.
     */
    public void open(int inID, int outID) {
	// A second open while already open is ignored and keeps the port IDs from the first call.
	if (opened) return;

	// Should equal those in passed in MidiIn and MidiOut objects
	inPortID = inID;
	outPortID = outID;

	// quick test to see if this object was prepared ok
	if ((midiIn == null) || (midiOut == null) || (midiInterp == null))
	    System.err.println("opening MidiDevice with no streams attached.");

	// Missing streams only print a warning. The device is still marked open, so callers should
	// rely on isConnected, not on open.
	opened = true;
	return;
    }

    /**
     * Close the MidiDevice. Drops the references to the MidiIn, MidiOut
     * and MidiInterpreter objects.
     */
    public void close() {
	// Only the references are dropped; the streams themselves are not closed. Until setMidiIn and
	// setMidiOut supply new ones, getTargetLabel and write have no stream to use.
	if (!opened) return;

	midiIn = null;
	midiOut = null;
	midiInterp = null;

	opened = false;
    }

    /**
     * Reveal target information.
     */

    public int getDevID() {return devID;}
    public void setDevID(int devID) {this.devID = devID;}

    public int getInPortID() {return inPortID;}
    public void setInPortID(int id) {inPortID = id;}
    public int getOutPortID() {return outPortID;}
    public void setOutPortID(int id) {outPortID = id;}

    public MidiIn getMidiIn() {return midiIn;}
    public void setMidiIn(MidiIn m) {midiIn = m;}

    public MidiOut getMidiOut() {return midiOut;}
    public void setMidiOut(MidiOut m) {midiOut = m;}

    public MidiInterpreter getMidiInterpreter() {return midiInterp;}
    public void setMidiInterpreter(MidiInterpreter mi) {midiInterp = mi;}

    /**
     * Needs open, both streams and both port IDs set to something other than -1. The interpreter
     * is not checked.
     */
    public boolean isConnected() {
	if (!opened) return false;

	if ((midiIn == null) || (midiOut == null) ||
	    (inPortID == -1) || (outPortID == -1))
	    return false;

	return true;
    }

    /**
     * Both streams must be non-null. A shared name appears once, e.g. "Device : X  Device ID: 16";
     * otherwise input and output are listed separately.
     */
    public String getTargetLabel() {
	String s = "Device : ";
	String inName;
	String outName;

	if (midiIn.isOpen())
	    inName = midiIn.getDeviceName();
	else
	    inName = "none selected";

	if (midiOut.isOpen())
	    outName = midiOut.getDeviceName();
	else
	    outName = "none selected";

	if (inName.equals(outName))
	    s = s+inName;
	else 
	    s = s+"input: "+inName+"  output: "+outName;
	s = s+"  Device ID: "+devID;
	return s;
    }

    /**
     * Sends the first count bytes through midiOut, which must be set.
     */
    public void write(byte[] bytes, int count) {
	midiOut.write(bytes, count);
    }
}
