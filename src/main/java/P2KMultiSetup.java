/**
 * Holds one multi-setup as plain int fields plus a per-channel ChannelInfo array, with a name that
 * doubles as the validity flag. Both constructors call invalidate, which nulls the name, and
 * isValid reports whether a name has since been set. setNumChannels is the only place channelInfo
 * is allocated, so copy and clone rebuild the destination's array rather than sharing ChannelInfo
 * objects. copy and clone both dereference name, so they need a valid setup. paramString prints
 * the name and the channel table, and write serialises the name and a leading block of scalar
 * fields to a byte stream.
 */
public class P2KMultiSetup implements Cloneable {

	String name;

	int clockTempo;
	int fxMode;
	int transpose;
	int tune;

	int tuneSelect;
	int tuneCoarse;
	int tuneFine;
	int bendRange;

	int velocityCurve;
	int outputFormat;

	int quickEdit;
	int deepEdit;

	int editAllLayers;
	int demoMode;

	int beatsMode;
	int beatsChannel;
	int beatsTriggerChannel;
	int beatsTriggerOffset;
	int beatsIgnoreTempo;
	int beatsIgnoreControllers;


	int riffRomID;
	int riffIndex;

	int multiSelect;

	int midiMode;
	int modeChangeEnable;
	int midiOverflow;
	int deviceID;
	int progChgMapIndex;
	int progChgMapPreset;

	int controllerA;
	int controllerB;
	int controllerC;
	int controllerD;
	int controllerE;
	int controllerF;
	int controllerG;
	int controllerH;

	int ftsw1;
	int ftsw2;
	int ftsw3;

	int tempoControllerUp;
	int tempoControllerDown;
	int knobTransmit;
	int packetDelay;

	int controllerI;
	int controllerJ;
	int controllerK;
	int controllerL;

	int fxA;
	int fxADecay;
	int fxAHFDamp;
	int fxBintoAAmount;
	int fxAMixSub1;
	int fxAMixSub2;
	int fxAMixSub3;

	int fxB;
	int fxBFeedback;
	int fxBLFORate;
	int fxBDelay;
	int fxBMixSub1;
	int fxBMixSub2;
	int fxBMixSub3;
	int fxAMixSub4;
	int fxBMixSub4;

	int arpStatus;
	int arpMode;
	int arpPatternNdx;
	int arpNoteVal;
	int arpVel;
	int arpGate;
	int arpExtCount;
	int arpExtInt;
	int arpSync;
	int arpPreDelay;
	int arpDuration;
	int arpRecycle;
	int arpKeyboardThru;
	int arpLatch;
	int arpKeyRangeLo;
	int arpKeyRangeHi;
	int arpXmitMidi;
	int arpSongStart;
	int arpPatternSpeed;
	int arpPatternRomID;
	int arpPostDelay;

	int basicChannel;
	int fxControlChannel;
	int tempoControlChannel;

	/**
	 * Kept equal to channelInfo.length by setNumChannels; the loops in copy and paramString use it
	 * as their bound.
	 */
	int numChannels;

	/**
	 * One entry per channel slot, each a fresh ChannelInfo created by setNumChannels.
	 */
	ChannelInfo[] channelInfo;

	/**
	 * Starts with zero channels; clone relies on this and lets copy resize the array afterwards.
	 */
	public P2KMultiSetup() {
		this(0);
	}

	/**
	 * invalidate runs after the array is built, so a new setup reports isValid() false until name
	 * is assigned.
	 */
	public P2KMultiSetup(int numChannels) {
		setNumChannels(numChannels);
		invalidate();
	}

	/**
	 * Replaces the array outright and discards any earlier channel values; zero yields an empty
	 * array, and a negative count makes the allocation throw NegativeArraySizeException.
	 */
	public void setNumChannels(int numChannels) {
		channelInfo = new ChannelInfo[numChannels];
		this.numChannels = numChannels;
		for (int i=0; i < this.numChannels; i++)
			channelInfo[i] = new ChannelInfo();
	}

