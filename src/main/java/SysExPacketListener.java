import java.util.Vector;

/**
 * Bounded packet queue fed by the broadcaster and drained by run(), process() or the
 * waitNextPacket/getNextPacket calls.
 */
public abstract class SysExPacketListener implements SysExPacketListenerAPI, Runnable
{
	private boolean cOnline = false;
	private Vector cPacketQ;
	private int cMaxPacketQSize;
	protected byte cDeviceID;
	/**
	 * A listener device ID or a packet device ID of 0x7F matches any device.
	 */
	public static final int kListenAnyDevID = 0x7f;
	private Object cPacketReceiveLock = new Object();
	
	SysExPacketListener()
	{
		// Default queue depth is 8 packets.
		cMaxPacketQSize = 8;
		cPacketQ = new Vector(cMaxPacketQSize);
		cDeviceID = (byte) kListenAnyDevID;
	} // end constructor
	
	
	SysExPacketListener(int pMaxQSize)
	{
		cMaxPacketQSize = pMaxQSize;
		cPacketQ = new Vector(cMaxPacketQSize);
		cDeviceID = (byte) kListenAnyDevID;
	} // end constructor
	
	
	public final void goOnline() { cOnline = true; }
	public final void goOffline() { cOnline = false; }

	
	/**
	 * Returns false when the primary filter rejects the packet, including while offline, which is
	 * the initial state.
	 */
	public final boolean packetReceiveNotify(MidiSysexPacket pPacket)
						throws SysExPacketOverflowException
	{
		DebugMonitor.msg(getClass().getName() + " got notification!");
		if (primaryPacketFilter(pPacket))
		{
			DebugMonitor.msg(getClass().getName() + " past primary packet filter");
			// Throws when the queue is full; a dropped packet never gets this listener's
			// reference.
			if (cPacketQ.size() == cMaxPacketQSize)
			
				throw new SysExPacketOverflowException(getClass().getName() +
													": PacketQ full, listener dropping packet");
			
			else
			{
				// The reference is added before returning, so the adapter sees the packet as
				// referenced and keeps it.
				pPacket.addReference(this);
				synchronized(cPacketReceiveLock)
				{
					cPacketQ.addElement(pPacket);
					// Wakes any thread blocked in waitNextPacket.
					cPacketReceiveLock.notifyAll();
				}
				return true;
			} // end if-else
		}
		return false;
	} // end packetReceiveNotify()
	
	
	protected boolean primaryPacketFilter(MidiSysexPacket pPacket)
	{
		return cOnline;
	} // end primaryPacketFilter()
	
	
	/**
	 * Never returns; interrupts are swallowed and waiting resumes.
	 */
	public void run()
	{
		DebugMonitor.msg(getClass().getName() + " starting up...");
		while (true)
		{
			try
			{
				MidiSysexPacket p = waitNextPacket();
				if (p != null)
				{
					consumePacket(p);
					// Drops this listener's reference only after consumePacket returns.
					p.removeReference(this);
				} // end if
			} // end try
			catch (InterruptedException x) {}
		} // end while
	} // end run()
	
	
	/**
	 * Non-blocking: handles at most one packet and does nothing if the queue is empty.
	 */
	public void process()
	{
		MidiSysexPacket p = getNextPacket();
		if (p != null)
		{
			consumePacket(p);
			p.removeReference(this);				
		} // end if
	} // end process()
	
	
	/**
	 * Blocks until a packet arrives; returns null if secondaryPacketFilter rejects it.
	 */
	public final MidiSysexPacket waitNextPacket()
									throws InterruptedException
	{
		
		if (cPacketQ.size() == 0)
		{
			synchronized(cPacketReceiveLock)
			{
				while (cPacketQ.size() == 0)
				{
					cPacketReceiveLock.wait();
				} // end wait
			} // end synch
		} // end if
		
		MidiSysexPacket pkt;
		
		synchronized (this)		// only this thread should be taking things off the queue		
		{
			pkt = (MidiSysexPacket) cPacketQ.firstElement();
			cPacketQ.removeElementAt(0);
		} // end synchronized
		
		if (secondaryPacketFilter(pkt))
		
			return pkt;
				
		else
		{
			pkt.removeReference(this);		// a rejected packet is no longer kept for this listener
			return null;
		} // end if-else
		
	} // end waitNextPacket()
	
	
	/**
	 * Waits up to pTimeout ms. A rejected packet is discarded and waiting continues until the
	 * deadline, then null.
	 */
	public final MidiSysexPacket waitNextPacket(long pTimeout)
									throws InterruptedException
	{
		long	start = System.currentTimeMillis(),	timeout = start + pTimeout,
				stop = start;
		
		while (stop <= timeout)
		{
			if (cPacketQ.size() == 0)
			{
				synchronized(cPacketReceiveLock)
				{
					if ((cPacketQ.size() == 0) && (stop < timeout))
					{
						// Waits only for the time left; for example, with a 500 ms timeout and 200
						// ms elapsed, it waits 300 ms.
						cPacketReceiveLock.wait(timeout - stop);
					} // end wait
				} // end synch
			} // end if
			
			if (cPacketQ.size() != 0)
			{
				MidiSysexPacket pkt;
				
				synchronized (this)		// only this thread should be taking things off the queue		
				{
					pkt = (MidiSysexPacket) cPacketQ.firstElement();
					cPacketQ.removeElementAt(0);
				} // end synchronized
				
				if (secondaryPacketFilter(pkt))
					return pkt;
				pkt.removeReference(this);
			} // end if
					
			stop = System.currentTimeMillis();
		} // end while
		
		return null;
	} // end waitNextPacket(long)
	
	
	/**
	 * Same lock as the removals in waitNextPacket, so only one thread takes packets off the queue
	 * at a time.
	 */
	public synchronized MidiSysexPacket getNextPacket()
	{
		if (cPacketQ.size() != 0)
		{
			MidiSysexPacket pkt = (MidiSysexPacket) cPacketQ.firstElement();
			cPacketQ.removeElementAt(0);
			if (secondaryPacketFilter(pkt))
				return pkt;
			pkt.removeReference(this);
		}
		
		return null;
	} // end getNextPacket()
	
	
	protected abstract boolean secondaryPacketFilter(MidiSysexPacket pPacket);
	protected abstract boolean checkDeviceID(MidiSysexPacket pPacket);
	public void setDeviceID(byte pID) { cDeviceID = pID; }
	public abstract void consumePacket(MidiSysexPacket pPacket);
	
} // end SysExPacketListener
