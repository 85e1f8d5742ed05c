/**
 * The MIDI Device Driver classes must define a means of 
 * enumerating the physical MIDI devices exposed by the Device Driver
 * layer. This class is used to define the fields of that object.
 */
public class MidiDeviceInfo {
    /**
     * Get the Name of the MIDI Device.
     */
    public String getName() {return name;}

    /**
     * Get the MIDI Device ID.
     */
    public int getID() {return id;}

    /**
     * Returns true if the selected device is external.
     */ 
    public boolean isExternal() {return ((flags & kIsExternal) != 0);}

    /**
     * Returns true if the selected device is a valid device ID.
     */
    public boolean isValidID() {return (getID() != kInvalidDevID);}

    /**
     * For debugging
     */
    public String paramString() {
	return "\"" + getName() + "\"" + "," + 
	    getID() + "," + 
	    (isExternal() ? "external" : "internal"); 
    }

    /**
     * Default Constructor
     */
    public MidiDeviceInfo() {reset();}

    /**
     * Reset the fields of the object
     */
    public void reset() {
	// Resetting gives an ID that isValidID reports as invalid, so a reused object whose lookup
	// failed does not look like a real device.
	id = kInvalidDevID;
	name = "<undefined device>";
	flags = 0;
    }

    private int id;
    /**
     * The constructor calls reset, so this value is always replaced by "<undefined device>".
     */
    private String name = "<no device>";
    private int flags;

    public static final int kInvalidDevID = -1;

    /**
     * Bit flags held in flags; only kIsExternal is tested in this class.
     */
    public static final int kIsInput = (1 << 0);
    public static final int kIsOutput = (1 << 1);
    public static final int kIsExternal = (1 << 2);
}
