/*
 * Writes integers to an OutputStream in MIDI layouts: big-endian 8, 16 and 32 bits, 7-bit groups
 * low group first, and variable-length quantities. Each write adds its byte count to written,
 * which size() returns. The *At methods patch bytes already written and work only on a
 * RandomAccessOutputStream; writeByteAt throws otherwise, writeShortAt and writeIntAt do nothing,
 * and none of them changes the count.
 */
import java.io.IOException;
import java.io.OutputStream;

/**
 * Convenience class for writing midi bytes to an OutputStream.
 * Most methods throw IOExceptions.
 */
public class SMFDataWriter {

    OutputStream out;
    int written;

    public SMFDataWriter(OutputStream out) { this.out = out; }

    public void writeByte(int b) throws IOException {
	out.write((byte)(b & 0xff));
	++written;
    }

    /**
     * High byte first: 0x1234 is written as 0x12 then 0x34.
     */
    public void writeShort(int s) throws IOException {
	out.write((byte)((s>>>8)&0xff));
	out.write((byte)((s)&0xff));
	written += 2;
    }

    public void writeInt(int i) throws IOException {
	out.write((byte)((i>>>24)&0xff));
	out.write((byte)((i>>>16)&0xff));
	out.write((byte)((i>>>8)&0xff));
	out.write((byte)((i)&0xff));
	written += 4;
    }

    public void write7(int b) throws IOException {
	out.write((byte)b);
	++written;
    }

    /**
     * Low 7 bits first: 8192 (0x2000) is written as 0x00 then 0x40.
     */
    public void write14(int s) throws IOException {
	out.write((byte)((s)&0x7f));
	out.write((byte)((s>>>7)&0x7f));
	written += 2;
    }

    public void write28(int i) throws IOException {
	out.write((byte)((i)&0x7f));
	out.write((byte)((i>>>7)&0x7f));
	out.write((byte)((i>>>14)&0x7f));
	out.write((byte)((i>>>21)&0x7f));
	written += 4;
    }

    public void write(byte b[], int off, int len)
      throws IOException {
	out.write(b, off, len);
	written += len;
    }

    /**
     * Builds the groups in buffer so the lowest byte holds the most significant group, then writes
     * from the low end; for 200 the buffer becomes 0x4881 and the bytes written are 0x81 then
     * 0x48, the set top bit marking that more follow.
     */
    public void writeVarLength(int value) throws IOException {
	long buffer;
	buffer = value & 0x7f;

	while( (value>>>= 7) != 0 ) {
	    buffer <<= 8;
	    buffer |= ((value & 0x7f) | 0x80);
	}

	while(true) {
	    out.write((byte)(buffer & 0xFF));
	    ++written;
	    if((buffer & 0x80) != 0)
		buffer >>=8;
	    else {
		break;
	    }
	}
    }

    /**
     * at indexes the stream's buffer directly, and written is not changed.
     */
    public void writeByteAt(byte b, int at) throws IOException {
	if(!(out instanceof RandomAccessOutputStream))
	    throw new IOException(
	      "can't call writeByteAt stream that doesn'"
	      +" support it");
	((RandomAccessOutputStream)out).writeAt(b, at);
    }

    public void writeShortAt(int s, int at) {
	if(out instanceof RandomAccessOutputStream) {
	    RandomAccessOutputStream out =
	      (RandomAccessOutputStream)this.out;
	    out.writeAt((byte)((s>>>8)&0xff), at);
	    out.writeAt((byte)((s)&0xff), at+1);
	}
    }

    public void writeIntAt(int i, int at) {
	if(out instanceof RandomAccessOutputStream) {
	    RandomAccessOutputStream out =
	      (RandomAccessOutputStream)this.out;
	    out.writeAt((byte)((i>>>24)&0xff), at);
	    out.writeAt((byte)((i>>>16)&0xff), at+1);
	    out.writeAt((byte)((i>>>8)&0xff), at+2);
	    out.writeAt((byte)((i)&0xff), at+3);
	}
    }

    public int size() {
	return written;
    }

}
