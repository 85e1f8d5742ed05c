/*
 * Writes integers to an OutputStream as bytes and counts every byte that goes through the
 * sequential write methods, so size() gives the position from the last reset(). Multi-byte values
 * go out low byte first. The 14- and 28-bit forms split a value into 7-bit groups, low group
 * first, with each top bit clear. The ...At methods patch bytes already written, need a
 * RandomAccessOutputStream underneath, put the high byte at the lowest offset and leave the count
 * unchanged.
 */
import java.io.IOException;
import java.io.OutputStream;

public class MidiWriter {
	private OutputStream out;
	/**
	 * Bytes written sequentially since construction or the last reset; the ...At methods never
	 * change it.
	 */
	private int written;

	public MidiWriter(OutputStream out) {
		this.out = out;
		this.written = 0;
	}

	public void writeByte(int value) throws IOException {
		out.write((byte) value);
		written += 1;
	}

	public void writeShort(int value) throws IOException {
		out.write((byte) (value & 0xff));
		// writeShort(0x1234) emits 0x34 and then 0x12.
		out.write((byte) ((value >>> 8) & 0xff));
		written += 2;
	}

	public void writeInt(int value) throws IOException {
		out.write((byte) (value & 0xff));
		out.write((byte) ((value >>> 8) & 0xff));
		out.write((byte) ((value >>> 16) & 0xff));
		out.write((byte) ((value >>> 24) & 0xff));
		written += 4;
	}

	public void write7(int value) throws IOException {
		out.write((byte) value);
		written += 1;
	}

	public void write14(int value) throws IOException {
		out.write((byte) (value & 0x7f)); // 7 bits
		// For 300 this emits 300 & 0x7f = 44 and then 300 >> 7 = 2.
		out.write((byte) ((value >> 7) & 0x7f)); // 7 bits
		written += 2;
	}

	public void write28(int value) throws IOException {
		out.write((byte) (value & 0x7f)); // 7 bits
		out.write((byte) ((value >> 7) & 0x7f)); // 7 bits
		out.write((byte) ((value >> 14) & 0x7f)); // 7 bits
		// Only bits 0 to 27 survive; anything higher is dropped.
		out.write((byte) ((value >> 21) & 0x7f)); // 7 bits
		written += 4;
	}

	public void write(byte data[], int offset, int length) throws IOException {
		out.write(data, offset, length);
		written += length;
	}

	public void writeByteAt(byte b, int offset) throws IOException {
		if (out instanceof RandomAccessOutputStream) {
			((RandomAccessOutputStream) out).writeAt(b, offset);
		} else {
			throw new IOException("can't call writeByteAt stream that doesn' support it");
		}
	}

	public void writeShortAt(int s, int offset) throws IOException {
		if (out instanceof RandomAccessOutputStream) {
			RandomAccessOutputStream raout = (RandomAccessOutputStream) out;
			// writeShortAt(0x1234, 10) puts 0x12 at offset 10 and 0x34 at offset 11.
			raout.writeAt((byte) (s & 0xff), offset + 1);
			raout.writeAt((byte) ((s >>> 8) & 0xff), offset);
		} else {
			throw new IOException("can't call writeShortAt stream that doesn' support it");
		}
	}

	public void writeIntAt(int s, int offset) throws IOException {
		if (out instanceof RandomAccessOutputStream) {
			RandomAccessOutputStream raout = (RandomAccessOutputStream) out;
			raout.writeAt((byte) (s & 0xff), offset + 3);
			raout.writeAt((byte) ((s >>> 8) & 0xff), offset + 2);
			raout.writeAt((byte) ((s >>> 16) & 0xff), offset + 1);
			raout.writeAt((byte) ((s >>> 24) & 0xff), offset);
		} else {
			throw new IOException("can't call writeIntAt stream that doesn' support it");
		}
	}

	public int size() {
		return written;
	}

	public void reset() {
		written = 0;
	}
}
