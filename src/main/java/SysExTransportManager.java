/*
 * Singleton that connects incoming MIDI SysEx traffic to packet listeners. init builds a transport
 * adapter, registers each listener from the factory's table with it, hooks the adapter into the
 * MIDI input interpreter, then lets the subclass start the listeners. getPacketListener later
 * looks listeners up by integer type.
 */
import java.util.Enumeration;
import java.util.Hashtable;

public abstract class SysExTransportManager
{
	private static SysExTransportManager	cInstance;
	public static SysExTransportManagerFactory	cManagerFactory;

	protected SysExListenerFactory	cListenerFactory;
	protected SysExTransportAdapter	cTransportAdapter;
	protected Hashtable					cListeners;
	
	
	/**
	 * The static cManagerFactory must be assigned before the first call, since it creates the
	 * instance.
	 */
	public static SysExTransportManager getInstance()
	{
		if (cInstance == null)
			cInstance = cManagerFactory.createTransportManager();
		return cInstance;
	} // getInstance()
	
	
	public SysExPacketListener getPacketListener(int pListenerType)
	{
		// Works only after init has filled cListeners; keys are Integer listener types.
		return (SysExPacketListener) cListeners.get(new Integer(pListenerType));
	} // end getPacketListener(int)
	
	
	public void init(SysExListenerFactory pListenerFactory)
							 
	{
		cTransportAdapter = new SysExTransportAdapter();
		cListenerFactory = pListenerFactory;
		cListeners = cListenerFactory.createAllListeners();
		
		Enumeration e = cListeners.elements();
		
		while (e.hasMoreElements())
		{
			SysExPacketListener l = (SysExPacketListener) e.nextElement();
			cTransportAdapter.addListener(l);
		} // end while

		// Input is attached only after every listener is registered, so no early packet reaches a
		// partial list.
		MidiSystem.getMidiIn().getMidiInterpreter().addMidiListener(cTransportAdapter);
		
		startupListeners();
	} // end init()
	
	
	protected abstract void startupListeners();
	
	
	/**
	 * Builds the six-byte identity request F0 7E id 06 01 F7 and writes it to MIDI out; 0x7F as id
	 * addresses any device.
	 */
	public void sendDeviceInquiryRequest(byte pDeviceID)
	{
		byte	msg[] = new byte[6];
		int		i = 0;
		
		msg[i++] = (byte) 0xF0;		// start of sysex
		msg[i++] = 0x7E;			// universal non-real-time
		msg[i++] = pDeviceID;
		msg[i++] = 0x06;			// general information
		msg[i++] = 0x01;			// identity request
		msg[i++] = (byte) 0xF7;		// end of sysex
		
		MidiSystem.getMidiOut().write(msg);
	} // end sendDeviceInquiryRequest()
	
	
	public void sendDeviceInquiryResponse()
	{
	} // end sendDeviceInquiryResponse()
	
	
	public void handleFileDumpRequest(MidiFileDumpRequest pReq)
	{
	} // end handleFileDumpRequest()
	
	
} // end SysExTransportManager
