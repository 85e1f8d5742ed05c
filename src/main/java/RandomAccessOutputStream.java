/*
 * Exposes ByteArrayOutputStream's buffer and count, and lets a byte already written be overwritten
 * by index.
 */
import java.io.ByteArrayOutputStream;

public class RandomAccessOutputStream extends ByteArrayOutputStream {
    public RandomAccessOutputStream() { }
    public RandomAccessOutputStream(int s) { super(s); }
    public void writeAt(byte b, int i) { buf[i] = b; }
    public byte[] getBuffer() { return buf; }
    public int getCount() { return count; }
}
