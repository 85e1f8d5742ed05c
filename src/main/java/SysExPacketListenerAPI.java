/**
 * Callback through which a broadcaster hands one SysEx packet to a listener.
 */
public interface SysExPacketListenerAPI
{
	boolean packetReceiveNotify(MidiSysexPacket pPacket)
						throws SysExPacketOverflowException;

} // end SysExPacketListenerAPI
