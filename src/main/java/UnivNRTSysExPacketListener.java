/**
 * Listener base for universal non-real-time SysEx. The first filter requires online state and 0x7E
 * at index 1. The second accepts a packet when either side uses 0x7F or the device IDs match.
 * Subclasses supply consumePacket.
 */
public abstract class UnivNRTSysExPacketListener extends SysExPacketListener
{
	protected boolean primaryPacketFilter(MidiSysexPacket pPacket)
	{
		return (super.primaryPacketFilter(pPacket)
				&&
				(pPacket.data()[1] == 0x7E));		// universal non-real-time

	} // end primaryPacketFilter()
	
	
	protected boolean secondaryPacketFilter(MidiSysexPacket pPacket)
	{
		return checkDeviceID(pPacket);
	} // end secondaryPacketFilter()
	
	
	protected boolean checkDeviceID(MidiSysexPacket pPacket)
	{
		return (cDeviceID ==
				 (byte) kListenAnyDevID || (pPacket.data()[2] == (byte) kListenAnyDevID) ||
				 (pPacket.data()[2] == cDeviceID));
	} // end checkDeviceID()

} // end UnivNRTSysExPacketListener
