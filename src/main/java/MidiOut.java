/**
 * Sends MIDI bytes to a platform output device through native methods and copies every byte sent
 * to a debug log. The constructor builds the native port, Open and Close attach it to a device,
 * and Destruct closes the device and tears the port down, so calls are expected in that order.
 * While the port is not constructed, the query methods return 0, -1 or an error code instead of
 * calling native code. Message helpers fill shared buffers and pass them to write; the methods are
 * synchronized so those buffers are not overwritten during a send.
 */
public class MidiOut extends MidiPort {

	private DebugOutputStream debugStream;
	/**
	 * Field initializers run before the constructor body, so this name is already set when the
	 * debug stream is created.
	 */
	String logFilename = Application.getProperty("debug.log.midiOut.name");

   private byte[] handshakeBuffer = { (byte) 0xf0, (byte) 0x7e, (byte) 0x00, (byte) 0x7b, (byte) 0x00, (byte) 0xf7 };
    /**
     * The packet keeps a reference to handshakeBuffer, so the handshake writers below change that
     * array in place before each send.
     */
    private MidiPacket handshakePacket = new MidiPacket(handshakeBuffer);
    
    /**
     * Shared scratch space for the short channel and song messages; each message uses only its
     * first two or three bytes.
     */
    private byte[] tempBuf = new byte[1024];


	public MidiOut() {

		debugStream = new DebugOutputStream(logFilename);

		// nativePortConstructed is set only when construction succeeds; on failure the error code
		// is printed and the guarded queries keep returning their fallback values.
		short s = JniConstruct();
		if (s != MidiError.kNoErr.ord)
			System.err.println("error attempting to construct native MIDI output port: " + s);
		else
			nativePortConstructed = true;
	}

	/**
	 * Open the platform device MIDI port for MIDI data output.
	 */
	public void Open(short id) throws MidiException {
        short s = JniOpen(id);
		if (s != MidiError.kNoErr.ord)
			throw new MidiException("error attempting to open the native MIDI output device " + id + ": " + s);
		else {
			open = true;
			// On Windows, opening or closing a port broadcasts a devices-changed status through
			// MidiSystem.
			if (Application.isWindowsPlatform())
				MidiSystem.distributeStatusChange(new MidiSystemStatus(MidiSystemStatus.kSysStatDevicesChanged));
		}
	}

	/**
	 * Close the currently open MIDI port.
	 */
	public void Close() {
		short s = JniClose();
		if (s != MidiError.kNoErr.ord)
			System.err.println("error attempting to close native MIDI output device: " + s);

		// The port is marked closed even when the native close reports an error.
		open = false;
		if (Application.isWindowsPlatform())
			MidiSystem.distributeStatusChange(new MidiSystemStatus(MidiSystemStatus.kSysStatDevicesChanged));
	}

	/**
	 * Destruct the native MIDI output port, closing it first if it is open.
	 */
	public void Destruct() {

		// Close runs before JniDestruct, so an open device is released before the port is torn
		// down.
		if (open)
			Close();

		short s = JniDestruct();
		if (s != MidiError.kNoErr.ord)
			System.err.println("error attempting to destruct native MIDI output port: " + s);
		nativePortConstructed = false;
		debugStream.close();
	}

   protected void finalize() throws Throwable {
      System.out.println("MidiOut.finalize");
		super.finalize();
	}

	/**
	 * Return descriptive information on the MIDI port.
	 */
	public MidiError GetInfo(MidiDeviceInfo info) {
		// Looks up this port's own device. If the port is not constructed, the ID is -1 and the
		// lookup returns kNativePortNotConstructedErr. On any error, info is reset before the
		// error is returned.
		MidiError err = GetDeviceInfo(GetDeviceID(), info);
		if (err.isError())
			info.reset();
		return err;
	}

	/**
	 * Return the type of platform MIDI port this is.
	 */
	public int GetPortType() {
		if (!nativePortConstructed)
			return 0;

		return JniPortType();
	}

	/**
	 * Return the device ID of the MIDI port, or -1 if the native port is not constructed.
	 */
	public short GetDeviceID() {
		if (!nativePortConstructed)
			return -1;

		return JniGetDeviceID();
	}

	/**
	 * Retrieve information on a specific output device given it's
	 * assigned identifier.
	 */
	public MidiError GetDeviceInfo(short id, MidiDeviceInfo info) {
		if (!nativePortConstructed)
			return MidiError.kNativePortNotConstructedErr;

		return MidiError.lookup(JniGetDeviceInfo(id, info));
	}

	/**
	 * Return the number of output MIDI devices.
	 */
	public int GetDeviceCount() {
		if (!nativePortConstructed)
			return 0;

		return JniDeviceCount();
	}

	/**
	 * Get a list of all the currently installed output MIDI device IDs.
	 */
	public MidiError GetDeviceIDList(short[] idList) {
		if (!nativePortConstructed)
			return MidiError.kNativePortNotConstructedErr;

		return MidiError.lookup(JniGetDeviceIDList(idList));
	}

   public synchronized void write(MidiPacket p) {
		write(p.cData, p.cLength);
	}

	/**
	 * Send MIDI data to the open MIDI device.
	 */
	public synchronized void write(byte[] bdata, int len) {
		// The bytes are logged before they are sent, and only the first len bytes of bdata are
		// used.
		debugStream.write(bdata, 0,  len);
		JniWrite(bdata, len);
	}

	/**
	 * Send MIDI data to the open MIDI device.
	 */
	public synchronized void write(byte[] bdata) {
		debugStream.write(bdata);
		JniWrite(bdata, bdata.length);
	}

