/**
 * Runs a background thread that reads raw MIDI bytes from a MidiIn through a 4096-byte cache,
 * parses them with a numeric state machine, and calls the matching method on the registered
 * channel, system-common, sysex and realtime listeners. start launches the thread, run calls
 * Process repeatedly while runFlag is set, and stop clears the flag, cancels the blocking read and
 * joins the thread. Process turns each status byte into a state number, or dispatches it at once.
 * It passes each data byte to callStateFunction with the current state, whose handler notifies a
 * listener and chooses the next state.
 */
public class MidiInterpreter implements Runnable {

    private Thread thread;
    private volatile boolean runFlag = false;

    
    public final byte kEmuID          = 0x00000018;  // Emulator ID number
    public final byte kUniversalSysx  = 0x0000007e;  // Non-Realtime
    public final byte kUniversalRsysx = 0x0000007f;  // Realtime
    public final byte kUniversalAllcall = 0x0000007f;  
    
    /**
    /  states:
      'idle' state is 0
      remainder are use to determine how "embodied state" numbers are assigned
      other state numbers must be between kIdle and kWaiting1st exclusive
    **/
    public final int kIdle             = 0x00000000;
    /**
     * Offset added to the status byte's state number to form the "waiting for first data byte"
     * state; e.g. status 0x90 gives (9 & 7) + 11 = 12.
     */
    public final int kWaiting1st       = 0x0000000b;
    /**
     * The gap kWaiting2nd - kWaiting1st = 15 is how far mAdvance moves a two-data-byte message's
     * state after its first byte, and how far the completing handlers move it back; e.g. note-on
     * 12 becomes 27 and returns to 12.
     */
    public final int kWaiting2nd       = 0x0000001a;
    public final int kSysxID           = 0x00000029;
    public final int kInsysx           = 0x0000002a;
    public final int kInusysx          = 0x0000002b;
    /**
     * Equals the callStateFunction case that runs mEox, so Process can close an open sysex by
     * passing this constant directly.
     */
    public final int kEOX              = 0x00000002;
    public final int kDeviceID         = 0x0000002c;
    /**
     * Equals the callStateFunction case for mSysx (33); mF0Received sets it so every following
     * data byte is treated as sysex payload.
     */
    public final int kSysx             = 0x00000021;

    // parser or interpreter state 
	protected int cState; 
    protected int cDataByte;  // current data byte     [getNextMidiByte]
    protected int cChannel;   // channel #             [really int 0-15]
    protected int cFirstDataByte; // first data byte of a two-byte message
    /**
     * Set by mF0Received and cleared only by mEox; Process checks it on every status byte except
     * realtime ones (0xF8-0xFF), so a new message closes an unterminated sysex before it starts.
     */
    protected boolean cPendingEOXFlag;	// set while a sysex message is open
    
    
    /***************************************************************************
    /
    /   MIDI DISPATCHER
    /
    /   note:  This is a 'classic' MIDI message interpreter.  It reads bytes
    /         from a MidiIn and notifies the registered listeners.
    /
    **************************************************************************/

    /** io management **/
    private MidiIn midiIn;
    
    /** listeners **/
	private MidiChannelListener midiChannelListener;
    /**
     * Each listener field is null until something is added, and every handler tests for null
     * before calling; add and remove replace the field with whatever MidiMulticaster returns.
     */
    private MidiSysCommonListener midiSysCommonListener;
    private MidiSysExListener midiSysExListener;
    private MidiSysRealtimeListener midiSysRealtimeListener;
    
    
    
    /** parsing **/
	private final int readCacheMaxSize = 4096;
	/**
	 * Set from the count returned by midiIn.Read; getNextMidiByte refills the cache once
	 * readCacheIndex reaches this value.
	 */
	private int readCacheFillSize = 0;  // amount of data currently in cache
	private byte[] readCache = new byte[readCacheMaxSize];
	private	int	readCacheIndex = 0;
    
    
    
    public MidiInterpreter(MidiIn midiIn) {

        // Rejecting null here makes the failure happen in the caller rather than later on the
        // parser thread.
        if (midiIn == null) {
            throw new NullPointerException("input stream reference cannot be null");
        }

        this.midiIn = midiIn;
        
    }
    
