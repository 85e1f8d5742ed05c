/**
 * Wraps a MIDI system-exclusive message held in the inherited cData and cLength buffer and
 * classifies it. It checks for 0xF0 to 0xF7 framing, a non-real-time universal message (ID 0x7E),
 * a 15-byte device inquiry reply, a file dump request and a six-byte handshake. It also picks the
 * byte where the packet number sits.
 */
public class MidiSysexPacket extends MidiPacket implements Cloneable
{
	static final int kBeginIndex = 0;
	static final int kIDIndex = 1;
	static final int kDeviceIDIndex = 2;
	static final int kSubID1Index = 3;
	static final int kSubID2Index = 4;
	static final int kFileDumpByteCountIndex = 6;
	static final int kFileDumpDataIndex = 7;

	static final byte kInvalid = (byte)20;
	static final byte kSysex = (byte)19;
	
	int cPacketNumberIndex;

	public MidiSysexPacket()
	{
		super();
		cPacketNumberIndex = 0;
	}
	
	public MidiSysexPacket(byte[] aData, int aLength)
	{
		super(aData,aLength);
	}
	
	public MidiSysexPacket(byte[] aData)
	{
		super(aData);
	}
		
	//overrides
	public Object clone()
	{
		// Copies only the first cLength bytes, so the clone's buffer is exactly cLength long even
		// when cData is larger.
		byte tempArray[] = new byte[cLength];
		for (int index = 0; index < cLength; index++) {
			tempArray[index] = cData[index]; 
		}
		return new MidiSysexPacket(tempArray, cLength);
	}	

public boolean IsSysex()
{
	// Tests the last counted byte, cData[cLength-1], not the end of the array; cLength must be at
	// least 1.
	if(cData[0] == (byte)0xF0 && cData[cLength-1] == (byte)0xF7)
		return true;
	return false;
}

public boolean IsNonRealTimeSysex()
{
	if(cData[kIDIndex] == 0x7E)
		return IsSysex();
	return false;
}

public String IsDeviceInquiryIDReply()
{
	// Requiring length 15 keeps every index read below, up to 13, within the counted bytes; any
	// other packet yields null.
	if(cData[kSubID1Index] == 6 && cData[kSubID2Index] == 2 && cLength == 15 &&
		IsNonRealTimeSysex()) {
		return new StringBuffer().append("dev ").append(cData[kDeviceIDIndex]).append(" mfg ").append(cData[5]).append(" fam ").append(cData[6]).append(" ").append(cData[7]).append(
		" member ").append(cData[8]).append(" ").append(cData[9]).append(" SW rev ").append(cData[10]).append(cData[11]).append(cData[12]).append(cData[13]).append("\n").toString();
	}
	else
		return null;
}

public boolean IsFileDumpRequest()
{
	if(cData[kSubID1Index] == 7 && cData[kSubID2Index] == 3 &&
		cLength >= 11 && IsNonRealTimeSysex()) {
		return true;		
	}
	else
		return false;

}

public boolean IsHandshake()
{
	if(cLength == 6) {
		if(cData[kSubID1Index] != 0x7F && cData[kSubID1Index] != 0x7E &&
			cData[kSubID1Index] != 0x7D && cData[kSubID1Index] != 0x7C &&
			cData[kSubID1Index] != 0x7B)
			return false;
		return true;
	}
	else
		return false;
}
	
public void DeterminePacketNumber()
{
}

public void DetermineType()
{
	//a sysex packet starts with 0xF0 and ends with 0xF7
	if(cData.length == 0)
		cType = kInvalid;
	else if((cData[0] == (byte)0xF0) && (cData[cData.length-1] == (byte)0xF7))
		cType = kSysex;
	else 
		cType = kInvalid;
}

public void DeterminePacketNumberIndex()
{
	// Sub-IDs 0x7B to 0x7F put the packet number at index 4, and 0x07 with sub-ID2 2 puts it at 5;
	// any other value leaves cPacketNumberIndex unchanged.
	switch(cData[kSubID1Index]) {
		case 0x7F:
		case 0x7E:
		case 0x7D:
		case 0x7C:
		case 0x7B:
			cPacketNumberIndex = 4;
			break;
		case 0x07:
			if(cData[kSubID2Index] == 2) {
				cPacketNumberIndex = 5;
			}
			break;
	}
}
}
