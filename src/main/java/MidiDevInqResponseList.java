/*
 * Stores device-inquiry responses in arrival order in a Vector and answers queries over them:
 * counts and sublists of responses whose manufacturer and packed product ID match, counts of two
 * product families, and the index of the next response matching one of two products. Each query
 * scans from the start, or from a given index, reading elements through getResponse.
 */
import java.util.Vector;

class MidiDevInqResponseList
    extends Vector {

/**
 * Takes any Object, yet every getter casts to MidiDevInqResponse, so adding anything else makes
 * later queries throw ClassCastException.
 */
public void addResponse (Object obj) { super.addElement(obj); }
public MidiDevInqResponse getResponse (int idx) { 
    return (MidiDevInqResponse)(super.elementAt(idx));
}
public int elementCount () { return size(); }
public void clear() { removeAllElements(); }

/**
 * The new list holds the same response objects, not copies; with no match it is empty, never null,
 * and responses whose valid flag is false never match.
 */
public MidiDevInqResponseList getMatchingIDs (int mfgID, int prodID) {
    MidiDevInqResponseList rl = new MidiDevInqResponseList();
    
    for (int ri = 0; ri < elementCount(); ri++) {
            MidiDevInqResponse didr = getResponse(ri);
            if (didr.isIDMatch(mfgID, prodID)) rl.addElement(didr);
    }
    return rl;
}

public int getProductCount (int mfgID, int prodID) {
    int count = 0;

    for (int ri = 0; ri < elementCount(); ri++) {
        MidiDevInqResponse didr = getResponse(ri);
        if (didr.isIDMatch(mfgID, prodID)) ++count;
    }
    return count;
}

/**
 * create an array of strings describing each response.
 */
public String[] paramStrings () {
    // Strings come out in list order, one per response; an empty list gives a zero-length array.
    int count = elementCount();
    MidiDevInqResponse response;
    String res[] = new String[count];
    
    for (int i = 0; i < count; ++i) {
        response = getResponse(i);
        res[i] = response.paramString();
    }
    return res;
}

/**
 * how many Proteus-family responses?
 */
public int proteusFamilyCount () {
    int retval = 0;

    for (int i = 0; i < elementCount(); ++i) {
        if (getResponse(i).isProteusFamily()) ++retval;
    }
    return retval;
}

/**
 * how many EOS-family responses?
 */
public int eosFamilyCount () {
    int retval = 0;

    for (int i = 0; i < elementCount(); ++i) {
        if (getResponse(i).isEOSFamily()) ++retval;
    }
    return retval;
}

    /**
     * Each count and list helper fixes the manufacturer to kEmuMfgID and differs only in the
     * product ID constant.
     */
    public int proteus2kCount () {
        return(getProductCount(MidiSysexDefs.kEmuMfgID, MidiSysexDefs.kProteus2000ID));
    }
    public int audity2kCount () {
        return(getProductCount(MidiSysexDefs.kEmuMfgID, MidiSysexDefs.kAudity2000ID));
    }
    public int b3Count () {
        return(getProductCount(MidiSysexDefs.kEmuMfgID, MidiSysexDefs.kB3ID));
    }
    public int xl1Count () {
        return(getProductCount(MidiSysexDefs.kEmuMfgID, MidiSysexDefs.kXL1ID));
    }
    public int xl7Count () {
        return(getProductCount(MidiSysexDefs.kEmuMfgID, MidiSysexDefs.kXL7ID));
    }
    public int mp7Count () {
        return(getProductCount(MidiSysexDefs.kEmuMfgID, MidiSysexDefs.kMP7ID));
    }

    public MidiDevInqResponseList getP2KList () {
        return(getMatchingIDs(MidiSysexDefs.kEmuMfgID, MidiSysexDefs.kProteus2000ID));
    }

    public MidiDevInqResponseList getXL1TurboList () {
        return(getMatchingIDs(MidiSysexDefs.kEmuMfgID, MidiSysexDefs.kXL1TurboID));
    }

    public MidiDevInqResponseList getXL7List () {
        return(getMatchingIDs(MidiSysexDefs.kEmuMfgID, MidiSysexDefs.kXL7ID));
    }

    public MidiDevInqResponseList getMP7List () {
        return(getMatchingIDs(MidiSysexDefs.kEmuMfgID, MidiSysexDefs.kMP7ID));
    }

public int indexOfProteus2k () { return indexOfProteus2k(0); }

/**
 * Pass the last found index plus one to find the next match; startIndex must not be negative, and
 * -1 means no match from there to the end.
 */
public int indexOfProteus2k (int startIndex) {
        for (int i = startIndex; i < elementCount(); ++i) {
            if (getResponse(i).isProteus2k()) return i;
        }
        return -1;
}

public int indexOfAudity2k () { return(indexOfAudity2k(0)); }

public int indexOfAudity2k (int startIndex) {
        for (int i = startIndex; i < elementCount(); ++i) {
            if (getResponse(i).isAudity2k()) return i;
        }
        return -1;
}
}