    public MidiIn getMidiIn() 
    {
        return midiIn;
    }
    
    
	public void start() 
    {      
		// Prevents a second parser thread from reading the same MidiIn.
		if (runFlag) {
			System.err.println("attempted to start MidiInterpreter when already running.");			
			return;
		}

		thread = new Thread(this, "MidiInterpreter Thread");
		thread.setPriority(Thread.MAX_PRIORITY - 1);
		// As a daemon, the parser thread does not keep the JVM alive after other threads finish.
		thread.setDaemon(true);
		
		// The flag must be true before thread.start, otherwise run could test it first and exit
		// immediately.
		runFlag = true;
		thread.start();		
	}

	public void stop() 
    {  
		if (!runFlag) {
			System.err.println("attempted to stop MidiInterpreter when not running.");			
			return;
		}
	
		// it is safe to set the runFlag here; if the thread is
		// currently inside the Process loop, then it will behave properly 
		// (i.e. invoke the method with valid data), return to the
		// run loop and see the runFlag has been cleared.
		//
		// if the thread is currently blocked on midiIn.Read, then 
		// the next statement will get it out of the blocking read.  when it
		// enters Process it will return promptly and the cleared runFlag
		// will be detected.
		
		runFlag = false;
		// Unblocks a read in progress so the thread can return to the loop and see the cleared
		// flag.
		midiIn.CancelBlockingRead();
		
		try {
			// Waits until run has returned, so no listener is notified after stop returns.
			thread.join();
		} catch (InterruptedException e) {
			System.err.println("thread killed while waiting for MidiInterpreter thread to die");
			e.printStackTrace();
		}		
	}

	public void run() 	
	{
		System.out.println("MidiInterpreter.run");
		
		// An exception from one Process call is logged and the loop continues, so a bad byte or
		// failed read does not end the thread; only clearing runFlag does.
		while (runFlag) {
			try {
				Process();
			} catch (MidiException mex) {
				System.err.println("MidiException caught: " + mex.getMessage());
			} catch (Exception e) {
				System.err.println("Exception caught: " + e.getMessage());
				e.printStackTrace();
			}
		}

		System.out.println("MidiInterpreter.run exiting.");
	}

	
	/**
    /	Process()
    /
    /	reads the next byte from the input.  status bytes select the next
    /   parser state (or are dispatched immediately for system messages),
    /   data bytes are handed to the function of the current state.
    /
	**/
	public void Process() throws MidiException 
    {
		// The byte stays signed: values 0x80-0xFF arrive negative, which is how status bytes are
		// told from data bytes (0-127).
		int intMessage = getNextMidiByte();  // get the first byte from either old data or input stream
				
		if (intMessage < 0) {
			// Restores the unsigned status value; e.g. 0x90 arrives as -112 and becomes 144.
			intMessage += 256;

			// The high nibble with its top bit removed gives 0-7; e.g. 0x80 gives 0, 0xE0 gives 6,
			// 0xF0 gives 7.
			int newState = (intMessage >> 4) & 0x07;  // new state based on current message value
			
			// For system messages the low nibble is added, so 0xF0-0xF5 map to 7-12, and the
			// channel is left untouched so running status for channel messages survives.
			if (intMessage >= 240) {   
				//  for system message the low nibble is added to newState
				newState += (intMessage & 0x0f);	
			} else {
				//  the state persists until needed for a message of non-system type.			
				cChannel = (intMessage & 0x0f);
			}
			
			// A tune request during a sysex first ends the sysex (case 2), then runs case 1,
			// mTuneReq.
			if ((intMessage == 0xf6) && cPendingEOXFlag) { // Tune request terminates an open sysex
				callStateFunction(kEOX);
				callStateFunction(0xf6 - 0xf5);		
			} else if (intMessage >= 246) {  // tune request, EOX and realtime messages
				// Maps 0xF6-0xFF onto cases 1-10; e.g. 0xF8 (clock) gives 3. Apart from mTuneReq
				// and mEox, these handlers leave cState alone, so realtime bytes can appear
				// between a message's data bytes.
				callStateFunction(intMessage - 245);
			} else if (intMessage == 0xf0) {  // sysx start
				//  need to switch to the next state immediately.
				if (cPendingEOXFlag) {   // call processing if last sysx not terminated
					callStateFunction(kEOX);
				}
								// 7 + 11 = 18 runs mF0Received at once, because a sysex start
								// needs no data byte before notifying the listener.
								callStateFunction(newState + kWaiting1st);  
			} else {
				if (cPendingEOXFlag) {   // call processing if last sysx not terminated
					callStateFunction(kEOX);
				}
				// Channel messages and 0xF1-0xF5 only set the state here; the handler runs when
				// the next data byte arrives.
				cState = newState + kWaiting1st;
			}
		} else {
			cDataByte = intMessage;
			// Data bytes go to the handler for the current state; in state kIdle (0) they reach
			// mUnexpectedData.
			callStateFunction(cState);
		}
	}

  
   
    
	/** get bytes from the input, cached */
	protected byte getNextMidiByte() throws MidiException {
		// Reads from midiIn only when every cached byte has been consumed.
		if (readCacheIndex >= readCacheFillSize) {
			readCacheFillSize = midiIn.Read(readCache);			
			readCacheIndex = 0;
		}

		return readCache[readCacheIndex++];
	}

   


    
    
