import java.util.Enumeration;
import java.util.Vector;

/**
 * Assembles sysex bytes from MIDI input into packets, broadcasts them, and keeps referenced
 * packets.
 */
class SysExTransportAdapter extends SysExPacketBroadcaster	implements MidiSysExListener
{

	private Vector cPacketList;
	private int cMaxBufferCount;
	private int cPacketListCompactionMargin;
	private int cPacketOverflowCount = 0;
	private boolean cDropCurrentMessage = false;
	private byte[] cCurBuffer = null;
	private int cMaxByteCount;
	private int cCurByteCount = 0;
	private int cByteOverflowCount = 0;


	public SysExTransportAdapter()
	{
		// Defaults: 16 packets, compaction when 4 or fewer slots are free, 1024 bytes per message.
		cMaxBufferCount = 16;
		cPacketList = new Vector(cMaxBufferCount);
		cPacketListCompactionMargin = 4;
		cMaxByteCount = 1024;
	} // end constructor


	public SysExTransportAdapter(int pMaxPacketCount, int pPacketListCompactionMargin, int pMaxByteCount)
	{
		cMaxBufferCount = pMaxPacketCount;
		cPacketList = new Vector(cMaxBufferCount);
		cPacketListCompactionMargin = pPacketListCompactionMargin;
		cMaxByteCount = pMaxByteCount;
	} // end constructor
	
	
	public void midiSysExStart()
	{
		// A full list is compacted once; only if it is still full is the whole message dropped.
		if (cPacketList.size() == cMaxBufferCount)																// we're full maybe
		{
			compactPacketList();																// get rid of any unused packets
			if (cPacketList.size() == cMaxBufferCount)															// we're really full
			{
				cPacketOverflowCount++;															// drop the packet
				cDropCurrentMessage = true;
				System.out.println("SysExAdapter packet list full - sysex message dropped");
			}
			else
			{
				cDropCurrentMessage = false;
			} // end if-else
		}
		else
		{
			cDropCurrentMessage = false;
		} // end if-else

		// Buffer is allocated even for a dropped message, so midiSysExComplete never sees a null
		// buffer from this path.
		cCurBuffer = new byte[cMaxByteCount];
		cCurByteCount = 0;
		cByteOverflowCount = 0;

		// With a zero byte limit even the 0xF0 is counted as overflow.
		if (cCurByteCount < cMaxByteCount)
		{
			cCurBuffer[cCurByteCount++] = (byte) 0xF0;		// start of sysex
		}
		else
		{
			cByteOverflowCount++;
		} // end if-else
		
	} // end midiSysExStart()


	public void midiSysExContinue(byte pByte)
	{
		if (cDropCurrentMessage)
			return;

		if (cCurByteCount < cMaxByteCount)
		{			
			cCurBuffer[cCurByteCount++] = pByte;
		}
		else
		{
			// Extra bytes are counted, not stored. With a 1024-byte limit, a 1030-byte message
			// keeps the first 1024 bytes, counts 6 overflows and has no trailing 0xF7.
			cByteOverflowCount++;
		} // end if-else
		
	} // end midiSysExContinue()


	public void midiSysExEnd()
	{
		if (cDropCurrentMessage)
			return;
		
		if (cCurByteCount < cMaxByteCount)
		{			
			cCurBuffer[cCurByteCount++] = (byte) 0xF7;		// end of sysex
		}
		else
		{
			cByteOverflowCount++;
		} // end if-else

		midiSysExComplete();
	} // end midiSysExEnd()


	public void midiSysExComplete()
	{
		MidiSysexPacket pkt = new MidiSysexPacket(cCurBuffer, cCurByteCount);
		doNotification(pkt);
		
		// Unreferenced packets are not kept; no listener queued them.
		if (pkt.isReferenced())								// has anyone referenced this packet?
		{
			cPacketList.addElement(pkt);
		} // end if
			
		if (needToCompactPackets())
		{
			compactPacketList();
		} // end if
	} // end midiSysExComplete()


	private void compactPacketList()
	{
		Enumeration e = cPacketList.elements();
		
		while (e.hasMoreElements())
		{
			ReferencedObject o = (MidiSysexPacket) e.nextElement();
			if (! o.isReferenced())
			{
				cPacketList.removeElement(o);
			} // end if
		} // end while
	} // end compactPacketList()


	/**
	 * With the defaults, true once the list holds 12 or more packets.
	 */
	private boolean needToCompactPackets()
	{
		if ((cMaxBufferCount - cPacketList.size()) <= cPacketListCompactionMargin)
			return true;
		else
			return false;
	} // end needToCompactPackets()
	
	
	public String paramString()
	{
		throw new IllegalAccessError("Method not yet implemented");
	} // end paramString()


} // end SysExTransportAdapter
