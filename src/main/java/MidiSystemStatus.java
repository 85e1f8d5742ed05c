/**
 * Carries one status change from the native MIDI layer: a sequence number, a message code with its
 * info value, and a second message and info pair, plus text rendering for logs. Codes 0 to 6 map
 * to names in getMessageName, and any other code maps to "unknown". The one-argument constructor
 * leaves the other fields at 0. For example, message 3 renders as "message:dest deleted(3)".
 */
public class MidiSystemStatus {

	final static int kSysStatNone = 0;
	final static int kSysStatUndefined = 1;
	final static int kSysStatInputOverrun = 2;
	final static int kSysStatDestDeleted = 3;
	final static int kSysStatSourceDeleted = 4;
	final static int kSysStatConnectionsChanged = 5;
	final static int kSysStatDevicesChanged = 6;

	int sequenceNum;			
	int message;
	int info;
	int message2;
	int info2;

	public MidiSystemStatus(int aMessage)
	{
		message = aMessage;
	}

	public MidiSystemStatus(int aSequenceNum, int aMessage, int aInfo, int aMessage2, int aInfo2)
	{
		sequenceNum = aSequenceNum;
		message = aMessage;
		info = aInfo;
		message2 = aMessage2;
		info2 = aInfo2;
	}


	public String paramString()
		{
			return "sequenceNum:" + sequenceNum + " " +
				"message:" + getMessageName(message) + "(" + message + ")" + " " +
				"info:" + info + " " +
				"message2:" + message2 + " " +
				"info2:" + info2;
		}

	public String toString()
		{
			return paramString();
		}
	
	public String getMessageName(int aMessage)
	{
		switch(aMessage) {
			case kSysStatNone: return "none";
			case kSysStatUndefined: return "undefined";
			case kSysStatInputOverrun: return "input overrun";
			case kSysStatDestDeleted: return "dest deleted";
			case kSysStatSourceDeleted: return "source deleted";
			case kSysStatConnectionsChanged: return "conn changed";
			case kSysStatDevicesChanged: return "dev changed";
			default: return "unknown";
		}
	}
}
