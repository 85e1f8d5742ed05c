/*
 * Fixed 80-byte record whose accessors read and write fields at set offsets: a type int at 0, a
 * creator int at 4, a flag short at 8, and a file spec struct from offset 10 onward.
 */
import com.apple.mrj.jdirect.ByteArrayStruct;
import com.apple.mrj.jdirect.Struct;

public class HFSFlavorStruct extends ByteArrayStruct
{
   public static final int         sizeOfHFSFlavor = 80;

public HFSFlavorStruct()
{
	super(sizeOfHFSFlavor);
}

/**
 * Copies 80 bytes, starting at the given offset in another struct, into this one.
 */
public HFSFlavorStruct(Struct b, int offset)
{
	super(sizeOfHFSFlavor);
	setBytesAt(0, b.getBytesAt(offset, sizeOfHFSFlavor));
}

protected HFSFlavorStruct(int size)
{
	super(size);
}

public final int 	getFileType()		{ return getIntAt(0); }
public final void	setFileType(int ft)	{ setIntAt(0, ft); }

public final int 	getFileCreator()	{ return getIntAt(4); }
public final void	setFileCreator(int fc)	{ setIntAt(4, fc); }

public final short 	getFdFlags()	{ return getShortAt(8); }
public final void	setFdFlags(short flags)	{ setShortAt(8, flags); }

public final FSSpecStruct getFileSpec()		{ return new FSSpecStruct(this, 10); }
public final void setFileSpec(FSSpecStruct spec)	{ setStructAt(10, spec); }
}
