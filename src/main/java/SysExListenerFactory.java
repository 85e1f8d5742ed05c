import java.util.Hashtable;

/**
 * SysExListenerFactory is made for handling the classes which
 * listen to specified SysEx messages which are read by MidiParser.
 * <P>
 * Client application may handle other SysEx objects for their own use.
 * For example, if a client wants to define their own SysEx message
 * and a responder for it, those messages should
 * be added into a SysExListenerFactory to make them available to MidiParser.
 */
public abstract class SysExListenerFactory {

	// These constants are ids for each SysEx message which MidiTools can handle.
	public static final int kDeviceInquiryRequest = 0x0032;	// Device Inquiry Request
	/**
	 * Each response id is one above its request id: 0x32/0x33 and 0x34/0x35. Messages added by a
	 * client need ids distinct from these four.
	 */
	public static final int kDeviceInquiryResponse = 0x0033;	// Device Inquiry Response
	// For File Dump Message, sub classifications
	// are divided with the type id string, such as "SMF ".
	public static final int kFileDumpRequest = 0x0034;			// File Dump Request
	public static final int kFileDumpResponse = 0x0035;			// File Dump Response

	/**
	 * create all listener classes which will be returned to MidiParser.
	 */
	public abstract Hashtable createAllListeners();

}
