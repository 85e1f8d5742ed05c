import java.io.ByteArrayInputStream;
import java.io.IOException;

/**
 * An implementation of a MidiReader.
 */
public class MidiReader {

    private ByteArrayInputStream bis;

    public MidiReader(byte[] data, int pos, int len) {
        this(new ByteArrayInputStream(data, pos, len));
    }

    public MidiReader(ByteArrayInputStream bis) {
        this.bis = bis;
    }

    /**
     * Read a signed byte. Return -128 to 127.
     */
    public byte readByte() throws IOException {
        // At end of data read() returns -1, which comes back as -1, the same value a 0xFF byte
        // gives.
        int val = bis.read();
        if (val > 127)
            val -= 256;
        return (byte) val;
    }

    /**
     * @param buf
     *            destination buffer to read the bytes into.
     * @param len
     *            maximum number of bytes to read.
     * @return number of bytes read, which should be len unless buffer is
     *         exhausted.
     */
    public int readBytes(byte[] buf, int len) throws IOException {
        // Caps len at the bytes remaining. buf must hold at least len entries.
        int avail = bis.available();
        if (len > avail)
            len = avail;
        for (int i = 0; i < len; ++i) {
            buf[i] = (byte) bis.read();
        }
        return len;
    }

    /**
     * Read an unsigned byte. Return 0 to 255.
     */
    public int readUnsignedByte() throws IOException {
        return bis.read();
    }

    /**
     * Read an unsigned short made of two 7-bit bytes, low byte first.
     */
    public int readUnsignedShort() throws IOException {
        // Two 7-bit bytes, low first. 0x10, 0x02 gives 0x10 | (0x02 << 7) = 272.
        int val = readUnsignedByte();
        val |= readUnsignedByte() << 7;
        return val;
    }

    /**
     * Read a short. Return -8192 to 8191.
     */
    public short readShort() throws IOException {
        int val = readUnsignedByte();
        val |= readUnsignedByte() << 7;
        // 14-bit two's complement: anything above 8191 wraps negative. 0x7F, 0x7F gives 16383 -
        // 16384 = -1.
        if (val > (1 << 13) - 1)
            val = -((1 << 14) - val);
        return (short) val;
    }

    /**
     * Read an int made of four 7-bit bytes, low byte first.
     */
    public int readInt() throws IOException {
        int b1 = readUnsignedByte();
        int b2 = readUnsignedByte();
        int b3 = readUnsignedByte();
        int b4 = readUnsignedByte();
        // Four 7-bit groups, low first, give 28 bits. 1, 0, 0, 1 gives 1 + (1 << 21) = 2097153.
        long val = b1;
        val |= b2 << 7;
        val |= b3 << 14;
        val |= b4 << 21;
        // 28-bit two's complement, as readShort does for 14 bits: 0x7F x 4 gives -1.
        if (val > (1L << 27) - 1)
            val = -((1L << 28) - val);
        return (int) val;
    }

    /**
     * Read an unsigned int made of four 7-bit bytes, low byte first.
     */
    public long readUnsignedInt() throws IOException {
        int b1 = readUnsignedByte();
        int b2 = readUnsignedByte();
        int b3 = readUnsignedByte();
        int b4 = readUnsignedByte();
        long val = b1;
        val |= b2 << 7;
        val |= b3 << 14;
        val |= b4 << 21;
        return val;
    }

    /**
     * Read a String of specified length.
     */
    public String readString(int len) throws IOException {
        // Each byte becomes one char of the same value, with no charset decoding.
        StringBuffer sb = new StringBuffer(len);
        while (len-- > 0) {
            sb.append((char) readUnsignedByte());
        }
        return sb.toString();
    }

    /**
     * Read a String. Strings are terminated by an EOX (0xF7) message or a
     * status byte.
     */
    public String readString() throws IOException {
        StringBuffer sb = new StringBuffer(128);
        // End of data also ends the string, returning whatever was read so far.
        while (bis.available() > 0) {
            char c = (char) readUnsignedByte();
            if (c < 0x80) {
                // Bytes 0x00 to 0x07 and 0x7F are stored as spaces. Other bytes below 0x20 are
                // kept.
                if (c <= 0x07 || c > 0x7e) {
                    c = (char) 0x20;
                }
                sb.append(c);
            } else if (c == 0xf7) { // EOX
                break;
            } else { // assume status byte
                System.err
                        .println("unexpected status byte encountered while reading string: "
                                + c);
                break;
            }
        }
        return sb.toString();
    }

    public void skip(long num) {
        // Near the end of the data fewer bytes may be skipped, and the count is not reported.
        bis.skip(num);
    }

    /**
     * Are there more bytes left to read?
     */
    public boolean ready() {
        return bis.available() != 0;
    }

    /**
     * Number of bytes left to read.
     */
    public int available() {
        return bis.available();
    }
}
