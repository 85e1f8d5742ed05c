/*
 * Sends a file to a MIDI receiver as a File Dump: a header packet, numbered data packets and an
 * EOF packet, written on a background daemon thread. start() builds the packet generator from the
 * file, registers the inner SysEx listener with the interpreter and launches run(). After the
 * header and after each data packet, send() waits for a handshake reply that the listener hands
 * over through the shared depository. stop() and cancel() unregister the listener, drain the
 * depository, clear runFlag and join the thread. The outcome is left in dumpError and
 * trackedStatus and is read through the Trackable getters, while observers are notified at start,
 * after each packet and at the end.
 */
import java.io.File;
import java.io.IOException;
import java.util.Observable;

class MidiFileDumpSender extends Observable implements Runnable, Trackable {
    
    private MidiInterpreter midiInterp;
    private MidiOut midiOut;
    private int senderID;
    private int receiverID;
    private File file;
    private int payloadOffset;
    private int payloadLength;
    String fileTypeField;
    String fileNameField;
    private FileDumpPacketGenerator packetGenerator;
    /**
     * Ignores incoming SysEx until run() sets its online flag, so replies that arrive before the
     * header is sent are never queued.
     */
    private DumperSysExListener dumpListener = new DumperSysExListener();
    private Thread thread;
    /**
     * Volatile because stop() clears it on the caller's thread while run() and send() poll it on
     * the send thread.
     */
    private volatile boolean runFlag = true;
    private boolean DEBUG = false;
    /**
     * Hands received SysEx from the interpreter's thread (Put in the listener) to the send thread
     * (Get with a timeout in send()).
     */
    protected Depository depository = new Depository();
    private int trackedStatus;
    private int dumpError;

    /**
     * Result codes stored in dumpError and returned by getResult(): zero or positive for success
     * or a local cancel, negative for a failed transfer.
     */
    public static final int kNoError = 0;
    public static final int kUserCancelled = 1;
    public static final int kUnspecifiedErr = -1;
    public static final int kTimeout = -2;
    public static final int kWrongPacket = -3;
    public static final int kCancelReceived = -4;
    public static final int kExceededRetries = -5;
    public static final int kFileOpenError = -6;
    public static final int kInterrupted = -7;
    public static final int kThreadStopped = -8;
    
    /**
     * Classifications returned by verifyHandshake() and switched on in send().
     */
    private static final int ACK = 0;
    private static final int NAK = 1;
    private static final int CANCEL = 2;
    private static final int WAIT = 3;
    private static final int WRONG_PACKET = 4;
    private static final int NOT_HANDSHAKE = 5;
    private static final int EMPTY_PACKET = 6;
    private static final int UNKNOWN = 7;


//-----------------------------------------------------
    MidiFileDumpSender(File file, String fileTypeField, String fileNameField, int payloadOffset, 
	    int payloadLength, MidiInterpreter midiInterp, MidiOut out, int sender, int receiver) {
	this.file = file;
	this.fileTypeField = fileTypeField;
	this.fileNameField = fileNameField;
	this.payloadOffset = payloadOffset;
	this.payloadLength = payloadLength;
	this.midiInterp = midiInterp;
	this.midiOut = out;
	this.senderID = sender;
	this.receiverID = receiver;
	dumpError = kNoError;
	// Status stays kInited until start() fails (kErrored) or starts the thread (kProgressing). run()
	// then ends with kComplete on success, kAborted when stopped and kErrored on another send error.
	trackedStatus = kInited;
    }
    
