/**
 * Transport error raised when a listener's packet queue is full and the packet is dropped.
 */
public class SysExPacketOverflowException extends SysExTransportException
{
	
	public SysExPacketOverflowException(String pErrorMessage)
	{
		super(pErrorMessage);
	} // end constructor
	
} // end SysExPacketOverflowException
