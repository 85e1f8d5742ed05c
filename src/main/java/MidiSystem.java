/*
 * Singleton front end to a native MIDI library. init loads emumidilib, starts the native side
 * through JNI and checks its version, then builds the MidiIn and MidiOut ports, the
 * MidiInterpreter thread and the status and MIDI pollers; exit tears down whatever init reached.
 * Static methods relay port opening, device names and listener registration. Native status changes
 * reach registered listeners through distributeStatusChange, which the status poller thread calls.
 * Most methods need a successful init first, because the port and interpreter fields stay null
 * until then.
 */
import java.util.Enumeration;
import java.util.Vector;

public class MidiSystem implements MidiSystemStatusListener
{

	private static MidiSystem midiSystem = null;

	/**
	 * Native versions below 0x00020000 make init fail with kIncompatibleNativeLibErr; the int
	 * packs major, minor, revision and build bytes, as getNativeLibVersionString unpacks them.
	 */
	static public final int kMinimumSupportedNativeLibVersion = 0x00020000;

	private static boolean nativeLibLoaded;
	private static int nativeSystemInitStatus;
	private static MidiSystemStatusPoller statusPoller;
	/**
	 * Shared by all callers: the status poller thread walks it in distributeStatusChange while
	 * windows add and remove listeners.
	 */
	private static Vector statusListeners = new Vector();
	private static MidiIn midiIn;
	private static MidiOut midiOut;
	private static MidiInterpreter midiInterp;
	private static MidiPoller midiPoller;
	
	private MidiSystem()
	{
	}

	public static MidiSystem getInstance()
	{
		return midiSystem;
	}

	public static MidiError init()
	{
		System.out.println("MidiSystem.init");
	
		if(midiSystem != null)
			return MidiError.kSingletonAlreadyInitedErr;
		// The singleton is set before any step that can fail; exit clears it whatever init reached,
		// so init can be tried again.
		midiSystem = new MidiSystem();
	
		try {
			System.out.println("MidiSystem loading emumidilib");
			java.lang.System.loadLibrary("emumidilib");
			nativeLibLoaded = true;
		}
		catch(UnsatisfiedLinkError e) {
			System.out.println("Unable to load emumidilib");
		}
	
		// From here on a failed step returns with midiSystem still set, so exit must be called
		// before init can run again.
		if(nativeLibLoaded == false)
			return MidiError.kNativeLibNotFoundErr;
	
	
		nativeSystemInitStatus = JniInit();
		if(nativeSystemInitStatus != MidiError.kNoErr.ord) {
			System.err.println("error attempting to init native MIDI system: "+nativeSystemInitStatus);
			return MidiError.kNativeSystemInitErr;
		}
	
		int nativeLibVersion = getNativeLibVersion();
	
		System.out.println("MidiNativeLib version: "+getNativeLibVersionHexString());
	
		if(nativeLibVersion < kMinimumSupportedNativeLibVersion)
			return MidiError.kIncompatibleNativeLibErr;
	
		statusPoller = new MidiSystemStatusPoller();
		statusPoller.start();
	
		midiIn = new MidiIn(); 
		midiOut = new MidiOut(); 
	
		// The interpreter and MidiIn refer to each other, so both links are set before the
		// interpreter thread starts.
		midiInterp = new MidiInterpreter(midiIn);
		midiIn.setMidiInterpreter(midiInterp);
		midiInterp.start();
	
		// readRequiresPolling always returns true, so a MidiPoller is always started.
		if(readRequiresPolling()) {
			midiPoller = new MidiPoller(midiIn);
			midiPoller.start();
		}
	
		// Registered last, once the ports exist, so that midiStatusChanged can read their device
		// IDs.
		addStatusListener(midiSystem); //midiSystem is interested in status changes
	
		return MidiError.kNoErr;
	}

