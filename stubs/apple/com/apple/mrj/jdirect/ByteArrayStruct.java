// Stand-in for the Mac OS runtime's record held in a byte array (big-endian fields), which no
// registry serves.
package com.apple.mrj.jdirect;

/**
 * Keeps a record in a fixed-size byte array with big-endian short and int fields; setStructAt
 * copies only from another ByteArrayStruct.
 */
public class ByteArrayStruct extends Struct {
    private final byte[] bytes;

    public ByteArrayStruct(int size) {
        bytes = new byte[size];
    }

    public byte[] getByteArray() {
        return bytes;
    }

    public int getSize() {
        return bytes.length;
    }

    public byte[] getBytesAt(int offset, int length) {
        byte[] result = new byte[length];
        System.arraycopy(bytes, offset, result, 0, length);
        return result;
    }

    public void setBytesAt(int offset, byte[] value) {
        System.arraycopy(value, 0, bytes, offset, value.length);
    }

    public void setStructAt(int offset, Struct value) {
        byte[] source = ((ByteArrayStruct)value).getByteArray();
        setBytesAt(offset, source);
    }

    public short getShortAt(int offset) {
        return (short)(((bytes[offset] & 0xff) << 8) | (bytes[offset + 1] & 0xff));
    }

    public void setShortAt(int offset, short value) {
        bytes[offset] = (byte)(value >> 8);
        bytes[offset + 1] = (byte)value;
    }

    public int getIntAt(int offset) {
        return (getShortAt(offset) << 16) | (getShortAt(offset + 2) & 0xffff);
    }

    public void setIntAt(int offset, int value) {
        setShortAt(offset, (short)(value >> 16));
        setShortAt(offset + 2, (short)value);
    }
}
