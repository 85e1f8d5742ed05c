/**
 * MIDIPacket represents a continuous sequence of MIDI data.
 */
public class MidiPacket extends ReferencedObject implements Cloneable {

	protected byte[] cData;
	protected int cLength;
	protected int cType;

	public MidiPacket() {
		cData = null;
		cLength = 0;
	}

	/**
	 * The array is kept by reference, not copied, so later changes to it show up in the packet.
	 */
	public MidiPacket(byte[] data, int length) {
		cData = data;
		cLength = length;
	}

	public MidiPacket(byte[] data) {
		cData = data;
		cLength = data.length;
	}

	/**
	 * Copies min(cLength, newSize) bytes but sets the length to newSize. Going from length 3 to 5
	 * leaves the last two bytes zero.
	 */
	public MidiPacket Copy(int newSize) {

		byte[] data = new byte[newSize];
		int len;

		if (newSize > cLength)
			len = cLength;
		else
			len = newSize;

		for (int i = 0; i < len; ++i)
			data[i] = cData[i];

		return new MidiPacket(data, newSize);
	}

	public Object clone() {
		byte[] data = new byte[cLength];
		for (int i = 0; i < cLength; i++)
			data[i] = cData[i];
		// Deep copy of the first cLength bytes only. cType is not carried over.
		return new MidiPacket(data, cLength);

	}
	/**
	 * Access the midi data of the packet.
	 */
	public final byte[] data() {
		return cData;
	}

	/**
	 * Access the number of bytes of midi data in the packet.
	 */
	public final int length() {
		return cLength;
	}

	public String paramString() {
		String msg = "MIDIPacket ";
		msg += "count: " + cLength;
		int max = cLength < 15 ? cLength : 15;
		msg += " ";
		for (int i = 0; i < max; i++) {
			msg += BetterByte.toHexString(cData[i]);
			if (i < max - 1)
				msg += " ";
		}
		return msg;
	}
}