	public static MidiError exit()
	{
		System.out.println("MidiSystem.exit");
	
		if(midiSystem == null)
			return MidiError.kSystemNotInitedErr;
	
		if(nativeLibLoaded == false) {
			midiSystem = null;
			return MidiError.kNativeLibNotFoundErr;
		}

		if(nativeSystemInitStatus != MidiError.kNoErr.ord) {
			midiSystem = null;
			return MidiError.kNativeSystemInitErr;
		}

		// init stopped at the version check, before it made the ports and threads: only the native
		// side needs shutting down.
		if(midiInterp == null) {
			midiSystem = null;
			return MidiError.lookup(JniExit());
		}

		// Threads that feed on the input are stopped before the input port is closed and
		// destroyed.
		if(midiPoller != null)
			midiPoller.stop();
	
		midiInterp.stop();
	
		closeInputPort();
		midiIn.Destruct();
		closeOutputPort();
		midiOut.Destruct();
	
		// The status poller is joined before JniExit, so no poll reaches the native side after it
		// shuts down.
		statusPoller.stop();
	
		removeStatusListener(midiSystem);
		
		midiSystem = null;
	
		return MidiError.lookup(JniExit());
	}

	public static boolean readRequiresPolling() { return true; }

	public static int getNativeLibVersion()
	{
		if(nativeLibLoaded == false)
			return 0;

		return JniVersion();
	}
	
	public static String getNativeLibVersionString()
	{
		String result = new String();
	    int ver;
	   
		if(nativeLibLoaded == false)
			ver = 0;
		else
			ver = JniVersion();
		
		// Fields are concatenated with no separator except the colon: version 0x02010304 gives
		// "21:34".
		result += Integer.toString(ver >> 24);			//# major
		result += Integer.toString((ver >> 16) & 0x0ff);	//# minor
		result += ":";									//#separator
		result += Integer.toString((ver >> 8)  & 0x0ff);	//# revision
		result += Integer.toString(ver & 0x0ff);			//# build

		return result;
	}

	public static String getNativeLibVersionHexString()
	{
	    int ver;
	   
		if(nativeLibLoaded == false)
			ver = 0;
		else
			ver = JniVersion();

		// Left-pads to eight hex digits, so 0x00020000 prints as "0x00020000" rather than
		// "0x20000".
		String tempString = Integer.toHexString(ver);
		while(tempString.length() < 8) {
			tempString = "0" + tempString;
		}
		return "0x" + tempString;
	}

	public static boolean statusChanged()
	{
		// The status calls come from the poller thread and fall back to false, null or an error
		// when the system is not inited or the library is missing.
		if(midiSystem == null) {
			System.err.println("attempt to handle statusChanged when midiSystem was null");
			return false;
		}
		if(!nativeLibLoaded)
			return false;

		return JniStatusChanged();
	}
	
	public static MidiSystemStatus getNextStatus()
	{
		if(midiSystem == null) {
			System.err.println("attempt to handle getNextStatus when midiSystem was null");
			return null;
		}
	
		if(!nativeLibLoaded)
			return null;
		
		return JniGetNextStatus();
	}

	public static MidiError statusHandled(MidiSystemStatus aStat)
	{
		if(midiSystem == null) {
			System.err.println("attempt to handle statusHandled when midiSystem was null");
			return MidiError.kUndefinedErr;
		}

		if(!nativeLibLoaded)
			return MidiError.kNativeSystemNotInitedErr;

		return MidiError.lookup(JniStatusHandled(aStat));
	}
		
	public static void openInputPort(int aID) throws MidiException
	{
		System.out.println("MidiSystem.openInputPort: "+aID);

		// aID is narrowed to short, so values outside the short range wrap.
		midiIn.Open((short)aID);
	}

	public static void openOutputPort(int aID) throws MidiException
	{
		System.out.println("MidiSystem.openOutputPort: "+aID);
		
		midiOut.Open((short)aID);
	}

	public static void closePorts()
	{
		// Checks each port first so only open ports are closed.
		if(midiIn.isOpen())
			closeInputPort();
		if(midiOut.isOpen())
			closeOutputPort();
	}
	