	/*****************************************************************

		addListener

		generic method.  

	*****************************************************************/
	
    public void addListener(MidiListener l) {
        // Delegates to the type-dispatching overload below.
        addMidiListener(l);
    }
    
    public void addMidiListener(MidiListener l) {
        // Null is ignored; an object matching none of the listener types throws.
        if (l == null) {
            return;
        } else if (l instanceof MidiAdapter) {
            addMidiListener((MidiAdapter) l);
        } else if (l instanceof MidiChannelListener) {
            addMidiListener((MidiChannelListener) l);
        } else if (l instanceof MidiSysCommonListener) {
            addMidiListener((MidiSysCommonListener) l);
        } else if (l instanceof MidiSysExListener) {
            addMidiListener((MidiSysExListener) l);
        } else if (l instanceof MidiSysRealtimeListener) {
            addMidiListener((MidiSysRealtimeListener) l);  
        } else {
            throw new IllegalArgumentException("unsupported parameter type to addMidiListener");
        }
    }

	/*****************************************************************

		public addMidiListener

	*****************************************************************/

    public void addMidiListener(MidiAdapter a) {
        if (a == null) {
            return;
        }

        // An adapter is added to all four fields, so it receives every kind of message.
        midiChannelListener = MidiMulticaster.add(midiChannelListener, a);
        midiSysCommonListener = MidiMulticaster.add(midiSysCommonListener, a);
        midiSysExListener = MidiMulticaster.add(midiSysExListener, a);
        midiSysRealtimeListener = MidiMulticaster.add(midiSysRealtimeListener, a);
    }
    
      
    public void addMidiListener(MidiChannelListener l) {
        if (l == null) {
            return;
        }
        midiChannelListener = MidiMulticaster.add(midiChannelListener, l);            
    }
	
	public void addMidiListener(MidiSysCommonListener l) {
        if (l == null) {
            return;
        }
        midiSysCommonListener = MidiMulticaster.add(midiSysCommonListener, l);            
	}
	public void addMidiListener(MidiSysExListener l) {
        if (l == null) {
            return;
        }
        midiSysExListener = MidiMulticaster.add(midiSysExListener, l);            
	}
	public void addMidiListener(MidiSysRealtimeListener l) {
        if (l == null) {
            return;
        }
        midiSysRealtimeListener = MidiMulticaster.add(midiSysRealtimeListener, l);                    
	}

	/*****************************************************************

		removeMidiListener

		generic methods

	*****************************************************************/
	public void removeListener(MidiListener l) {
		removeMidiListener(l);
    }

	public void removeMidiListener(MidiListener l) {
        if (l == null) {
            return;
        } else if (l instanceof MidiAdapter) {
            // Same order as addMidiListener, so an object is removed from the fields it was added
            // to.
            removeMidiListener((MidiAdapter) l);
        } else if (l instanceof MidiChannelListener) {
            removeMidiListener((MidiChannelListener) l);
        } else if (l instanceof MidiSysCommonListener) {
            removeMidiListener((MidiSysCommonListener) l);
        } else if (l instanceof MidiSysExListener) {
            removeMidiListener((MidiSysExListener) l);
        } else if (l instanceof MidiSysRealtimeListener) {
            removeMidiListener((MidiSysRealtimeListener) l);  
        } else {
            throw new IllegalArgumentException("unsupported parameter type to removeMidiListener");
        }
	}


	/*****************************************************************

		removeMidiListeners (specfic methods)

	*****************************************************************/

    public void removeMidiListener(MidiAdapter ma) {
        if (ma == null) {
            return;
        }

        midiChannelListener = MidiMulticaster.remove(midiChannelListener, ma);
        midiSysExListener = MidiMulticaster.remove(midiSysExListener, ma);
        midiSysCommonListener = MidiMulticaster.remove(midiSysCommonListener, ma);
        midiSysRealtimeListener = MidiMulticaster.remove(midiSysRealtimeListener, ma);
    }
    
