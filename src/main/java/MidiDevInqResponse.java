/**
 * Holds the identity a device reports in a MIDI Device Inquiry reply: device ID, manufacturer ID,
 * family and member numbers and a four-byte revision level. Either set overload parses a reply
 * buffer or takes values directly, and valid records whether the last set succeeded; every
 * identity test returns false until one has. Product tests compare the manufacturer and the packed
 * product ID, while family tests check only some ID bytes.
 */
class MidiDevInqResponse implements Cloneable {
    private int deviceID;
    private int mfgID;
    private int familyMSB;  // msb-lsb represent a family
    private int familyLSB;  //  number unique to a mfg ID
    private int memberMSB;  // msb-lsb represent a member
    private int memberLSB;  //  number unique to a mfg family ID
    /**
     * Always exactly four bytes: init allocates four, and set and clone only copy into or
     * duplicate that size, so getRevLevel and paramString can index 0 to 3.
     */
    private byte revLevel[];
    private boolean valid;

 
MidiDevInqResponse() { 
    init();
}

public void init() {
    deviceID = 0x0000;

    mfgID = 0x0000;

    familyLSB = 0x0000;
    familyMSB = 0x0000;

    memberLSB = 0x0000;
    memberMSB = 0x0000;

    revLevel = new byte[4];
    valid = false;
}

/**
 * load revision level with a valid Dev Inq response from a MIDI byte array 
 */
public boolean set (byte[] buf) {
    // On a rejected buffer only valid is cleared; the other fields keep whatever an earlier set
    // stored.
    if (isValid(buf) == false) {
        valid = false;
        return false;
    }
    deviceID = buf[2];

    // Manufacturer data starts after the five header bytes that isValid checks, with the device ID
    // at index 2.
    int offset = 5;

    mfgID = buf[offset++];
    // a zero byte introduces a two-byte extended manufacturer ID
    if (mfgID == 0) {
        // Example: bytes 0, 32, 51 give 128 + (32 << 7 | 51) = 128 + 4147 = 4275; offset then sits
        // two bytes further on than for a one-byte ID.
        mfgID = 128 +
             ((buf[offset++] << 7 | buf[offset++]));
    }

    // The reply carries each pair LSB first, so the LSB is read before the MSB.
    familyLSB = buf[offset++];
    familyMSB = buf[offset++];

    memberLSB = buf[offset++];
    memberMSB = buf[offset++];

    // The revision bytes start at offset 10 after a one-byte manufacturer ID, or 12 after an
    // extended one.
    System.arraycopy(buf, offset, revLevel, 0, 4);

    valid = true;
    return true;
}


public boolean set (
    int devID,
    int mfgIdentifier,
    int famMSB,
    int famLSB,
    int membMSB,
    int membLSB,
    byte[] revisionLevel
) {
    // Unlike the buffer form, this overload takes MSB before LSB; it rejects a zero manufacturer
    // ID, which in a buffer marks an extended ID, and any revision array other than four bytes.
    if ((mfgIdentifier == 0
        || ((revisionLevel == null) || (revisionLevel.length != 4)) ) ) {
        valid = false;
        return false;
    }
    deviceID = devID;
    mfgID = mfgIdentifier;
    familyLSB = famLSB;
    familyMSB = famMSB;
    memberLSB = membLSB;
    memberMSB = membMSB;

    System.arraycopy(revisionLevel, 0, revLevel, 0, 4);

    valid = true;
    return true;
}

    /**
     * revLevel is copied so the clone does not share it with the response that MidiDevInqListener
     * keeps overwriting. CloneNotSupportedException cannot occur, since the class is Cloneable.
     */
    public Object clone() {
        MidiDevInqResponse copy = null;
        try {
            copy = (MidiDevInqResponse)super.clone();
        } catch(CloneNotSupportedException e) {}

        copy.revLevel = revLevel.clone();
        return copy;
    }

    /**
     * is this object loaded/initialized?
     */
public boolean isValid () {
    return valid;
}

    /**
     * is this byte-sequence a Dev Inq response?
     * (F0 7E <dev> 06 02 ..., at least 15 bytes)
     */
public static boolean isValid (byte[] buf) {
    // Only the length and bytes 0, 1, 3 and 4 are checked; byte 2, the device ID, may hold any
    // value. The start constant is cast to byte because buffer elements are signed.
    return (buf != null
            && buf.length >= MidiSysexDefs.kDeviceInquiryIDReplyLength
            && buf[0] == (byte) MidiSysexDefs.kSysexStart
            && buf[1] == MidiSysexDefs.kUnivNRTMfgID
            && buf[3] == MidiSysexDefs.kDeviceInquiryByte
            && buf[4] == MidiSysexDefs.kDeviceInquiryIDReplyByte);
}


