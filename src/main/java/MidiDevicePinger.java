class MidiDevicePinger {
    long defaultWaitTime;   // msecs to wait for reponse by default (constructor set it at 200 msec)
    byte devID;
    byte[] buf;
    MidiInterpreter midiInterp;
    MidiOut outStream;
    MidiDevInqListener devListener;	

    /**
     * Construct an object to ping MIDI Devices of and determine their
     * ID and capabilities. Use the specified MIDI Device streams which must
     * be properly opened for input and output to be valid. Apply default values
     * for waitTime and devID. They can be set with acessors and reviewed.
     * <P>
     * For the sake of simplicity, we pass in the references to the midiIn stream's
     * interpreter and a midiOut stream object to send pings to and to intercept
     * Identity Request Reply Universal ystem Exclusive messages. Assumes they
     * are properly connected to their devices.
     */
    public MidiDevicePinger(MidiInterpreter mi, MidiOut mo) {
	midiInterp = mi;
	outStream = mo;

	defaultWaitTime = 200; // msecs
	devID = MidiSysexDefs.kBroadcastID;

	// The message is built once; setDeviceID changes its device ID byte.
	buf = new byte[6];
	int count = 0;
	// 0xF0 opens and 0xF7 closes the System Exclusive message. The casts store these values in a
	// signed byte, so 0xF0 is kept as -16.
	buf[count++] = (byte)MidiSysexDefs.kSysexStart;
	buf[count++] = MidiSysexDefs.kUnivNRTMfgID;
	buf[count++] = devID;				// device ID, 0x7f === broadcast all devices
	buf[count++] = MidiSysexDefs.kDeviceInquiryByte;
	buf[count++] = MidiSysexDefs.kDeviceInquiryIDRequestByte;
	buf[count++] = (byte)MidiSysexDefs.kEndSysex;

	devListener = new MidiDevInqListener();
    }

    /**
     * Replaces the stored interpreter and stream for this ping and all later ones.
     */
    public MidiDevInqResponseList ping(MidiInterpreter mi, MidiOut mo) {
	midiInterp = mi;
	outStream = mo;
	return ping(defaultWaitTime);
    }

    public MidiDevInqResponseList ping() {
	return ping(defaultWaitTime);
    }

    /**
     * Blocks the caller for about waitTime ms, because the worker thread is joined. Earlier
     * responses are cleared first, so the list holds only replies to this ping. An interrupted
     * join is ignored.
     */
    public MidiDevInqResponseList ping(long waitTime) {
	clearResponse();

	Thread t = new Thread(new PingWaiter(waitTime));
	t.start();
	try {
	    t.join();
	} catch (InterruptedException e) {
	}
	return getResponse();
    }

    /**
     * Sets the device ID of this ping and all later ones. Values above 255 are truncated by the
     * byte cast.
     */
    public void setDeviceID(int ID) {
	devID = (byte)ID;
	buf[2] = devID;
    }
    public void setWaitTime(long waitTime) {
	defaultWaitTime = waitTime;
    }
    public long getWaitTime() {return defaultWaitTime;}

    public MidiDevInqResponseList getResponse() {
	return devListener.getResponseList();
    }
    public void clearResponse() {
	devListener.clearResponseList();
    }

    class PingWaiter implements Runnable {
	long waitTime;

	PingWaiter(long w) {waitTime = w;}

	/**
	 * The listener is added before writing, so an immediate reply is not missed. It is removed
	 * after the wait, so later replies are not collected. An interrupted sleep just ends the wait
	 * early.
	 */
	public void run() {
	    // add a listener to wait for response
	    midiInterp.addMidiListener(devListener);

	    // now send the ping
	    outStream.write(buf);	
	    
	    // Wait for the designated amount of time for the incoming response
	    try {
		Thread.sleep(waitTime);
	    } catch (InterruptedException e) {
	    }

	    // Now parse and print device info sent back to us.
	    MidiDevInqResponseList l = devListener.getResponseList();
	    System.out.println("ping response count: " + l.elementCount());
	    for (int i = 0; i < l.elementCount(); ++i) {
		System.out.println(l.getResponse(i).paramString());
	    }

	    midiInterp.removeMidiListener(devListener);
	}
    }
}
