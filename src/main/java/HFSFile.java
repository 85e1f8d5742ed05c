/*
 * File that keeps only the path of the given file, plus the type and creator values it returns
 * unchanged.
 */
import com.apple.mrj.MRJOSType;

import java.io.File;

class HFSFile extends File
{
	private MRJOSType	fType;
	private MRJOSType	fCreator;

public HFSFile(File f, MRJOSType type, MRJOSType creator)
{
	super(f.getPath());
	fType = type;
	fCreator = creator;
}

public MRJOSType getType()
{
	return this.fType;
}

public MRJOSType getCreator()
{
	return this.fCreator;
}
}
