import java.util.Enumeration;

/**
 * An error specification for the system.
 */
public final class MidiError {
    //// Public Error Codes

    /**
     * No error occurred.
     */
    public static final MidiError kNoErr = new MidiError("No error occurred.", 0);
    /**
     * An unspecified error occurred.
     */
    public static final MidiError kUndefinedErr = new MidiError("An unspecified error occurred.", -1);

    /**
     * Constants declared without a number take the previous number plus one, so kPortOpenErr is
     * -32766 and kNoTransportErr is -32765. Inserting a constant renumbers all that follow it.
     */
    public static final MidiError kUnknownErr = new MidiError("An unrecognized error code was returned by the native MIDI System.", -32767);
    /**
     * An attempt was made to open a native MIDI port that was already open.
     */
    public static final MidiError kPortOpenErr = new MidiError("An attempt was made to open a native MIDI port that was already open.");
    /**
     * The native MIDI transport system was not found.
     */
    public static final MidiError kNoTransportErr = new MidiError("The native MIDI transport system was not found.");
    /**
     * An attempt was made to use the uninitialized native MIDI System.
     */
    public static final MidiError kNativeSystemNotInitedErr = new MidiError("An attempt was made to use the uninitialized native MIDI System.");
    /**
     * An unknown or illegal device ID was passed to the native MIDI System.
     */
    public static final MidiError kUnknownDeviceIDErr = new MidiError("An unknown or illegal device ID was passed to the native MIDI System.");
    /**
     * Excessive instances of the native MIDI System were attempted to be created.
     */
    public static final MidiError kExcessiveInstancesErr = new MidiError("Excessive instances of the native MIDI System were attempted to be created.");

    //// Internal Error Codes

    /**
     * An undefined error occurred.
     */
    public static final MidiError kUndefinedLocalErr = new MidiError("An undefined error occurred.", -100000);
    /**
     * An attempt was made to access an unconstructed native port.
     */
    public static final MidiError kNativePortNotConstructedErr = new MidiError("An attempt was made to access an unconstructed native port.");
    /**
     * An attempt was made to initialize on an already initialized singleton object.
     */
    public static final MidiError kSingletonAlreadyInitedErr = new MidiError("An attempt was made to initialize on an already initialized singleton object.");
    public static final MidiError kNativeLibNotFoundErr = new MidiError("The native MIDI code library could not be found.");
    public static final MidiError kNativeSystemInitErr = new MidiError("The native MIDI System could not be initialized.");
    public static final MidiError kIncompatibleNativeLibErr = new MidiError("The native MIDI code library version is incompatible with this application.");
    public static final MidiError kSystemNotInitedErr = new MidiError("An attempt was made to use the uninitialized MIDI System.");

    public final int ord;

    private final String name;

    /**
     * Has no initializer, so the numbers chained through it by the constants above are kept.
     */
    private static int lastValue;

    private static MidiError first;
    private static MidiError last;

    private MidiError prev;
    private MidiError next;

    /**
     * Each new constant is linked after the previous one, in declaration order.
     */
    private MidiError(String name, int ord) {
	this.name = name;
	this.ord = ord;

	lastValue = ord;

	if (first == null) first = this;

	if (last != null) {
	    prev = last;
	    last.next = this;
	}
	last = this;
    }

    private MidiError(String name) {
	this(name, lastValue + 1);
    }

    public String toString() {return name;}

    /**
     * The list is searched one by one. Any value not found yields kUnknownErr, never null.
     */
    public static MidiError lookup(int val) {
	MidiError e = first();
	while (e != null) {
	    if (val == e.ord) return e;
	    e = e.next();
	}
	return kUnknownErr;
    }
    /**
     * Compares identity. The constructors are private, so only the kNoErr instance counts as
     * success.
     */
    public boolean isError() {return this != kNoErr;}

    public static MidiError first() {return first;}
    public static MidiError last() {return last;}
    public MidiError prev() {return prev;}
    public MidiError next() {return next;}

    private static Enumeration elements() {
	return
	    new Enumeration() {
		private MidiError curr = first;
		public boolean hasMoreElements() {
		    return curr != null;
		}
		public Object nextElement() {
		    MidiError err = curr;
		    curr = curr.next();
		    return err;
		}
	    };
    }
}
