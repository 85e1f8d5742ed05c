import java.util.Vector;

/**
 * addResponse takes any Object, but getResponse and every method below cast to MidiDevInqResponse,
 * so only those may be added.
 */
class MidiDevInqResponseList
    extends Vector {

public void addResponse (Object obj) { super.addElement(obj); }
public MidiDevInqResponse getResponse (int idx) { 
    return (MidiDevInqResponse)(super.elementAt(idx));
}
public int elementCount () { return size(); }
/**
 * Same effect as Vector.clear.
 */
public void clear() { removeAllElements(); }

public MidiDevInqResponseList getMatchingIDs (int mfgID, int prodID) {
    // The new list holds the same response objects, not copies. It is empty when nothing matches.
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
    int count = elementCount();
    MidiDevInqResponse response;
    String res[] = new String[count];
    
    for (int i = 0; i < count; ++i) {
        response = getResponse(i);
        res[i] = new String(response.paramString());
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

    /* manufacturer ID 24 is E-mu; product IDs are family/member bytes */
    public int proteus2kCount () {
        return(getProductCount(24, 0x04040003));
    }
    public int audity2kCount () {
        return(getProductCount(24, 0x04040002));
    }
    public int b3Count () {
        return(getProductCount(24, 0x04040004));
    }
    public int xl1Count () {
        return(getProductCount(24, 0x04040005));
    }
    public int xl7Count () {
        return(getProductCount(24, 0x0404000D));
    }
    public int mp7Count () {
        return(getProductCount(24, 0x0404000E));
    }

    public MidiDevInqResponseList getP2KList () {
        return(getMatchingIDs(24, 0x04040003));
    }

    public MidiDevInqResponseList getXL1TurboList () {
        return(getMatchingIDs(24, 0x04040009));
    }

    public MidiDevInqResponseList getXL7List () {
        return(getMatchingIDs(24, 0x0404000D));
    }

    public MidiDevInqResponseList getMP7List () {
        return(getMatchingIDs(24, 0x0404000E));
    }

public int indexOfProteus2k () { return indexOfProteus2k(0); }

/**
 * Returns the first match at or after startIndex, or -1 when there is none. Pass the last hit plus
 * one to find the next. A negative start throws.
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
