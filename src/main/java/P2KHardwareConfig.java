/**
 * Hardware description: the user preset count plus, for each SIMM, its ROM ID, preset count and
 * instrument count; numUserPresets of -1 marks it as not loaded. copy gives the destination new
 * arrays of length numSIMMs, so a clone shares no arrays with its source, and the source arrays
 * must hold at least numSIMMs entries. paramString prints a header line and then one line per
 * SIMM, or a placeholder while the object is invalid.
 */
class P2KHardwareConfig implements Cloneable {
    int numUserPresets = -1;
    int numSIMMs;
    int bytesPerSIMM;

    int[] simmID;
    int[] simmPresets;
    int[] simmInstruments;

    public void copy(P2KHardwareConfig dest) {
	dest.numUserPresets = numUserPresets;
	dest.numSIMMs = numSIMMs;
	dest.bytesPerSIMM = bytesPerSIMM;

	dest.simmID = new int[numSIMMs];
	dest.simmPresets = new int[numSIMMs];
	dest.simmInstruments = new int[numSIMMs];

	for (int n=0 ; n<numSIMMs ; ++n) {
	    dest.simmID[n] = simmID[n];
	    dest.simmPresets[n] = simmPresets[n];
	    dest.simmInstruments[n] = simmInstruments[n];
	}
    }


    public Object clone() {
	P2KHardwareConfig res = new P2KHardwareConfig();
	copy(res);
	return res;
    }


    public void invalidate() {
	numUserPresets = -1;
    }

    public boolean isValid() {
	return numUserPresets != -1;
    }


    public String paramString() {
	if (isValid()) {
	    String s = "numUserPresets: "+numUserPresets+" numSIMMs: "+numSIMMs;
	    for (int x=0 ; x<numSIMMs; ++x) {
		s += "\n";
		s += "romID: "+simmID[x]+
		    " simmPresets: "+simmPresets[x]+
		    " simmInstruments: "+simmInstruments[x];
	    }
	    return s;
	}
	return "<invalid config>";
    }

}