    public void start() {
	try {
	    // The Trackable getters read packetGenerator, so they depend on start() having got past
	    // this line.
	    packetGenerator = new FileDumpPacketGenerator(file, fileTypeField, fileNameField, payloadOffset, payloadLength, FileDumpPacketGenerator.MAX_PACKET_SIZE, (byte)senderID, (byte)receiverID);
	}
	catch (IOException e) {
	    System.err.println(e.getMessage());
	    dumpError = kFileOpenError;
	    trackedStatus = kErrored;
	    return; // do not start thread
	}
	// The listener is registered before the thread starts, but it queues nothing until run() puts
	// it online.
	midiInterp.addMidiListener(dumpListener);
	thread = new Thread(this, "File Send Thread");
	thread.setPriority(9);
	thread.setDaemon(true);
	trackedStatus = kProgressing;
	thread.start();
    }
    
    public void stop() {
	midiInterp.removeMidiListener(dumpListener);
	if (DEBUG) System.out.println("clearing depository.");
	// A full depository can keep the interpreter's thread waiting inside the listener's Put, so it
	// is emptied until no longer full.
	while (depository.isFull()) {
	    if (DEBUG) System.out.println("depository was full. unloading it.");
	    depository.empty();
	}
	// runFlag is cleared before the interrupt, so when run() catches the resulting
	// MidiSendException (kInterrupted from depository.Get), it records kAborted rather than
	// kErrored.
	runFlag = false;
	if (thread == null) return; // start() could not open the file, so no thread runs
	thread.interrupt();
	try {
	    thread.join();
	}
	catch (InterruptedException e) {
	}
    }
    
    public void cancel() {
	// CANCEL goes to the receiver only while status is kProgressing, that is, after run() has
	// begun and before it has finished.
	if (trackedStatus == kProgressing) {
	    System.out.println("sending CANCEL");
	    midiOut.writeCANCEL(receiverID);
	}
	stop();
    }
    
    /**
     * The three notifiers are identical; observers tell the phases apart by calling getStatus()
     * and getProgress().
     */
    private void startProgress() {
	    // notify observers
	    setChanged(); // marks this Observable as having been changed
	    notifyObservers();
    }
 
    private void updateProgress() {
	    // notify observers
	    setChanged(); // marks this Observable as having been changed
	    notifyObservers();
    }
 
    private void endProgress() {
	    // notify observers
	    setChanged(); // marks this Observable as having been changed
	    notifyObservers();
    }

//----- Trackable implementation ---------------------
	public int getProgress() {
		return packetGenerator.getProgress();
	}

	public int getValue() {
	    // Bytes sent so far: for example, a 1000-byte payload with 250 bytes remaining gives 750.
	    return packetGenerator.getPayloadSize() - packetGenerator.getBytesRemaining();
	}
	
	public int getMax() {
	    return packetGenerator.getPayloadSize();
	}
	
	 public int getResult() {
		 return dumpError;
	 }
	 
	 public int getStatus() {
		 return trackedStatus;
	 }

//-----------------------------------------------------
    
    public void run() {
        startProgress();
        trackedStatus = kProgressing;
	try {
	    packetGenerator.Header();
	    // Goes online only after the header is prepared and just before it is sent, so only
	    // replies to this dump reach the depository.
	    dumpListener.online = true;
	    System.out.println("sending file dump header");
	    send(packetGenerator.CurrentItem());
	    updateProgress();
	    packetGenerator.Next();
	    System.out.println("sending file dump packets");
	    while (!packetGenerator.IsDone()) {
		// Checked between packets, so a stop takes effect at the next packet boundary if send() is
		// not already waiting.
		if (!runFlag)
		    throw new MidiSendException(this, kThreadStopped, "Dump Thread was stopped.");
		if (DEBUG) System.out.println("sending packet " + packetGenerator.getCurrentPacketNumber());
		send(packetGenerator.CurrentItem());
		updateProgress();
		packetGenerator.Next();
	    }
	    System.out.println("sending file dump EOF");
	    packetGenerator.EOF();
	    // The EOF packet goes through write(), not send(), so no handshake is awaited for it.
	    write(packetGenerator.CurrentItem());
            dumpError = kNoError;
	    trackedStatus = kComplete;
	}
	catch (MidiSendException e) {
	    if (DEBUG) System.err.println("exception in MidiFileDumpSender.run: " + e.getMessage());
	    dumpError = e.getCode();
	    trackedStatus = (dumpError == MidiFileDumpSender.kThreadStopped || !runFlag) ? 
		kAborted : kErrored;
	}
	catch (Exception e) {
	    System.err.println("unexpected exception in MidiFileDumpSender.run: " + e);
	    e.printStackTrace();
	}
	// This cleanup repeats stop()'s, because run() can finish without stop() ever being called.
	midiInterp.removeMidiListener(dumpListener);
	if (DEBUG) System.out.println("clearing depository.");
	while (depository.isFull()) {
	    if (DEBUG) System.out.println("depository was full. unloading it.");
		depository.empty();
	}
	System.out.println("dumper exiting");
	endProgress();
    }
    
