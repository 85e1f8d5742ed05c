/**
 * Contract for registering SysEx packet listeners and pushing each packet to all of them.
 */
public interface SysExPacketBroadcasterAPI
{
	public void addListener(SysExPacketListenerAPI pPacketListener);
	public void removeListener(SysExPacketListenerAPI pPacketListener);
	public void doNotification(MidiSysexPacket pPacket);
} // end SysExPacketBroadcasterAPI