	public synchronized void writeFileDumpRequest(int deviceNo, int number, String name, String path) {
		int pathLen = path.length();
		// header (6) + 4-character name + path + SysEx end (1)
		byte[] b = new byte[pathLen + 11];
		int i = 0;

		b[i++] = (byte)MidiSysexDefs.kSysexStart;
		b[i++] = MidiSysexDefs.kUnivNRTMfgID;
		b[i++] = (byte)deviceNo;	// System MIDI channel
		b[i++] = MidiSysexDefs.kFileDumpByte;
		b[i++] = MidiSysexDefs.kFileDumpRequestByte;
		b[i++] = (byte)number;  // File Number
		for (int n=0 ; n<4 ; n++)
			b[i++] = (byte)name.charAt(n);
		for (int n=0 ; n<pathLen ; n++)
			b[i++] = (byte)path.charAt(n);
		// i now points at the last slot, index pathLen + 10, which receives the end marker.
		b[i] = (byte)MidiSysexDefs.kEndSysex;

		write(b, b.length);
	}

   public synchronized void writeACK(int deviceNo, int number) {
		// Byte 2 holds the device number, byte 3 the handshake kind and byte 4 the packet number;
		// the other bytes keep their initial values.
		handshakePacket.cData[2] = (byte)deviceNo;
		handshakePacket.cData[3] = MidiSysexDefs.kHandshakeAckByte;
		handshakePacket.cData[4] = (byte)number;
		write(handshakePacket);
	}

   public synchronized void writeNAK(int deviceNo, int number) {
		handshakePacket.cData[2] = (byte)deviceNo;
		handshakePacket.cData[3] = MidiSysexDefs.kHandshakeNakByte;
		handshakePacket.cData[4] = (byte)number;
		write(handshakePacket);
	}

   public synchronized void writeCANCEL(int deviceNo) {
		handshakePacket.cData[2] = (byte)deviceNo;
		handshakePacket.cData[3] = MidiSysexDefs.kHandshakeCancelByte;
		// Cancel, wait and EOF carry no packet number, so byte 4 is set to 0 to clear any number
		// left there by an earlier ACK or NAK.
		handshakePacket.cData[4] = (byte)0x00;
		write(handshakePacket);
	}

   public synchronized void writeWAIT(int deviceNo) {
		handshakePacket.cData[2] = (byte)deviceNo;
		handshakePacket.cData[3] = MidiSysexDefs.kHandshakeWaitByte;
		handshakePacket.cData[4] = (byte)0x00;
		write(handshakePacket);
	}

   public synchronized void writeEOF(int deviceNo) {
		handshakePacket.cData[2] = (byte)deviceNo;
		handshakePacket.cData[3] = MidiSysexDefs.kHandshakeEofByte;
		handshakePacket.cData[4] = (byte)0x00;
   	write(handshakePacket);
   }


   public synchronized void writeNoteOff(int channel, int key, int velocity) {
      // The status byte holds the message type in its high four bits and the channel in its low
      // four, so channel must be 0 to 15; larger values change the message type. Data bytes are
      // cast without masking.
      tempBuf[0] = (byte)(0x80 | channel);
      tempBuf[1] = (byte)key;
      tempBuf[2] = (byte)velocity;
      write(tempBuf, 3);
   }

   public synchronized void writeNoteOn(int channel, int key, int velocity) {
      tempBuf[0] = (byte)(0x90 | channel);
      tempBuf[1] = (byte)key;
      tempBuf[2] = (byte)velocity;
      write(tempBuf, 3);
   }
   public synchronized void writePolyAftertouch(int channel, int key, int pressure) {
      tempBuf[0] = (byte)(0xA0 | channel);
      tempBuf[1] = (byte)key;
      tempBuf[2] = (byte)pressure;
      write(tempBuf, 3);
   }
   public synchronized void writeController(int channel, int id, int value) {
      tempBuf[0] = (byte)(0xB0 | channel);
      tempBuf[1] = (byte)id;
      tempBuf[2] = (byte)value;
      write(tempBuf, 3);
   }
   public synchronized void writeProgChange(int channel, int value) {
      tempBuf[0] = (byte)(0xC0 | channel);
      tempBuf[1] = (byte)value;
      write(tempBuf, 2);
   }
   public synchronized void writeChannelPressure(int channel, int pressure) {
      tempBuf[0] = (byte)(0xD0 | channel);
      tempBuf[1] = (byte)pressure;
      write(tempBuf, 2);
   }
   public synchronized void writePitchBend(int channel, int bend) {
      // Shifts a signed bend of -8192 to 8191 into the range 0 to 16383 and sends it as two 7-bit
      // bytes, low byte first. Example: bend 0 becomes 8192 and is sent as 0x00 then 0x40; bend
      // -8192 becomes 0 and is sent as 0x00, 0x00.
      bend += 0x2000;
      tempBuf[0] = (byte)(0xE0 | channel);
      tempBuf[1] = (byte)(bend & 0x7f);
      bend >>>= 7;
      tempBuf[2] = (byte)(bend & 0x7f);

      write(tempBuf, 3);
   }
   public synchronized void writeSongSelect(int song) {
      tempBuf[0] = (byte)0xF3;
      tempBuf[1] = (byte)song;
      write(tempBuf, 2);
   }

	// native methods

	protected native short JniConstruct();
	/**
	 * The short results of construct, destruct, open, close, device info and ID list are error
	 * codes, checked against MidiError.kNoErr.ord or mapped with MidiError.lookup.
	 */
	protected native short JniDestruct();
	protected native short JniOpen(short deviceID);
	protected native short JniClose();
	protected native int JniPortType();
	protected native short JniGetDeviceID();
	protected native int JniDeviceCount();
	protected native short JniGetDeviceInfo(short deviceID, MidiDeviceInfo info);
	protected native short JniGetDeviceIDList(short[] idArray);
	protected native int JniWrite(byte[] bdata, int len);
}