	/**
	 * Copies every field into dst and gives dst a new channel array of the same size, then copies
	 * the channel values slot by slot, so later edits to either object do not show in the other.
	 * Needs a non-null name: on an invalidated setup, name.toString() throws NullPointerException
	 * before anything is copied.
	 */
	public void copy(P2KMultiSetup dst) {
		dst.name = name.toString();

		dst.clockTempo = clockTempo;
		dst.fxMode = fxMode;
		dst.transpose = transpose;
		dst.tune = tune;

		dst.tuneSelect = tuneSelect;
		dst.tuneCoarse = tuneCoarse;
		dst.tuneFine = tuneFine;
		dst.bendRange = bendRange;
		dst.velocityCurve = velocityCurve;
		dst.outputFormat = outputFormat;

		dst.quickEdit = quickEdit;
		dst.deepEdit = deepEdit;

		dst.editAllLayers = editAllLayers;
		dst.demoMode = demoMode;

		dst.beatsMode = beatsMode;
		dst.beatsChannel = beatsChannel;
		dst.beatsTriggerChannel = beatsTriggerChannel;
		dst.beatsTriggerOffset = beatsTriggerOffset;
		dst.beatsIgnoreTempo = beatsIgnoreTempo;
		dst.beatsIgnoreControllers = beatsIgnoreControllers;

		dst.riffRomID = riffRomID;
		dst.riffIndex = riffIndex;

		dst.multiSelect = multiSelect;

		dst.midiMode = midiMode;
		dst.modeChangeEnable = modeChangeEnable;
		dst.midiOverflow = midiOverflow;
		dst.deviceID = deviceID;
		dst.progChgMapIndex = progChgMapIndex;
		dst.progChgMapPreset = progChgMapPreset;

		dst.controllerA = controllerA;
		dst.controllerB = controllerB;
		dst.controllerC = controllerC;
		dst.controllerD = controllerD;
		dst.controllerE = controllerE;
		dst.controllerF = controllerF;
		dst.controllerG = controllerG;
		dst.controllerH = controllerH;
		dst.ftsw1 = ftsw1;
		dst.ftsw2 = ftsw2;
		dst.ftsw3 = ftsw3;

		dst.tempoControllerUp = tempoControllerUp;
		dst.tempoControllerDown = tempoControllerDown;
		dst.knobTransmit = knobTransmit;
		dst.packetDelay = packetDelay;

		dst.controllerI = controllerI;
		dst.controllerJ = controllerJ;
		dst.controllerK = controllerK;
		dst.controllerL = controllerL;

		dst.fxA = fxA;
		dst.fxADecay = fxADecay;
		dst.fxAHFDamp = fxAHFDamp;
		dst.fxBintoAAmount = fxBintoAAmount;
		dst.fxAMixSub1 = fxAMixSub1;
		dst.fxAMixSub2 = fxAMixSub2;
		dst.fxAMixSub3 = fxAMixSub3;

		dst.fxB = fxB;
		dst.fxBFeedback = fxBFeedback;
		dst.fxBLFORate = fxBLFORate;
		dst.fxBDelay = fxBDelay;
		dst.fxBMixSub1 = fxBMixSub1;
		dst.fxBMixSub2 = fxBMixSub2;
		dst.fxBMixSub3 = fxBMixSub3;
		dst.fxAMixSub4 = fxAMixSub4;
		dst.fxBMixSub4 = fxBMixSub4;

		dst.arpStatus = arpStatus;
		dst.arpMode = arpMode;
		dst.arpPatternNdx = arpPatternNdx;
		dst.arpNoteVal = arpNoteVal;
		dst.arpVel = arpVel;
		dst.arpGate = arpGate;
		dst.arpExtCount = arpExtCount;
		dst.arpExtInt = arpExtInt;
		dst.arpSync = arpSync;
		dst.arpPreDelay = arpPreDelay;
		dst.arpDuration = arpDuration;
		dst.arpRecycle = arpRecycle;
		dst.arpKeyboardThru = arpKeyboardThru;
		dst.arpLatch = arpLatch;
		dst.arpKeyRangeLo = arpKeyRangeLo;
		dst.arpKeyRangeHi = arpKeyRangeHi;
		dst.arpXmitMidi = arpXmitMidi;
		dst.arpSongStart = arpSongStart;
		dst.arpPatternSpeed = arpPatternSpeed;
		dst.arpPatternRomID = arpPatternRomID;
		dst.arpPostDelay = arpPostDelay;

		dst.basicChannel = basicChannel;
		dst.fxControlChannel = fxControlChannel;
		dst.tempoControlChannel = tempoControlChannel;

		dst.numChannels = numChannels;

		// Reallocating here gives dst fresh ChannelInfo objects bound to dst. Without it, dst's
		// array could be shorter than numChannels and the loop below would index past its end.
		dst.setNumChannels(numChannels);

		for (int i=0; i < numChannels; i++) {
			dst.channelInfo[i].preset = channelInfo[i].preset;
			dst.channelInfo[i].volume = channelInfo[i].volume;
			dst.channelInfo[i].pan = channelInfo[i].pan;
			dst.channelInfo[i].mix = channelInfo[i].mix;
			dst.channelInfo[i].arp = channelInfo[i].arp;
			dst.channelInfo[i].channelEnable = channelInfo[i].channelEnable;
			dst.channelInfo[i].bankMap = channelInfo[i].bankMap;
			dst.channelInfo[i].prgChgEnable = channelInfo[i].prgChgEnable;
			dst.channelInfo[i].romID = channelInfo[i].romID;
		}
	}


