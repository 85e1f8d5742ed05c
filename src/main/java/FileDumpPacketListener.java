/**
 * Narrows the parent's filter to packets whose byte at index 3 is 0x07.
 */
public abstract class FileDumpPacketListener extends UnivNRTSysExPacketListener {
	protected boolean primaryPacketFilter(MidiSysexPacket packet) {
		return super.primaryPacketFilter(packet) &&
						packet.data()[3] == 0x07;
	}
}
