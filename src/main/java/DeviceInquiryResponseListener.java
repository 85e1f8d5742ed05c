/**
 * Collects replies to device inquiries: packets passing the parent filter with the ID reply byte
 * at index 4 are logged, and those whose data MidiDevInqResponse.isValid accepts become new
 * entries in a response list; invalid ones are dropped. All methods that touch the list are
 * synchronized on this listener, so adding, counting and clearing do not interleave, though
 * getResponseList hands out the list object itself.
 */
public class DeviceInquiryResponseListener extends DeviceInquiryPacketListener
{
	MidiDevInqResponseList cResponseList = new MidiDevInqResponseList();

	protected boolean primaryPacketFilter(MidiSysexPacket packet) 
	{
		return(super.primaryPacketFilter(packet) && packet.data()[4] == MidiSysexDefs.kDeviceInquiryIDReplyByte
		);
	}

	public synchronized void consumePacket(MidiSysexPacket packet)
	{
		DebugMonitor.msg(getClass().getName() + " consuming packet!");
		MidiDevInqResponse response = new MidiDevInqResponse();
		if (MidiDevInqResponse.isValid(packet.data()))
		{
			response.set(packet.data());					
			cResponseList.addResponse(response);
		}
	}

	public synchronized MidiDevInqResponseList getResponseList()
	{
		return(cResponseList);
	}

	public synchronized int getResponseCount()
	{
		return(cResponseList.elementCount());
	}

	public synchronized void clearResponseList()
	{
		cResponseList.clear();
	}
}
