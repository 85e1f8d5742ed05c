/*
 * Fans each completed SysEx packet out to every registered listener, in the order they were added.
 * A listener whose queue is full throws an overflow, which is logged and skipped so the rest still
 * get the packet.
 */
import java.util.Enumeration;
import java.util.Vector;

public class SysExPacketBroadcaster implements SysExPacketBroadcasterAPI
{
	private Vector cListeners = new Vector();
	

	public void addListener(SysExPacketListenerAPI pPacketListener)
	{
		// Rejects other implementations because doNotification casts each element to
		// SysExPacketListener.
		if (! (pPacketListener instanceof SysExPacketListener))
			throw new IllegalArgumentException("argument not a PacketListener");

		cListeners.addElement(pPacketListener);
	}


	public void removeListener(SysExPacketListenerAPI pPacketListener)
	{
		cListeners.removeElement(pPacketListener);
	}


	public void doNotification(MidiSysexPacket pPacket)
	{
		Enumeration e = cListeners.elements();
		
		while (e.hasMoreElements())
		{
			SysExPacketListener listener = (SysExPacketListener) e.nextElement();
			
			try
			{
				listener.packetReceiveNotify(pPacket);
			}
			catch (SysExPacketOverflowException x)
			{
				DebugMonitor.msg(x.toString());
			} // end try-catch
		} // end while
	}
} // end SysExPacketBroadcaster
