/**
 * A base class for implementing MIDI ports. Applications should construct
 * either MidiIn objects or MidiOut objects; to do so, they must first open
 * a MidiDevice.
 */
abstract class MidiPort {
    /**
     * default MIDI device information. A somewhat safe default...
     */
    MidiDeviceInfo devInfo = new MidiDeviceInfo();

    /**
     * whether this is open or not.
     */
    boolean open = false;

    /**
     * whether this MidiPort has created a native port.
     */
    boolean nativePortConstructed = false;

    /**
     * Port type flags: input is bit 1 and output is bit 2.
     */
    static final int TYPE_UNDEFINED = 0;
    static final int TYPE_INPUT = 1;
    static final int TYPE_OUTPUT = 2;
    /**
     * 1 | 2 = 3, so testing (type & TYPE_INPUT) != 0 is true for both input ports and dual ports.
     */
    static final int TYPE_BOTH = TYPE_INPUT | TYPE_OUTPUT;

    /**
     * Represents an invalid device ID, such as may be returned when no device
     * has been opened. If a MidiPort has been opened, GetDeviceID() must not
     * return INVALID_ID.
     */
    static final short INVALID_ID = -1;

    /**
     * Opens a communications port for input or output. Using GetDeviceID and
     * GetDeviceIDList, an application chooses a communications port (or lets
     * the user choose) and calls this function to bring the port online.
     * 
     * @param deviceID
     *            Specifies a zero-based number indicating the device to be
     *            opened.
     * @throws MidiException
     *             if the port cannot be opened.
     */
    public abstract void Open(short deviceID) throws MidiException;

    /**
     * Close the open communications port in an orderly way.
     */
    public abstract void Close();

    /**
     * Completely closes port.
     */
    public abstract void Destruct();

    /**
     * Gets information of currently open device and fills the info
     * parameter.
     * 
     * @param info
     *            the deviceInfo object to fill with information.
     * @return MidiError
     */
    public abstract MidiError GetInfo(MidiDeviceInfo info);

    /**
     * Gets the port type (MidiPort.TYPE_INPUT, MidiPort.TYPE_OUTPUT,
     * MidiPort.TYPE_BOTH, or MidiPort.TYPE_UNDEFINED) for the current port,
     * if it is open.
     * 
     * @return the port type.
     */
    public abstract int GetPortType();

    /**
     * Gets the ID of the open communications port. This will return
     * MidiPort.INVALID_ID if no port is open.
     * 
     * @return the device ID of the open port.
     */
    public abstract short GetDeviceID();

    /**
     * Fills deviceInfo with the information of the device whose index equals
     * devicePos. The devicePos parameter can range in value from 0 to the
     * number returned by GetDeviceCount().
     * 
     * @param devicePos
     *            the device index.
     * @param deviceInfo
     *            the object to fill with information.
     * @return a MidiError - non-zero if errors were encountered.
     */
    public abstract MidiError GetDeviceInfo(short devicePos,
	    MidiDeviceInfo deviceInfo);

    /**
     * Returns the number of MIDI input or output devices in the system (as
     * applicable to the subclass). The returned value is 0 if no MIDI devices
     * are present.
     * 
     * @return the number of devices.
     */
    public abstract int GetDeviceCount();

    /**
     * Fills the device ID list with one device index for each MIDI device. The
     * deviceList array must be large enough to contain one index for each
     * device. The number of devices can be obtained by a call to
     * GetDeviceCount.
     * 
     * @param intDeviceList
     *            the array to fill.
     * @return MidiError
     */
    public abstract MidiError GetDeviceIDList(short[] intDeviceList);

    /**
     * Gets information of currently open device.
     * 
     * @return MidiDeviceInfo
     */
    public MidiDeviceInfo getDeviceInfo() {
	// Refills the shared devInfo on every call and resets it on error. Every caller gets this same
	// object, so a later call overwrites what an earlier caller holds.
	if (GetDeviceInfo(GetDeviceID(), devInfo).isError()) {
	    devInfo.reset();
	}
	return devInfo;
    }

    /**
     * Gets information of current input/output device with deviceID passed
     * into method.
     * 
     * @param deviceID
     *            the device to retrieve.
     * @return information of the requested device.
     */
    public MidiDeviceInfo getDeviceInfo(int deviceID) {
	// A fresh object each call, so this result is not shared with other callers.
	MidiDeviceInfo deviceInfo = new MidiDeviceInfo();
	// The cast keeps only the low 16 bits, so 65536 becomes 0.
	if (GetDeviceInfo((short) deviceID, deviceInfo).isError()) {
	    deviceInfo.reset();
	}
	return deviceInfo;
    }

    /**
     * Accessor for the currently open device name.
     * 
     * @return String
     */
    public String getDeviceName() {
	// Each call repeats the full device lookup.
	return getDeviceInfo().getName();
    }

    /**
     * Accessor for the currently open device ID.
     * 
     * @return int
     */
    public int getDeviceID() {
	// Taken from the looked-up info, not from GetDeviceID(). After a failed lookup it is whatever
	// reset() leaves.
	return getDeviceInfo().getID();
    }

    /**
     * Is the current port open?
     * 
     * @return true or false
     */
    public boolean isOpen() {
	// Depends on a successful info lookup, so it is only as accurate as GetDeviceInfo and reset().
	return getDeviceID() != INVALID_ID;
    }

    /**
     * Retrieves a list of all MIDI devices.
     * 
     * @return MidiDeviceInfo[]
     */
    public MidiDeviceInfo[] getDevices() {
	// Zero devices give empty arrays. The error results of the list and info calls are ignored, so
	// a failed entry keeps the defaults of a new MidiDeviceInfo.
	int count = GetDeviceCount();
	short[] idArray = new short[count];
	MidiDeviceInfo[] deviceInfoList = new MidiDeviceInfo[count];
	GetDeviceIDList(idArray);
	for (int i = 0; i < count; i++) {
	    MidiDeviceInfo di = new MidiDeviceInfo();
	    GetDeviceInfo(idArray[i], di);
	    deviceInfoList[i] = di;
	}
	return deviceInfoList;
    }

    /**
     * Retrieves a list of all MIDI device names.
     * 
     * @return String[]
     */
    public String[] getDeviceNames() {
	// Builds the full info list just to take the names; the order matches getDevices().
	MidiDeviceInfo[] devs = getDevices();
	int count = devs.length;
	String[] deviceNameList = new String[count];
	for (int i = 0; i < count; i++) {
	    deviceNameList[i] = devs[i].getName();
	}
	return deviceNameList;
    }

    /**
     * Prints all devices to the stdout.
     */
    void printAllDevices() {
	MidiDeviceInfo[] deviceInfoList = getDevices();
	for (int i = 0; i < deviceInfoList.length; i++) {
	    System.out.println(deviceInfoList[i].getID() + ": "
		    + deviceInfoList[i].getName());
	}
    }
}
