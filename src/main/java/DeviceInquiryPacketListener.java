public abstract class DeviceInquiryPacketListener extends UnivNRTSysExPacketListener
{
	protected boolean primaryPacketFilter(MidiSysexPacket packet) 
	{
		// Narrows the parent filter to data()[3] == 0x06. Subclasses go on to check byte 4.
		return(super.primaryPacketFilter(packet) && packet.data()[3] == 0x06); // Device Inquiry marker
	}
}
