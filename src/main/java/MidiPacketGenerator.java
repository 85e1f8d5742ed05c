/**
 * Builds a single six-byte universal non-real-time handshake message (cancel or wait) for one
 * destination device and exposes it through CurrentItem. GeneratePacket fills the shared
 * cCurrentBuffer and cCurrentLength fields, and CurrentItem wraps whatever they hold at call time
 * in a new MidiPacket.
 */
public class MidiPacketGenerator {
    /**
     * Null with length 0 until a known type is generated.
     */
    byte[] cCurrentBuffer;
    int cCurrentLength;
    
    static final int CANCEL_TYPE = 0;
    static final int WAIT_TYPE   = 1;
    
    void Header() {
    }
    
    void EOF() {
    }
    
    void First() {
    }
    
    void Next() {
    }
    
    boolean IsDone() {
        return false;
    }
    
    MidiPacket CurrentItem() {
        return new MidiPacket(cCurrentBuffer, cCurrentLength);
    }
    
    MidiPacketGenerator() {
	cCurrentBuffer = null;
	cCurrentLength = 0;
    }
    
    MidiPacketGenerator(int type, byte destinationDevice, byte timestamp) {
	GeneratePacket(type,destinationDevice,timestamp);
    }
    
    /**
     * The byte order is sysex start (0xF0), the universal non-real-time ID 0x7E, the device,
     * kHandshakeCancelByte 0x7D or kHandshakeWaitByte 0x7C, 0x00, then end of sysex 0xF7, so index
     * ends at 6, equal to kHandshakeLength; any other type clears the buffer to null and the
     * length to 0.
     */
    void GeneratePacket(int type, byte destinationDevice, byte timestamp) {
	int index = 0;
	switch (type) {
	case CANCEL_TYPE:
	    cCurrentBuffer = new byte[6];
	    cCurrentBuffer[index++] = (byte) 0xF0;
	    cCurrentBuffer[index++] = (byte) 0x7E;
	    cCurrentBuffer[index++] = destinationDevice;
	    cCurrentBuffer[index++] = (byte) 0x7D;
	    cCurrentBuffer[index++] = (byte) 0x00;
	    cCurrentBuffer[index++] = (byte) 0xF7;
	    cCurrentLength = index;
	    break;
	case WAIT_TYPE:
	    cCurrentBuffer = new byte[6];
	    cCurrentBuffer[index++] = (byte) 0xF0;
	    cCurrentBuffer[index++] = (byte) 0x7E;
	    cCurrentBuffer[index++] = destinationDevice;
	    cCurrentBuffer[index++] = (byte) 0x7C;
	    cCurrentBuffer[index++] = (byte) 0x00;
	    cCurrentBuffer[index++] = (byte) 0xF7;
	    cCurrentLength = index;
	    break;
	default:
	    cCurrentBuffer = null;
	    cCurrentLength = 0;
	    break;
	}
    }
}