    public void removeMidiListener(MidiChannelListener mcl) {
        if (mcl == null) {
            return;
        }
        midiChannelListener = MidiMulticaster.remove(midiChannelListener, mcl);
    }
    public void removeMidiListener(MidiSysCommonListener msl) {
        if (msl == null) {
            return;
        }
        midiSysCommonListener = MidiMulticaster.remove(midiSysCommonListener, msl);
	}

    public void removeMidiListener(MidiSysExListener mssl) {
        if (mssl == null) {
            return;
        }
        midiSysExListener = MidiMulticaster.remove(midiSysExListener, mssl);        
    }

    public void removeMidiListener(MidiSysRealtimeListener mrl) {
        if (mrl == null) {
            return;
        }
        midiSysRealtimeListener = MidiMulticaster.remove(midiSysRealtimeListener, mrl);
    }
    
    
    
    
    /********************************************************
    /
    /   callStateFunction
    /
    -- dispatches a state number to the function that processes it.
    /********************************************************/

	public void callStateFunction(int functionOffset) {
		// State numbers: 1-10 are status 0xF6-0xFF minus 245. 11-17 await the first data byte of
		// channel status 0x80-0xE0. 18 is sysex start. 19-23 await data for 0xF1-0xF5. 26, 27, 28,
		// 29 and 32 are second-byte states (first plus 15). 33 is sysex data and 35 is song
		// position's second byte; anything else is a parsing error.
		switch (functionOffset) {
            case 0: mUnexpectedData(); break;
            case 1: mTuneReq(); break;
            case 2: mEox(); break;
            case 3: mClock(); break;
            case 4: mUndefinedStatus(); break;
            case 5: mStart(); break;
            case 6: mContinue(); break;
            case 7: mStop(); break;
            case 8: mUndefinedStatus(); break;
            case 9: mActiveSense(); break;
            case 10: mReset(); break;
            case 11: mAdvance(); break;
            case 12: mAdvance(); break;
            case 13: mAdvance(); break;
            case 14: mAdvance(); break;
            case 15: mProgChange(); break;
            case 16: mChanpressure(); break;
            case 17: mAdvance(); break;
            case 18: mF0Received(); break;
            case 19: mTimecode(); break;
            case 20: mAdvance(); break;
            case 21: mSongSelect(); break;
            case 22: mUndefinedData(); break;
            case 23: mRoute(); break;
            case 24: mError(); break;
            case 25: mError(); break;
            case 26: mNoteOff(); break;
            case 27: mNoteOn(); break;
            case 28: mPolyPressure(); break;
            case 29: mControl(); break;
            case 30: mError(); break;
            case 31: mError(); break;
            case 32: mPitchWheel(); break;
            case 33: mSysx(); break;
            case 34: mError(); break;
            case 35: mSongPosition(); break;
            case 36: mError(); break;
            case 37: mUndefinedData(); break;
            case 38: mUndefinedData(); break;
            case 39: mError(); break;
            case 40: mError(); break;
            default: mError(); break;
        }	
	}
    
    
    /********************************************************
    /
    /   low-level state change instance functions
    /
    /********************************************************/
    
    public void mUnexpectedData() {
       	// Reached when a data byte arrives with no status in effect, e.g. after a message that
       	// returned to kIdle.
       	System.err.println("unexpected data byte in stream.");
	    cState = kIdle;
	}
	    
    public void mUndefinedData() {
        System.err.println("undefined data byte in stream.");
	    cState = kIdle;
	}
	    
    public void mUndefinedStatus() {
        // Unlike the other error handlers, it leaves cState unchanged, so 0xF9 or 0xFD arriving
        // mid-message does not break parsing.
        System.err.println("undefined status byte in stream.");
	}

    public void mError() {
        System.out.println("parsing error");
	    cState = kIdle;
    }  
	
    public void mAdvance() {
        // Saves the first data byte for the second-byte handler and moves to the second-byte
        // state; e.g. control change 14 becomes 29.
        cFirstDataByte = cDataByte;
	    cState += (kWaiting2nd - kWaiting1st);
    }
    
    public void mF0Received() {
    	if (midiSysExListener != null) midiSysExListener.midiSysExStart();
	    cPendingEOXFlag = true;
        cState = kSysx;
    }
    
    public void mSysx() {
        // cState stays kSysx, so every data byte until the sysex is closed is forwarded here one
        // at a time.
        if (midiSysExListener != null) midiSysExListener.midiSysExContinue((byte) cDataByte);
    }
    
