/**
 * Accepts packets passing the device inquiry filter whose fifth byte is the ID request, answering
 * each with a device inquiry response.
 */
public class DeviceInquiryRequestListener extends DeviceInquiryPacketListener
{
	protected boolean primaryPacketFilter(MidiSysexPacket packet) 
	{
		return(super.primaryPacketFilter(packet) && packet.data()[4] == MidiSysexDefs.kDeviceInquiryIDRequestByte
				       );
	}

	public void consumePacket(MidiSysexPacket packet)
	{
		SysExTransportManager.getInstance().sendDeviceInquiryResponse();
	}
}