    /**
     * a printable representation of this object's data members.
     */
public String paramString () {
    return (MidiSysexDefs.getMfgName(mfgID) + ", " + MidiSysexDefs.getProductName(this) +
         " -" +
          "  mfgID: " + mfgID +
          "  prodID: " + familyMSB + '.' + familyLSB + '.' + memberMSB + '.' + memberLSB + 
          "  deviceID: " + deviceID +
          "  revLevel: " + revLevel[0] + "." + revLevel[1] + "." +
             revLevel[2] + "."+ revLevel[3] +
          " ('" + getRevLevel() + "')"
     );
}


    /**
     * a printable representation of this object.
     */
public String toString () {
    return paramString();
}

    /**
     * a printable representation of the revision level.
     */
public String getRevLevel () {
    char c;
    String s = new String();

    for (int i = 0; i < 4; ++i) {
        c = (char) revLevel[i];
        // Keeps codes 21 to 127 and turns every other byte into a space; negative bytes widen to
        // chars above 127, so they become spaces too. Example: 49, 46, 0, 50 gives "1. 2".
        if ((c > 20) && (c < 128)) {
            s = s + c;
        } else {
            s = s + " ";
        }
    }
    return s;
}
public String getMfgName () { return(MidiSysexDefs.getMfgName(mfgID)); }

public String getProductName () { return (MidiSysexDefs.getProductName(this)); }

public int getMfgID () {return mfgID; }
public int getDeviceID () { return deviceID; }
public int getMemberMSB () { return memberMSB; }
public int getMemberLSB () { return memberLSB; }
public int getFamilyMSB () { return familyMSB; }
public int getFamilyLSB () { return familyLSB; }

public int getProductID () {
    // Packs MSB first: family 4.4 and member 0.2 give (4<<24)|(4<<16)|(0<<8)|2 = 0x04040002, the
    // value isIDMatch compares against.
    return ((familyMSB << 24) | (familyLSB << 16) | (memberMSB << 8) | memberLSB);
}

public boolean isIDMatch (int mfgIdentifier, int prodIdentifier) {
    return (valid 
         && (mfgIdentifier == mfgID && (prodIdentifier == getProductID()))
    );
}

public boolean isEmu () {
    return (valid && mfgID == MidiSysexDefs.kEmuMfgID);
}

public boolean isProteusFamily () {
    // Member LSB is not checked, so any member under family 4.4 with member MSB 0 counts;
    // isEOSFamily likewise matches family 4.1 with member MSB 5.
    return (valid
         && mfgID == MidiSysexDefs.kEmuMfgID
         && familyMSB == 4
         && familyLSB == 4
         && memberMSB == 0);
}

public boolean isAudity2k () { 
    return (isIDMatch(MidiSysexDefs.kEmuMfgID, MidiSysexDefs.kAudity2000ID));
}
public boolean isProteus2k () { 
    return (isIDMatch(MidiSysexDefs.kEmuMfgID, MidiSysexDefs.kProteus2000ID));
}
public boolean isB3 () { 
    return (isIDMatch(MidiSysexDefs.kEmuMfgID, MidiSysexDefs.kB3ID));
}
public boolean isXL1 () { 
    return (isIDMatch(MidiSysexDefs.kEmuMfgID, MidiSysexDefs.kXL1ID));
}
public boolean isVirtuoso () { 
    return (isIDMatch(MidiSysexDefs.kEmuMfgID, MidiSysexDefs.kVirtuosoID));
}
public boolean isMoPhatt () { 
    return (isIDMatch(MidiSysexDefs.kEmuMfgID, MidiSysexDefs.kMoPhattID));
}
public boolean isB3Turbo() { 
    return (isIDMatch(MidiSysexDefs.kEmuMfgID, MidiSysexDefs.kB3TurboID));
}
public boolean isXL1Turbo () { 
    return (isIDMatch(MidiSysexDefs.kEmuMfgID, MidiSysexDefs.kXL1TurboID));
}
public boolean isMoPhattTurbo () { 
    return (isIDMatch(MidiSysexDefs.kEmuMfgID, MidiSysexDefs.kMoPhattTurboID));
}
public boolean isPlanetEarth () { 
    return (isIDMatch(MidiSysexDefs.kEmuMfgID, MidiSysexDefs.kPlanetEarthID));
}
public boolean isPlanetEarthTurbo () { 
    return (isIDMatch(MidiSysexDefs.kEmuMfgID, MidiSysexDefs.kPlanetEarthTurboID));
}
public boolean isXL7 () { 
    return (isIDMatch(MidiSysexDefs.kEmuMfgID, MidiSysexDefs.kXL7ID));
}
public boolean isMP7 () { 
    return (isIDMatch(MidiSysexDefs.kEmuMfgID, MidiSysexDefs.kMP7ID));
}

public boolean isEOSFamily  () {
    return valid
     && mfgID        == MidiSysexDefs.kEmuMfgID
     && familyMSB    == 4
     && familyLSB    == 1
     && memberMSB    == 5;
    }

}// MidiDevInqResponse
