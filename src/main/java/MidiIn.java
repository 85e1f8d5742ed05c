import java.io.IOException;

/***************************************************************************/
/**
 * MidiIn represents a MIDI input port.  
 * The Midi package provides classes to get input from and send output to 
 * external MIDI devices.   It uses native code to implement MIDI I/O.
 *
 * @see     Application
 * @see		MidiDialog
 * @see		MidiDeviceInfo
 * @see		MidiError
 * @see		MidiException
 * @see		MidiListener
 * @see		MidiOut
 * @see		MidiPort
 * @see		MidiSystem
 * @see		MidiSystemStatus
 * @see		MidiWarning
 */
    
public class MidiIn extends MidiPort {

//------ Public API ------------------------

	public MidiIn() {
	// logFilename is a field initializer, so it is already set when this constructor body runs.
	debugStream = new DebugOutputStream(logFilename);
		short errCode = JniConstruct();
			// On failure every query below returns 0, -1 or kNativePortNotConstructedErr instead
			// of calling native code.
			if (errCode == MidiError.kNoErr.ord) {
				nativePortConstructed = true;
			}
			else {
				System.err.println("error attempting to construct native MIDI input port. err: " + errCode);   
				nativePortConstructed = false;
			}
		// lock is static, so the first constructed MidiIn becomes the single monitor shared by all
		// instances and by ReceivedInput(); a later one keeps it, so a waiting reader is still woken.
		if (lock == null) lock = this;
	}

	public void setMidiInterpreter(MidiInterpreter midiInterp) {
		this.midiInterp = midiInterp;
	}

	public MidiInterpreter getMidiInterpreter() {
		return midiInterp;
	}

	/**
	 * opens the MIDI input device specified by deviceID number.
     */
     
	public void Open(short deviceID) throws MidiException {
		short errCode = JniOpen(deviceID);
		if (errCode != MidiError.kNoErr.ord)
			throw new MidiException("error attempting to open the native MIDI input device " + deviceID + ": " + errCode);
		open = true;
		if (Application.isWindowsPlatform()) MidiSystem.distributeStatusChange(new MidiSystemStatus(MidiSystemStatus.kSysStatDevicesChanged));
	}

	public void Close() {
		if (!open) return;
		short errCode = JniClose();
		if (errCode != MidiError.kNoErr.ord)
			System.err.println("error attempting to close native MIDI input device: " + errCode);
		// open is cleared even when the native close reports an error.
		open = false;
		if (Application.isWindowsPlatform()) MidiSystem.distributeStatusChange(new MidiSystemStatus(MidiSystemStatus.kSysStatDevicesChanged));
	}

	public void Destruct() {
		if (open)
			Close();
		short errCode = JniDestruct();
		if (errCode != MidiError.kNoErr.ord)
			System.err.println("error attempting to destruct native MIDI input port: " + errCode);
		nativePortConstructed = false;
	debugStream.close();
	}

     /**
     * GetInfo fills out a MidiDeviceInfo data struct with information about
     * this port's MIDI input device. On error the struct is reset.
     *
     * @see MidiDeviceInfo
     */
    
	public MidiError GetInfo(MidiDeviceInfo pInfo) {
		 MidiError err = GetDeviceInfo(GetDeviceID(), pInfo);
		 if  (err.isError())
			 pInfo.reset();
		 return err;
     }

	public int GetPortType() {
	if (!nativePortConstructed) return 0;
		return JniPortType();
	}

    public int getDeviceID() {
    return GetDeviceID();
    }

	public short GetDeviceID() {
	if (!nativePortConstructed) return (short)-1;
		return JniGetDeviceID();
	}

	public MidiError GetDeviceInfo(short deviceID, MidiDeviceInfo pInfo) {
	if (!nativePortConstructed) return MidiError.kNativePortNotConstructedErr;
		short errCode = JniGetDeviceInfo(deviceID, pInfo);
		return MidiError.lookup(errCode);
     }

	public int GetDeviceCount() {
	if (!nativePortConstructed) return 0;
		return JniDeviceCount();
	}

	public MidiError GetDeviceIDList(short[] deviceList) {
	if (!nativePortConstructed) return MidiError.kNativePortNotConstructedErr;
		short errCode = JniGetDeviceIDList(deviceList);
		return MidiError.lookup(errCode);
     }
    
	public int BytesAvailable() {
	if (!nativePortConstructed) return 0;
		return JniBytesAvailable();
	}
	 
	//callback, called from native code.
	public static void ReceivedInput() {
		synchronized(lock) {
			lock.notifyAll();  //notify any blocked reading threads we have data
		}
	}
	
