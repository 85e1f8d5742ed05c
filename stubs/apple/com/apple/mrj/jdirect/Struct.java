// Stand-in for the Mac OS runtime's native record type, which no registry serves.
package com.apple.mrj.jdirect;

public abstract class Struct {
    public abstract byte[] getBytesAt(int offset, int length);
}
