/**
 * Checked base exception for sysex transport errors; it carries only a message.
 */
public class SysExTransportException extends Exception
{
	
	public SysExTransportException(String pErrMsg)
	{
		super(pErrMsg);
	} // end constructor
	
} // end SysExTransportException