    private void send(MidiPacket packet)
	throws MidiSendException
    {
	// Reply window per write. A non-handshake SysEx shrinks it to the time left: one arriving 4000
	// ms in leaves 6000 ms for the next Get.
	long timeout = 10000L;  // 10 seconds
	boolean receivedWait = false;
	// With retries at 3, one packet is written at most four times before kExceededRetries.
	int count = 0;          // count of retries due to NAK
	final int retries = 3;  // maximum send retries
	
	resend:
	while (true) {
	    write(packet);
	    // set timeout for waiting for ack or nak
	    long endTime = System.currentTimeMillis() + timeout;  // keep track of end time
	    
	    while (true) {
		// check for cancellation
		if (!runFlag)
		    throw new MidiSendException(this, kUserCancelled, "Transmission was cancelled.");

		// wait maximum of timeout
		MidiSysexPacket sysex;
		try {
		    if (DEBUG) System.out.println("waiting for depository item at " + System.currentTimeMillis());
		    // A null or empty result is classified as EMPTY_PACKET by verifyHandshake().
		    sysex = (MidiSysexPacket) depository.Get(timeout);
		}
		catch (InterruptedException e) {
		    throw new MidiSendException(this, kInterrupted, "Transmission was interrupted.");
		}
		if (DEBUG) System.out.println("depository item ready: " + sysex.paramString() + " at " + System.currentTimeMillis());
		
		int handshake = verifyHandshake(packet, sysex);
		switch (handshake) {
		    case ACK: {
			if (DEBUG) System.out.println("File Dump ACK received on packet " + sysex.cData[4]);
			return;
		    }
		    case NAK: {
			System.out.println("File Dump NAK received on packet " + sysex.cData[4]);
			if (count < retries) {
			    count += 1;
			    System.out.println("resending... (" + count + ")");
			    // Rewrites the same packet and starts a fresh endTime.
			    continue resend;
			}
			else
			    throw new MidiSendException(this, kExceededRetries, "Exceeded maximmum send retries in File Dump.");
		    }
		    case CANCEL: {
			System.out.println("File Dump Cancel received on packet " + sysex.cData[4]);
			throw new MidiSendException(this, kCancelReceived, "A File Dump Cancel message was received from the target.");
		    }
		    case WAIT: {
			if (DEBUG) System.out.println("File Dump Wait received on packet " + sysex.cData[4]);
			receivedWait = true;
			// endTime is kept. receivedWait makes later empty Get results keep waiting instead of
			// timing out, until a real reply arrives or runFlag is cleared.
			continue;
		    }
		    case WRONG_PACKET: {
			System.err.println("wrong packet number received in File Dump.");
			throw new MidiSendException(this, kWrongPacket, "Incorrect packet number received in File Dump handshake.");
		    }
		    case NOT_HANDSHAKE: {
			if (DEBUG) System.out.println("SysEx received but not a handshake while waiting for ACK in File Dump");
			// check timeout
			long now = System.currentTimeMillis();
			// Only a timely reply counts, so a stream of unrelated SysEx cannot extend the wait
			// past endTime.
			if (now < endTime) {
			    timeout = endTime - now;
			    continue;
			}
			else
			    throw new MidiSendException(this, kTimeout, "A timeout occurred while waiting for File Dump handshake.");
		    }
		    case EMPTY_PACKET: {
			// Without an earlier WAIT, an empty result means Get timed out with no reply, so the
			// packet fails.
			if (receivedWait) { 
			    System.out.println("still waiting...");
			    continue;  // still waiting
			}
			else
			    throw new MidiSendException(this, kTimeout, "A timeout occurred while waiting for acknowledgment of a packet transfer.");
		    }
		    default:
			throw new MidiSendException(this, kUnspecifiedErr, "File Dump handshake error: " + handshake);
		}
	    }
	}
    }
    
