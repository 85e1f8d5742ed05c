/**
 * Builds a fixed six-byte message in cCurrentBuffer and wraps it, with length six, in a
 * MidiSysexPacket. Each call replaces the buffer held in the field. The other fields are not used
 * here.
 */
public class xUnivRTMidiSysexPacketGen extends MidiSysexPacketGenerator
{
	// Universal System Exclusive packet senders w/Realtime responses only.

	byte cCurrentDeviceID;
	int cMaxDeviceID;
	boolean cIsDoneFlag;
	byte[] cCurrentBuffer;

	public MidiSysexPacket GetDeviceInquiryRequest()
	{
		int i = 0;

		cCurrentBuffer = new byte[6];
		cCurrentBuffer[i++] = (byte) 0xF0;
		cCurrentBuffer[i++] = (byte) 0x7E;
		cCurrentBuffer[i++] = (byte) 0x7F;
		cCurrentBuffer[i++] = (byte) 0x06;
		cCurrentBuffer[i++] = (byte) 0x01;
		cCurrentBuffer[i] = (byte) 0xF7;

		return new MidiSysexPacket(cCurrentBuffer, 6);
	}
}