    public void mEox() {
    	if (midiSysExListener != null) midiSysExListener.midiSysExEnd();
  	    // Returning to kIdle means data bytes after the end of a sysex are reported as unexpected.
  	    cPendingEOXFlag = false;
        cState = kIdle;
    }
    
    public void mTimecode() {
    	// The quarter-frame data byte is consumed here without being passed to the listener.
    	if (midiSysCommonListener != null) midiSysCommonListener.midiQuarterFrame();
	    cState = kIdle;
    }
    
    public void mSongPosition() {
    	// The first data byte is the low 7 bits; e.g. 0xF2 0x10 0x02 gives 16 + (2 << 7) = 272.
    	if (midiSysCommonListener != null) midiSysCommonListener.midiSongPosition(cFirstDataByte + (cDataByte << 7));
	    cState = kIdle;
    }
    
    public void mSongSelect()
    {
    	if (midiSysCommonListener != null) midiSysCommonListener.midiSongSelect(cDataByte);
	    cState = kIdle;
    }
    
    public void mRoute() {
    	// Runs on the data byte following status 0xF5 (state 23).
    	if (midiSysCommonListener != null) midiSysCommonListener.midiF5();
	    cState = kIdle;
    }
    
    public void mTuneReq() {
    	if (midiSysCommonListener != null) midiSysCommonListener.midiTuneRequest();
	    cState = kIdle;
    }
    
    public void mClock() {
      	// No state change, so a clock byte between, say, the two data bytes of a note-on does not
      	// disturb that message.
      	if (midiSysRealtimeListener != null) midiSysRealtimeListener.midiClock();
    }
    
    public void mStart() {
        if (midiSysRealtimeListener != null) midiSysRealtimeListener.midiStart();
    }
    
    public void mContinue() {
        if (midiSysRealtimeListener != null) midiSysRealtimeListener.midiContinue();
    }
    
    public void mStop() {
        if (midiSysRealtimeListener != null) midiSysRealtimeListener.midiStop();
    }
    
    public void mActiveSense() {
        if (midiSysRealtimeListener != null) midiSysRealtimeListener.midiActiveSense();
    }
    
    public void mReset() {
        if (midiSysRealtimeListener != null) midiSysRealtimeListener.midiReset();
    }
    
    
    public void mNoteOff() {
  	    if (midiChannelListener != null) midiChannelListener.midiNoteOff(cChannel, cFirstDataByte, cDataByte);
        // Returns to the first-data state (26 to 11) so, under running status, the next data byte
        // starts another note-off on the same channel.
        cState -= (kWaiting2nd - kWaiting1st);
    }
    
    public void mNoteOn() {
    	if (midiChannelListener != null) midiChannelListener.midiNoteOn(cChannel, cFirstDataByte, cDataByte);
        cState -= (kWaiting2nd - kWaiting1st);
    }
    
    public void mPolyPressure() {
    	if (midiChannelListener != null) midiChannelListener.midiKeyPressure(cChannel, cFirstDataByte, cDataByte);
        cState -= (kWaiting2nd - kWaiting1st);
    }
    
    public void mControl() {
        // Controller numbers 120-127 (0x78 and up) are the MIDI channel mode messages and go to
        // midiModeSelect instead of midiController.
        if (cFirstDataByte >= 0x78) {
           	if (midiChannelListener != null) midiChannelListener.midiModeSelect(cChannel, cFirstDataByte, cDataByte);
        } else {
           	if (midiChannelListener != null) midiChannelListener.midiController(cChannel, cFirstDataByte, cDataByte);
        }
        cState -= (kWaiting2nd - kWaiting1st);
    }
    
    public void mProgChange() {
    	// The state is left at 15, so each further data byte is another program change on the same
    	// channel.
    	if (midiChannelListener != null) midiChannelListener.midiProgChange(cChannel, cDataByte);
    }
    
    public void mChanpressure() 
    {
    	if (midiChannelListener != null) midiChannelListener.midiChannelPressure(cChannel, cDataByte);
    }
    
    public void mPitchWheel() {
        // Combines two 7-bit bytes and centres the result; e.g. bytes 0x00 then 0x40 give 0 + 8192
        // - 8192 = 0, and 0x7F 0x7F give 8191.
        if (midiChannelListener != null) midiChannelListener.midiPitchWheel(cChannel, (cFirstDataByte + (cDataByte << 7)) - 8192);
        cState -= (kWaiting2nd - kWaiting1st);
    }
    	

}