    private void write(MidiPacket packet) {
	if (DEBUG) System.out.println("writing packet " + packet.cData[5] + " at " + System.currentTimeMillis());
	// Only the first cLength bytes of the packet buffer are sent.
	midiOut.write(packet.cData, packet.cLength);
    }

    /**
     * Reads the reply type from byte 3. WAIT and CANCEL are accepted whatever their packet number.
     * For data packets, the reply's byte 4 must equal the sent packet's byte 5 before NAK or ACK
     * is accepted. Header replies skip this number check.
     */
    private int verifyHandshake(MidiPacket sent, MidiSysexPacket rcvd) {

	if ((rcvd == null) || (rcvd.cData.length == 0))
	    	return EMPTY_PACKET;
	else if (!rcvd.IsHandshake())
	    	return NOT_HANDSHAKE;
	else {
	    	byte type = rcvd.cData[3];
		if (type == (byte)0x7C)
		    return WAIT;
		else if (type == (byte)0x7D)
		    return CANCEL;
		else if (!isHeaderPacket(sent)) { 
		    // verify correct packet ID
		    byte rcvdID = rcvd.cData[4];
		    byte sentID = sent.cData[5];
		    if (rcvdID != sentID) {
			System.err.println("wrong packet number in handshake. type: " + type + " was: " + rcvdID + " should be: " + sentID);
			return WRONG_PACKET;
		    }
		}
	    	// packet was a handshake with a legal type and the correct packet number
		if (type == (byte)0x7E) {  // NAK
			return NAK;
		}
		else if (type == (byte)0x7F) {  // ACK
			return ACK;
		}
		else  /* there are no other legal types */
			return NOT_HANDSHAKE;
	}
    }
    
    private boolean isHeaderPacket(MidiPacket packet) {
	// A header packet has 0x01 in byte 4; data packets carry their packet number in byte 5.
	return (packet.cData[4] == (byte)0x01);
    }
    
//---------------- DumperSysExListener ------------------------------
    
    class DumperSysExListener  extends MidiSysExAdapter {
	    boolean online = false;
	    /**
	     * Runs on the interpreter's thread. Put may block while the depository is full, holding
	     * that thread until send() takes an item or stop() drains the depository.
	     */
	    public synchronized void midiSysExComplete() {
		    if (!online) return;
		    if (depository.isFull() && DEBUG)
			System.out.println("DumperListener is blocking the midiInterp read thread at " + System.currentTimeMillis());
		    MidiSysexPacket packet = new MidiSysexPacket(getBuffer(), getCount());
		    try {
			    if (DEBUG)
				System.out.println("DumperListener attempting to Put an object in its depository " + packet.paramString() + " at " + System.currentTimeMillis());
			    depository.Put(packet.clone());
		    } catch(InterruptedException e) {
			    System.err.println(e);
			    e.printStackTrace();
		    }
	    }
    }

    /**
     * Carries one of the k* result codes, which run() copies into dumpError.
     */
    static class MidiSendException extends CodedException {
        private final MidiFileDumpSender sender;
        
        public MidiSendException(MidiFileDumpSender sender, int code, String message) {
            super(code, message);
            this.sender = sender;
        }
    }
}
