/*
 * Drives a synthesizer over MIDI system exclusive messages. Request methods build a message in the
 * shared outMsgBuf and write it to midiOut, and the get methods pair such a request with a timed
 * wait for the reply. Incoming sysex is collected by sysexListener and decoded by parser, whose
 * callback routes it to the *Received methods. These store the values in one shared holder object
 * per reply type and call notifyAll on it. Each getter locks its holder, invalidates it, sends the
 * request and waits, so only one query per reply type is in flight. Replies reach the parser only
 * between open and close.
 */
import java.io.IOException;
import java.util.Enumeration;

class P2KDevice extends MidiDevice
	implements P2KConstants
{
	/**
	 * Shared by the senders; each locks it and builds and writes the whole message inside the lock,
	 * so two threads never interleave bytes in it.
	 */
	byte[] outMsgBuf = new byte[4096];
	MidiSysExListener sysexListener;
	P2KSysexParser parser;
	/**
	 * Last channel sent or reported through PARM_CHANNEL_EDIT; parmReceived tags channel preset
	 * and enable events with it, because those replies carry only parmID and value.
	 */
	private int editChannel = 0;

	/**
	 * One holder per reply type: a getter locks it and waits on it, and the matching *Received
	 * method fills it under the same lock and calls notifyAll.
	 */
	P2KParm parmObject = new P2KParm();
	P2KPreset presetObject = new P2KPreset();
	P2KGenericName nameObject = new P2KGenericName();
	P2KPattern patternObject = new P2KPattern();
	P2KSong songObject = new P2KSong();
	P2KHardwareConfig hardwareConfigObject = new P2KHardwareConfig();
	P2KMultimodeMap multimodeMapObject = new P2KMultimodeMap();
	P2KMultiSetup multiSetupObject = new P2KMultiSetup();

	public P2KDevice(MidiInterpreter in, MidiOut out)
	{
		// Uses device ID 0x7f when none is given; setDevID can change it later.
		this(in, out, 0x7f);
	}

	public P2KDevice(MidiInterpreter interp, MidiOut out, int devID)
	{
		super(interp.getMidiIn(), out,
			MFG_ID,
			PRODUCT_ID,
			devID
			);

		// Collects sysex bytes; when a message is complete the whole buffer goes to parser, and a
		// parse failure is only logged so the listener stays registered.
		sysexListener = new MidiSysExAdapter()
		{
			public void midiSysExComplete()
			{
				try
				{
					parser.parse(getBuffer(), getCount());
				}
				catch (IOException e)
				{
					System.err.println("P2KDevice sysex listener parse error: " + e);
					e.printStackTrace();
				}		
			}
		};

		// Each callback forwards to a *Received method; the eight name handlers differ only in the
		// NAME_ type they pass, which waitForName later compares.
		parser = new P2KSysexParser(devID, new P2KSysexParserCallback()
		{
			public void handleMultiSetup(P2KMultiSetup multiSetup)
			{
				System.out.println("multiSetup received: " + multiSetup.paramString());
				multiSetupReceived(multiSetup);
			}

			public void handleMultimodeMap(P2KMultimodeMap multimodeMap)
			{
				System.out.println("multiModemap received: " + multimodeMap.paramString());
				multimodeMapReceived(multimodeMap);
			}

			public void handleHardwareConfig(P2KHardwareConfig hardwareConfig)
			{
				hardwareConfigReceived(hardwareConfig);
			}

			public void handleParmValue(int parmID, int value)
			{
				parmReceived(parmID, value);
			}

			public void handlePresetName(int romID, int item, String name)
			{
				nameReceived(NAME_PRESET, romID, item, name);
			}

			public void handleInstrumentName(int romID, int item, String name)
			{
				nameReceived(NAME_INSTRUMENT, romID, item, name);
			}

			public void handleArpName(int romID, int item, String name)
			{
				nameReceived(NAME_ARP, romID, item, name);
			}

			public void handleSetupName(int romID, int item, String name)
			{
				nameReceived(NAME_SETUP, romID, item, name);
			}

			public void handleDemoName(int romID, int item, String name)
			{
				nameReceived(NAME_DEMO, romID, item, name);
			}

			public void handleRiffName(int romID, int item, String name)
			{
				nameReceived(NAME_RIFF, romID, item, name);
			}

			public void handlePatternName(int romID, int item, String name)
			{
				nameReceived(NAME_PATTERN, romID, item, name);
			}

			public void handleSongName(int romID, int item, String name)
			{
				nameReceived(NAME_SONG, romID, item, name);
			}
		});
	}

	public void open(int inBufferSize, int outBufferSize)
	{
		super.open(inBufferSize, outBufferSize);
		// Without this registration no reply reaches the parser, and every get method runs into
		// its timeout.
		midiInterp.addListener(sysexListener);
	}

	public void setDevID(int devID)
	{
		// The parser keeps its own copy of the ID for the replies it accepts.
		super.setDevID(devID);
		parser.setDeviceID(devID);
	}

	public void close()
	{
		if (midiInterp != null)
		{
			midiInterp.removeListener(sysexListener);
		}
		super.close();
	}

	// parameter commands

	public int getBasicChannel()
	{
		return getParm(PARM_CHANNEL_BASIC);
	}

	public int getChannelPresetNum(int channel)
	{
		return getChannelParm(channel, PARM_CHANNEL_PRESET);
	}

	/**
	 * gets the edit channel.
	 * @return -1 if no response was received.
	 */
	public int getEditChannel()
	{
		return getParm(PARM_CHANNEL_EDIT);
	}

	public int getParm(int parmID)
	{
		// Stays -1 when waitForParm times out.
		int result = -1;
		synchronized (parmObject)
		{
			// The lock is held across request and wait so a second caller cannot send its own
			// request meanwhile; wait releases it so parmReceived can fill the holder.
			parmObject.invalidate();
			reqParm(parmID);

			try
			{
				waitForParm(parmID);
				result = parmObject.value;
			}
			catch (InterruptedException e)
			{
				System.err.println("timeout waiting for parm response");
			}
		}
		return result;
	}

	public int getChannelParm(int channel, int parmID)
	{
		int result = -1;
		synchronized (parmObject)
		{
			parmObject.invalidate();
			// Selects the channel as edit channel and then requests parmID; the wait matches
			// parmID only, since the reply names no channel.
			reqChannelParm(channel, parmID);

			try
			{
				waitForParm(parmID);
				result = parmObject.value;
			}
			catch (InterruptedException e)
			{
				System.err.println("timeout waiting for channel parm response");
			}
		}
		return result;
	}

	public P2KHardwareConfig getHardwareConfig()
	{
		// On timeout the shared instance itself is returned; on success a clone, so the next reply
		// does not change what the caller holds.
		P2KHardwareConfig result = hardwareConfigObject;
		synchronized (hardwareConfigObject)
		{
			// The reset must precede the request: waitForHardwareConfig ends as soon as the holder
			// is valid, so a leftover valid state would end the wait before the reply.
			hardwareConfigObject.invalidate();
			reqHardwareConfig();
			try
			{
				waitForHardwareConfig();
				result = (P2KHardwareConfig) hardwareConfigObject.clone();
			}
			catch (InterruptedException e)
			{
				System.err.println("timeout waiting for get hardwareConfig response");
			}
		}
		return result;
	}

	/**
	 * @param multiSetup not used.
	 * @return the multimode map.
	 */
	public P2KMultimodeMap getMultimodeMap(int multiSetup)
	{
		P2KMultimodeMap result = multimodeMapObject;
		synchronized (multimodeMapObject)
		{
			// As in getHardwareConfig, the wait ends on isValid, so this reset must come before
			// the request.
			multimodeMapObject.invalidate();
			reqMultimodeMap();
			try
			{
				waitForMultimodeMap();
				result = (P2KMultimodeMap) multimodeMapObject.clone();
			}
			catch (InterruptedException e)
			{
				System.err.println("timeout waiting for get multimodeMap response");
			}
		}
		return result;
	}

	/**
	 * @param multiSetup not used.
	 * @return the multi setup.
	 */
	public P2KMultiSetup getMultiSetup(int multiSetup)
	{
		P2KMultiSetup result = multiSetupObject;
		synchronized (multiSetupObject)
		{
			// Same order as above; this wait allows up to 2000 ms.
			multiSetupObject.invalidate();
			reqMultiSetup();
			try
			{
				waitForMultiSetup();
				result = (P2KMultiSetup) multiSetupObject.clone();
			}
			catch (InterruptedException e)
			{
				System.err.println("timeout waiting for get multiSetup response");
			}
		}
		return result;
	}

	public P2KPreset getPreset(int romID, int preset)
	{
		P2KPreset result = presetObject;
		synchronized (presetObject)
		{
			// waitForPreset returns when notified while the holder is still invalid, so this reset
			// must come first.
			presetObject.invalidate();
			reqPreset(romID, preset);
			try
			{
				waitForPreset(romID, preset);
				result = (P2KPreset) presetObject.clone();
			}
			catch (InterruptedException e)
			{
				System.err.println("timeout waiting for get preset response");
			}
		}
		return result;
	}

	public String getChannelPresetName(int channel)
	{
		// Three round trips: select the edit channel, read its preset number and ROM ID, then
		// fetch the name; a timed-out getParm passes -1 on into getName.
		sendParm(PARM_CHANNEL_EDIT, channel);
		int num = getParm(PARM_CHANNEL_PRESET);
		int romID = getParm(PARM_CHANNEL_ROMID);
		return getName(NAME_PRESET, romID, num);
	}

	public String getName(int type, int romID, int item)
	{
		// Returned unchanged when no matching name reply arrives within 350 ms.
		String result = "<not received>";

		synchronized (nameObject)
		{
			nameObject.invalidate();
			reqName(type, romID, item);
			try
			{
				// waitForName calls nameObject.wait without its own lock, so it depends on this
				// synchronized block; outside it wait throws IllegalMonitorStateException.
				waitForName(type, romID, item);
				result = nameObject.name;
			}
			catch (InterruptedException e)
			{
				System.err.println("timeout waiting for name response");
			}
		}
		return result;
	}

	public P2KPattern xgetPattern(int bank, int item)
	{
		P2KPattern result = patternObject;
		synchronized (patternObject)
		{
			patternObject.invalidate();
			reqPattern(bank, item);
			try
			{
				waitForPattern(bank, item);
				// Reached only after a reply with this bank and item; the clone is taken while the
				// lock is still held.
				result = (P2KPattern) patternObject.clone();
			}
			catch (InterruptedException e)
			{
				System.err.println("timeout waiting for get pattern response");
			}
		}
		return result;
	}

	public P2KSong xgetSong(int bank, int item)
	{
		P2KSong result = songObject;
		synchronized (songObject)
		{
			songObject.invalidate();
			reqSong(bank, item);
			try
			{
				waitForSong(bank, item);
				result = (P2KSong) songObject.clone();
			}
			catch (InterruptedException e)
			{
				System.err.println("timeout waiting for get song response");
			}
		}
		return result;
	}

	// parameter commands

	/**
	 * changes the basic channel.
	 * @param chan - new basic channel.
	 */
	public void setBasicChannel(int chan)
	{
		sendParm(PARM_CHANNEL_BASIC, chan);
	}

	public void setChannelPreset(int channel, int presetNum)
	{
		sendChannelParm(channel, PARM_CHANNEL_PRESET, presetNum);
	}

	/**
	 * changes a parameter.
	 * @param parmID - one of P2KConstants.PARM_xxx.
	 * @param value - parameter value.
	 */
	public void xsetChannelParm(int channel, int parmID, int value)
	{
		sendChannelParm(channel, parmID, value);
	}

	/**
	 * requests basic channel setting - sends a parameter request.
	 * MidiListeners of P2KDevice will receive the parameter response.
	 * to see the response synchronously use getBasicChannel.
	 * @see P2KDevice#getBasicChannel()
	 */
	public void reqBasicChannel()
	{
		reqParm(PARM_CHANNEL_BASIC);
	}

	public void reqChannelPreset(int channel)
	{
		reqChannelParm(channel, PARM_CHANNEL_PRESET);
	}

	public void reqChannelParm(int channel, int parmID)
	{
		// The request itself names no channel, so the channel must be selected before it is sent.
		sendParm(PARM_CHANNEL_EDIT, channel);
		reqParm(parmID);
	}

	public void reqParm(int parmID)
	{
		// Example: parmID 300 becomes group 2, index 44.
		reqParm(parmID/128, parmID % 128);
	}

	public void reqParm(int group, int index)
	{
		synchronized (outMsgBuf)
		{
			int i = putHeader(PARM_REQ);
			outMsgBuf[i++] = 1; // item count.
			// Index goes before group, the same order sendParm uses.
			outMsgBuf[i++] = (byte) index;
			outMsgBuf[i++] = (byte) group;

			outMsgBuf[i++] = (byte) 0xf7;

			midiOut.write(outMsgBuf, i);
		}
	}

	/**
	 * Writes the header that opens every message here: 0xf0, maker, product, devID, 0x55 and the
	 * command byte. The caller holds the outMsgBuf lock and writes its payload from the returned
	 * index.
	 */
	private int putHeader(int command)
	{
		int i = 0;
		outMsgBuf[i++] = (byte) 0xf0;
		outMsgBuf[i++] = MFG_ID;
		outMsgBuf[i++] = PRODUCT_ID;
		outMsgBuf[i++] = (byte) devID;
		outMsgBuf[i++] = EDIT_MESSAGE;
		outMsgBuf[i++] = (byte) command;
		return i;
	}

	public void reqHardwareConfig()
	{
		synchronized (outMsgBuf)
		{
			int i = putHeader(HARDWARE_CONFIG_REQ);

			// Header plus end byte only; this request has no payload.
			outMsgBuf[i++] = (byte) 0xf7;

			midiOut.write(outMsgBuf, i);
		}
	}

	public void reqMultimodeMap()
	{
		synchronized (outMsgBuf)
		{
			int i = putHeader(DUMP_MULTIMODEMAP_REQ);

			outMsgBuf[i++] = (byte) 0xf7;

			midiOut.write(outMsgBuf, i);
		}
	}

	public void reqMultiSetup()
	{
		synchronized (outMsgBuf)
		{
			int i = putHeader(DUMP_MULTISETUP_REQ);

			outMsgBuf[i++] = (byte) 0xf7;

			midiOut.write(outMsgBuf, i);
		}
	}

	public void reqPreset(int bank, int preset)
	{
		synchronized (outMsgBuf)
		{
			int i = putHeader(DUMP_PRESET_REQ);
			outMsgBuf[i++] = 4;

			// Preset and bank are each split into two 7-bit bytes, low first, since sysex data
			// bytes carry seven bits: preset 200 gives 72 and 1. Bits above 16383 are dropped.
			outMsgBuf[i++] = (byte)(preset & 0x7f);
			outMsgBuf[i++] = (byte)((preset >> 7) & 0x7f);
			outMsgBuf[i++] = (byte)(bank & 0x7f);
			outMsgBuf[i++] = (byte)((bank >> 7) & 0x7f);

			outMsgBuf[i++] = (byte) 0xf7;

			midiOut.write(outMsgBuf, i);
		}
	}


	public void reqName(int type, int romID, int item)
	{
		synchronized (outMsgBuf)
		{
			int i = putHeader(GENERIC_NAME_REQ);
			// One of the NAME_ constants; the parser callbacks report the same type back, and
			// waitForName compares it.
			outMsgBuf[i++] = (byte) type;

			outMsgBuf[i++] = (byte)(item & 0x7f);
			outMsgBuf[i++] = (byte)((item >> 7) & 0x7f);
			outMsgBuf[i++] = (byte)(romID & 0x7f);
			outMsgBuf[i++] = (byte)((romID >> 7) & 0x7f);

			outMsgBuf[i++] = (byte) 0xf7;

			midiOut.write(outMsgBuf, i);
		}
	}

	public void reqPattern(int bank, int pattern)
	{
	}

	public void reqSong(int bank, int song)
	{
	}

	public void copyPreset(int romID, int item, int dest)
	{
		System.out.println("P2KDevice.copyPreset romID: " + romID + " item: " + item + " dest: " + dest);

		synchronized (outMsgBuf)
		{
			int i = putHeader(COPY_PRESET_CMD);

			// Payload order is source item, destination, then ROM ID, each as low and high 7-bit
			// bytes; nothing waits for a reply.
			outMsgBuf[i++] = (byte)(item & 0x7f);
			outMsgBuf[i++] = (byte)((item >> 7) & 0x7f);
			outMsgBuf[i++] = (byte)(dest & 0x7f);
			outMsgBuf[i++] = (byte)((dest >> 7) & 0x7f);
			outMsgBuf[i++] = (byte)(romID & 0x7f);
			outMsgBuf[i++] = (byte)((romID >> 7) & 0x7f);

			outMsgBuf[i++] = (byte) 0xf7;

			midiOut.write(outMsgBuf, i);
		}
	}

	public void sendChannelParm(int channel, int parmID, int value)
	{
		// Same order as reqChannelParm: the edit channel is set before the parameter is written.
		sendParm(PARM_CHANNEL_EDIT, channel);
		sendParm(parmID, value);
	}

	/**
	 * changes a parameter.
	 * @param parmID - one of P2KConstants.PARM_xxx.
	 * @param value - parameter value.
	 */
	public void sendParm(int parmID, int value)
	{
		int group = parmID / 128;
		int index = parmID % 128;
		if (parmID == PARM_CHANNEL_EDIT) // for the listeners of later channel parm replies
			editChannel = value;
		// Negative values wrap into 14 bits: -1 becomes 16383, sent as 127 and 127; -16384 becomes
		// 0.
		if (value < 0)
		{
			value += 16384;
		}

		synchronized (outMsgBuf)
		{
			int i = putHeader(PARM_DATA);
			outMsgBuf[i++] = 2; // item count.
			outMsgBuf[i++] = (byte) index;
			outMsgBuf[i++] = (byte) group;
			// Low seven bits first: value 300 sends 44, then 2. The high byte stays below 128 only
			// for values up to 16383.
			outMsgBuf[i++] = (byte) (value % 128);
			outMsgBuf[i++] = (byte) (value / 128);

			outMsgBuf[i++] = (byte) 0xf7;

			midiOut.write(outMsgBuf, i);
		}
	}

	public void sendPreset(P2KPreset preset)
	{
	}

	public void xsendPattern(int bank, int pattern)
	{
		System.out.println("P2KDevice.sendPattern. bank: " + bank + " item: " + pattern);
	}

	public void xsendSong(int bank, int song)
	{
		System.out.println("P2KDevice.sendSong. bank: " + bank + " item: " + song);
	}

	private void parmReceived(int parmID, int value)
	{
		// Stored and notified before any listener runs, so a blocked getter can resume once this
		// block releases the lock.
		synchronized (parmObject)
		{
			parmObject.id = parmID;
			parmObject.value = value;
			parmObject.notifyAll();
		}

		// Updated before dispatch so a later channel preset or enable reply is reported for the
		// newly selected channel.
		if (parmID == PARM_CHANNEL_EDIT)
			editChannel = value;

		// With no listeners only the holder update above takes effect, and the unknown-parameter
		// log is skipped too.
		if (deviceListeners.size() <= 0)
			return;

		if (parmID == PARM_CHANNEL_BASIC)
		{
			Enumeration e = deviceListeners.elements();
			while (e.hasMoreElements())
			{
				P2KDeviceListener dl = (P2KDeviceListener) e.nextElement();
				dl.setBasicChannel(value);
			}
		}
		else if (parmID == PARM_CHANNEL_PRESET)
		{
			Enumeration e = deviceListeners.elements();
			while (e.hasMoreElements())
			{
				P2KDeviceListener dl = (P2KDeviceListener) e.nextElement();
				// The reply carries no channel, so the current editChannel is reported.
				dl.setChannelPreset(editChannel, value);
			}
		}
		else if (parmID == PARM_CHANNEL_EDIT)
		{
			Enumeration e = deviceListeners.elements();
			while (e.hasMoreElements())
			{
				P2KDeviceListener dl = (P2KDeviceListener) e.nextElement();
				dl.setEditChannel(value);
			}
		}
		else if (parmID == PARM_CHANNEL_ENABLE)
		{
			Enumeration e = deviceListeners.elements();
			while (e.hasMoreElements())
			{
				P2KDeviceListener dl = (P2KDeviceListener) e.nextElement();
				// Any nonzero value counts as enabled.
				dl.setChannelEnable(editChannel, (value != 0));
			}
		}
		else
		{
			System.out.println("undistributed parameter message received. id: " + parmID + " value: " + value);
		}
	}

	private void hardwareConfigReceived(P2KHardwareConfig hardwareConfig)
	{
		synchronized (hardwareConfigObject)
		{
			// The received object's copy is given the shared instance, and notifyAll then wakes
			// the getter, which checks isValid.
			hardwareConfig.copy(hardwareConfigObject);
			hardwareConfigObject.notifyAll();
		}
	}


	private void multimodeMapReceived(P2KMultimodeMap multimodeMap)
	{
		synchronized (multimodeMapObject)
		{
			multimodeMap.copy(multimodeMapObject);
			multimodeMapObject.notifyAll();
		}
	}

	private void multiSetupReceived(P2KMultiSetup multiSetup)
	{
		synchronized (multiSetupObject)
		{
			multiSetup.copy(multiSetupObject);
			multiSetupObject.notifyAll();
		}
	}

	private void presetReceived()
	{
		System.out.println("P2KDevice.presetReceived");
		synchronized (presetObject)
		{
			presetObject.name = "some name";
			presetObject.notifyAll();
		}
	}

	private void nameReceived(int type, int romID, int item, String name)
	{
		synchronized (nameObject)
		{
			nameObject.type = type;
			nameObject.romID = romID;
			nameObject.item = item;
			nameObject.name = name;
			// waitForName compares type, romID and item, so all of these are set under the lock
			// before the waiter is woken.
			nameObject.notifyAll();
		}
	}

	/**
	 * waits for parameter message.
	 * @param parmID expected parameter id.
	 * @throws InterruptedException if timeout expires.
	 */
	private void waitForParm(int parmID)
		throws InterruptedException
	{
		long remaining;
		boolean messageReceived = false;
		// Parameter replies get 200 ms; the other waits here use between 100 and 2000 ms.
		long timeoutMillis  = 200; // maximum time to block
		long timeoutTime;

		timeoutTime = System.currentTimeMillis() + timeoutMillis;

		synchronized (parmObject)
		{
			// wait can return on timeout, a spurious wakeup or any parameter reply, so each pass
			// rechecks the id and the time left; passing the deadline throws InterruptedException,
			// which the getters treat as a timeout.
			while (!messageReceived)
			{
				if ((remaining = timeoutTime - System.currentTimeMillis()) > 0)
				{
					parmObject.wait(remaining);
					// A reply for another parameter keeps the loop waiting; it is logged only when
					// the holder is valid.
					if (parmObject.id == parmID)
						messageReceived = true;
					else if (parmObject.isValid())
						System.out.println("unexpected parameter message received. sb:" + parmObject.id + " was:" + parmID);
				}
				else
					throw new InterruptedException();
			}
		}
	}


	/**
	 * waits for hardwareConfig objectto receive message - throws InterruptedException on timeout.
	 */
	private void waitForHardwareConfig() throws InterruptedException
	{
		long remaining;
		long timeoutMillis  = 250; // maximum time to block
		long timeoutTime;

		timeoutTime = System.currentTimeMillis() + timeoutMillis;

		synchronized (hardwareConfigObject)
		{
			while (true)
			{
				// The deadline is fixed before the loop, so repeated wakeups shorten each wait
				// instead of restarting the 250 ms.
				if ((remaining = timeoutTime - System.currentTimeMillis()) > 0)
				{
					hardwareConfigObject.wait(remaining);
					if (hardwareConfigObject.isValid())
						break;
				}
				else
					throw new InterruptedException();
			}
		}
	}

	/**
	 * waits for multimodeMap objectto receive message - throws InterruptedException on timeout.
	 */
	private void waitForMultimodeMap() throws InterruptedException
	{
		long remaining;
		long timeoutMillis  = 1000; // maximum time to block
		long timeoutTime;

		timeoutTime = System.currentTimeMillis() + timeoutMillis;

		synchronized (multimodeMapObject)
		{
			while (true)
			{
				// Same fixed deadline; this reply type gets 1000 ms.
				if ((remaining = timeoutTime - System.currentTimeMillis()) > 0)
				{
					multimodeMapObject.wait(remaining);
					if (multimodeMapObject.isValid())
						break;
				}
				else
					throw new InterruptedException();
			}
		}
	}

	/**
	 * waits for multiSetup objectto receive message - throws InterruptedException on timeout.
	 */
	private void waitForMultiSetup() throws InterruptedException
	{
		long remaining;
		long timeoutMillis  = 2000; // maximum time to block
		long timeoutTime;

		timeoutTime = System.currentTimeMillis() + timeoutMillis;

		synchronized (multiSetupObject)
		{
			while (true)
			{
				if ((remaining = timeoutTime - System.currentTimeMillis()) > 0)
				{
					multiSetupObject.wait(remaining);
					if (multiSetupObject.isValid())
						break;
				}
				else
					throw new InterruptedException();
			}
		}
	}

	/**
	 * waits for preset object - throws InterruptedException on timeout.
	 * returns as soon as the preset object is notified while still invalid.
	 * @param bank expected bank.
	 * @param preset expected preset.
	 * @throws InterruptedException - if the timeout expires.
	 */
	private void waitForPreset(int bank, int preset)
		throws InterruptedException
	{
		long remaining;
		long timeoutMillis  = 500; // maximum time to block
		long timeoutTime;
		
		System.out.println("P2KDevice.waitForPreset");

		timeoutTime = System.currentTimeMillis() + timeoutMillis;

		// No synchronized block here: getPreset already holds the presetObject lock that wait
		// needs.
		while (true)
		{
			if ((remaining = timeoutTime - System.currentTimeMillis()) > 0)
			{
				presetObject.wait(remaining);
				if (!presetObject.isValid())
					break;
				else
					System.out.println("unexpected preset received. sb:" + bank + "." + preset + " was:" + presetObject.romID + "." + presetObject.item);
			}
			else
				throw new InterruptedException();
		}
	}

	/**
	 * waits for generic name item - throws InterruptedException on timeout.
	 */
	private void waitForName(int type, int bank, int item) throws InterruptedException
	{
		long remaining;
		long timeoutMillis  = 350; // maximum time to block
		long timeoutTime;

		timeoutTime = System.currentTimeMillis() + timeoutMillis;

		while (true)
		{
			if ((remaining = timeoutTime - System.currentTimeMillis()) > 0)
			{
				// Relies on the nameObject lock held by getName.
				nameObject.wait(remaining);
				// Any mismatch of type, romID or item keeps the loop waiting; only a valid
				// mismatch is logged.
				if (nameObject.type != type || nameObject.romID != bank || nameObject.item != item)
				{
					if (nameObject.isValid())
					{
						System.out.println("unexpected name message received. sb:" + bank + "." + item + " was:" + nameObject.romID + "." + nameObject.item);
					}
				}
				else
					break;
			}
			else
				throw new InterruptedException();
		}
	}

	/**
	 * waits for pattern object - throws InterruptedException on timeout.
	 * @param bank expected bank.
	 * @param item expected pattern.
	 * @throws InterruptedException - if bank.item is not received before timeout.
	 */
	private void waitForPattern(int bank, int item)
		throws InterruptedException
	{
		long remaining;
		long timeoutMillis  = 100; // maximum time to block
		long timeoutTime;

		timeoutTime = System.currentTimeMillis() + timeoutMillis;

		synchronized (patternObject)
		{
			while (true)
			{
				if ((remaining = timeoutTime - System.currentTimeMillis()) > 0)
				{
					patternObject.wait(remaining);
					// The match is on bank and item, not validity; a mismatch logs only if the
					// holder is valid and then waits out the remaining time.
					if (patternObject.bank == bank && patternObject.item == item)
						break;
					if (patternObject.isValid())
						System.out.println("unexpected pattern message received. bank sb:" + bank + " was: " + patternObject.bank + " item sb: " + item + " was: " + patternObject.item);
				}
				else
					throw new InterruptedException();
			}
		}
	}

	/**
	 * waits for song object - throws InterruptedException on timeout.
	 * @param bank expected bank.
	 * @param item expected song.
	 * @throws InterruptedException - if bank.item is not received before timeout.
	 */
	private void waitForSong(int bank, int item)
		throws InterruptedException
	{
		long remaining;
		long timeoutMillis  = 100; // maximum time to block
		long timeoutTime;

		timeoutTime = System.currentTimeMillis() + timeoutMillis;

		synchronized (songObject)
		{
			while (true)
			{
				if ((remaining = timeoutTime - System.currentTimeMillis()) > 0)
				{
					songObject.wait(remaining);
					// Same matching rule as waitForPattern, applied to the song holder.
					if (songObject.bank == bank && songObject.item == item)
						break;
					if (songObject.isValid())
						System.out.println("unexpected song message received. bank sb:" + bank + " was: " + songObject.bank + " item sb: " + item + " was: " + songObject.item);
				}
				else
					throw new InterruptedException();
			}
		}
	}
}