	public static void closeInputPort()
	{
		System.out.println("MidiSystem.closeInputPort: "+getInputID());
		midiIn.Close();
	}

	public static void closeOutputPort()
	{
		System.out.println("MidiSystem.closeOutputPort: "+getOutputID());
		
		midiOut.Close();
	}

	public static MidiIn getMidiIn() { return midiIn; }
	
	public static MidiOut getMidiOut() { return midiOut; }
	
	public static short getInputID()
	{
		return midiIn.GetDeviceID();
	}
	
	public static short getOutputID()
	{
		return midiOut.GetDeviceID();
	}
	

	public static String getInputName()
	{
		String result;
		if(midiIn.isOpen())
			result = midiIn.getDeviceName();
		else
			result = "none selected";
		return result;
	}

	public static String getOutputName()
	{
		String result;
		if(midiOut.isOpen())
			result = midiOut.getDeviceName();
		else
			result = "none selected";
		return result;
	}
	
	public static String getTargetName()
	{
		String result = "";
		String inputName;
		if(midiIn.isOpen())
			inputName = midiIn.getDeviceName();
		else
			inputName = "none selected";
			
		String outputName;
		if(midiOut.isOpen())
			outputName = midiOut.getDeviceName();
		else
			outputName = "none selected";
	
		// Shows one name when input and output match; for example, with both ports closed the
		// result is "none selected".
		if(inputName.equals(outputName))
			result += inputName;
		else
			result += "input: "+inputName+"  output: "+outputName;
		
		return result;
	}
	
	public static MidiInterpreter getMidiInterpreter()
	{
		return midiInterp;
	}

	public static void addMidiListener(MidiListener aListener)
	{
		midiInterp.addMidiListener(aListener);
	}
	
	public static void addStatusListener(MidiSystemStatusListener aListener)
	{
		statusListeners.addElement(aListener);
	}
	
	public static void removeStatusListener(MidiSystemStatusListener aListener)
	{
		statusListeners.removeElement(aListener);
	}
	
	public static void distributeStatusChange(MidiSystemStatus aStat)
	{
		if(midiSystem == null) {
			System.err.println("attempt to handle distributeStatusChange when midiSystem was null");
			return;
		}

		// Each listener is called synchronously on the caller's thread, in the order added;
		// MidiSystem itself is one of them.
		Enumeration enumeration = statusListeners.elements();
		while(enumeration.hasMoreElements())
			((MidiSystemStatusListener)enumeration.nextElement()).midiStatusChanged(aStat);
	}

	//// MidiSystemStatusListener Implementation ////
	
	public void midiStatusChanged(MidiSystemStatus aStat)
	{
		// Losing either the current output or the current input device closes both ports. A
		// connection change only logs, and only when a device's name comes back null or empty;
		// other codes are ignored.
		switch(aStat.message) {
			case MidiSystemStatus.kSysStatDestDeleted:
				if(aStat.info == getOutputID()) {
					System.err.println("closing ports because output dest deleted.");
					closePorts();
				}
				break;
				
			case MidiSystemStatus.kSysStatSourceDeleted:
				if(aStat.info == getInputID()) {
					System.err.println("closing ports because input source deleted.");
					closePorts();
				}
				break;
			
			case MidiSystemStatus.kSysStatConnectionsChanged:
				{
				MidiDeviceInfo info = midiIn.getDeviceInfo(getInputID());
				if(info.getName() == null || info.getName().length() == 0) {
					System.err.println("input connection changed.");
				}
				info = midiOut.getDeviceInfo(getOutputID());
				if(info.getName() == null || info.getName().length() == 0) {
					System.err.println("output connection changed.");
				}
				}
				break;
		}
	}

	////  JNI interface ////
	protected static native short JniInit();
	protected static native short JniExit();
	protected static native int JniVersion();
	protected static native boolean JniStatusChanged();
	protected static native MidiSystemStatus JniGetNextStatus();
	protected static native short JniStatusHandled(MidiSystemStatus aStat);
}
