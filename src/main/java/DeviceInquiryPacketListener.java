public abstract class DeviceInquiryPacketListener extends UnivNRTSysExPacketListener
{
	protected boolean primaryPacketFilter(MidiSysexPacket packet) 
	{
		// Narrows the parent filter to Device Inquiry packets. Subclasses go on to check byte 4.
		return(super.primaryPacketFilter(packet) && packet.data()[3] == MidiSysexDefs.kDeviceInquiryByte);
	}
}