	/**
	 * Starts from an empty setup and fills it through copy, so the result has its own channel
	 * array; like copy, it throws on a setup with no name.
	 */
	public Object clone() {
		P2KMultiSetup dst = new P2KMultiSetup();
		copy(dst);
		return dst;
	}

	/**
	 * A null name is the invalid marker that isValid tests.
	 */
	public void invalidate() {
		name = null;
	}

	public boolean isValid() {
		return name != null;
	}

	/**
	 * Builds a multi-line dump: the name, then the three control channels, the channel count, and
	 * one line per channel with no newline after the last. With numChannels 2, the tail is "ch 0:
	 * ...\nch 1: ...". A null name prints as "null".
	 */
	public String paramString() {
        String str;

        str = name + "\n";
        str += "basicChannel: " + basicChannel;
        str += " fxControlChannel: " + fxControlChannel;
        str += " tempoControlChannel: " + tempoControlChannel;
        str += "\n";

        str += "numChannels: " + numChannels + "\n";
        for (int i=0; i < numChannels; i++) {
        	str += "ch " + i + ": ";
        	str += "romID: " + channelInfo[i].romID;
        	str += " preset: " + channelInfo[i].preset;
        	str += " volume: " + channelInfo[i].volume;
        	str += " pan: " + channelInfo[i].pan;
        	str += " mix: " + channelInfo[i].mix;
        	str += " channelEnable: " + channelInfo[i].channelEnable;
        	str += " prgChgEnable: " + channelInfo[i].prgChgEnable;
        	str += " arp: " + channelInfo[i].arp;
        	str += " bankMap:" + channelInfo[i].bankMap;
        	if (i < numChannels-1)
		        str += "\n";
        }

		return str;
	}

	/**
	 * Emits the name's bytes in the platform default charset with no length or terminator, then
	 * the header fields in the order below, one byte each. OutputStream.write(int) keeps only the
	 * low eight bits, so 300 is written as 44. Throws NullPointerException when name is null.
	 */
	public void write(java.io.OutputStream os) throws java.io.IOException {
        os.write(name.getBytes());

		os.write(clockTempo);
		os.write(fxMode);
		os.write(transpose);
		os.write(tune);

		os.write(bendRange);
		os.write(velocityCurve);
		os.write(outputFormat);

		os.write(quickEdit);
		os.write(deepEdit);

		os.write(editAllLayers);
		os.write(demoMode);

		os.write(beatsMode);
		os.write(beatsChannel);
		os.write(beatsTriggerChannel);
		os.write(beatsTriggerOffset);
		os.write(beatsIgnoreTempo);
		os.write(beatsIgnoreControllers);


		os.write(riffRomID);
		os.write(riffIndex);

		os.write(multiSelect);

		os.write(midiMode);
		os.write(modeChangeEnable);
		os.write(midiOverflow);
		os.write(deviceID);
		os.write(progChgMapIndex);
		os.write(progChgMapPreset);

		os.write(controllerA);
		os.write(controllerB);
		os.write(controllerC);
		os.write(controllerD);
		os.write(controllerE);
		os.write(controllerF);
		os.write(controllerG);
		os.write(controllerH);

		os.write(ftsw1);
		os.write(ftsw2);
		os.write(ftsw3);

		os.write(tempoControllerUp);
		os.write(tempoControllerDown);
		os.write(knobTransmit);
		os.write(packetDelay);

		os.write(controllerI);
		os.write(controllerJ);
		os.write(controllerK);
		os.write(controllerL);

	}

    /**
     * Per-channel values; copy transfers all nine fields and paramString prints them. Being an
     * inner class, each instance is tied to the P2KMultiSetup that created it.
     */
    public class ChannelInfo {
        int preset;
        int volume;
        int pan;
        int mix;
        int arp;
        int channelEnable;
        int bankMap;
        int prgChgEnable;
        int romID;
    }

}