	public void clear() {
		System.out.println("MidiIn.clear");
		if (trashBuffer == null) trashBuffer = new byte[1024];
		try { 
		    while (Read(trashBuffer, 1024) > 0); // repeat until all bytes read
		}
		catch (MidiException e) {
		    e.printStackTrace();
		}
	}
	
	/**
	 * Read the next set of MIDI bytes from the input port.
	 * Waits up to timeout milliseconds if no data is waiting.
	 *
	 * @param  inputBuffer	byte array for data read from MIDI input port 
	 * @param  timeout	maximum wait in milliseconds
	 *
	 * @return	number of bytes read
	 */
     
	public int Read(byte[] inputBuffer, int timeout) throws MidiException {
	
		synchronized(lock) {  
			long endTime = System.currentTimeMillis() + timeout;
			int wait = timeout;
			// A timeout of 0 or less skips waiting and may return 0 bytes.
			while ((JniBytesAvailable() == 0) && (wait > 0)) {  //wait if no bytes available.
				if (cancelBlockingRead) throw new MidiException("Blocking read Cancelled");
				try {
					lock.wait(wait);
				}
				catch (InterruptedException e) {}
				// The remaining wait is taken from the fixed end time, so wakeups do not lengthen
				// the total. A 500 ms timeout woken at 200 ms waits 300 ms more.
				wait = (int)(endTime - System.currentTimeMillis());
			}
			// Reads at most inputBuffer.length bytes, whatever the timeout.
			int bytesRead = JniRead(inputBuffer, inputBuffer.length);
			try {
			    // Logging errors are ignored so a failed debug write never fails a read.
			    debugStream.write(inputBuffer, 0, bytesRead);
			}
			catch (Exception e) {
			}
			// Wakes other readers so they can recheck for remaining bytes.
			lock.notifyAll();  //notify other waiting threads we are done.
			return bytesRead;
		}
	}
	
	// IOException-throwing wrapper for Read(byte[]).
	public int read(byte[] inputBuffer) throws IOException {
	    try {
		return Read(inputBuffer);
	    }
	    catch (MidiException e) {
		// The MidiException message is not carried into the IOException.
		throw new IOException("exception in MidiIn.read");
	    }
	}

	/**
	 * Read the next set of MIDI bytes from the input port.
	 * Block if no data is waiting.
	 *
	 * @param  inputBuffer	byte array for data read from MIDI input port 
	 *
	 * @return	number of bytes read
	 */
	public int Read(byte[] inputBuffer) throws MidiException {
		synchronized(lock) {
		    // Blocks with no timeout. Interrupts are swallowed, so only CancelBlockingRead ends a
		    // wait that gets no data.
		    while (JniBytesAvailable() == 0) {  //wait if no bytes available.
			if (cancelBlockingRead){
			    System.out.println("cancelling it...");
			    throw new MidiException("Blocking read Cancelled");
			}
			try {
			    lock.wait();
			}
			catch (InterruptedException e) {}
		    }
		    int bytesRead = JniRead(inputBuffer, inputBuffer.length);
			try {
			    debugStream.write(inputBuffer, 0, bytesRead);
			}
			catch (Exception e) {
			}
			lock.notifyAll();  //notify other waiting threads we are done.
			return bytesRead;
		}
	}

	/**
	 * Makes blocked and later blocking reads throw MidiException.
	 */

     public void CancelBlockingRead() {
		synchronized(lock) {
			// Nothing shown resets this flag. A read that finds bytes already available still
			// succeeds, because the flag is checked only while waiting.
			cancelBlockingRead = true;
			lock.notifyAll();  //wake any blocked reading threads
		}
	}
     
	protected void finalize() throws Throwable {
				System.out.println("MidiIn.finalize");
				super.finalize();
	}


//------ Implementation instance variables ------------------------

	private DebugOutputStream	debugStream;
	String logFilename = Application.getProperty("debug.log.midiIn.name");
	MidiInterpreter midiInterp;
	static Object lock;
	static byte[] trashBuffer;
	boolean cancelBlockingRead = false;


//------ Native JNI methods ------------------------------
  
	protected native short JniConstruct();
	protected native short JniDestruct();
	protected native short JniOpen(short deviceID);
	protected native short JniClose();
	protected native int JniPortType();
	protected native short JniGetDeviceID();
	protected native int JniDeviceCount();
	protected native short JniGetDeviceInfo(short deviceID, MidiDeviceInfo pInfo);
	protected native short JniGetDeviceIDList(short[] deviceList);
	protected native int JniBytesAvailable();
	protected native int JniRead(byte[] inputBuffer, int readLength);

}
