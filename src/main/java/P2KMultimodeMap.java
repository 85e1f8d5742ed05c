/**
 * Holds a multimode map: three control channels plus a resizable array of per-channel ChannelInfo
 * records. basicChannel doubles as the validity flag: invalidate, which both constructors run,
 * sets it to -1, and isValid tests for that value. copy and clone give the destination its own
 * freshly allocated channel array, and paramString renders the same channel table layout as
 * P2KMultiSetup.
 */
public class P2KMultimodeMap implements Cloneable {

	int basicChannel;
	int fxControlChannel;
	int tempoControlChannel;

    int numChannels;

    ChannelInfo[] channelInfo;

    public P2KMultimodeMap() {
        this(0);
    }

    /**
     * After construction basicChannel is -1, so isValid() is false until a real channel is
     * assigned.
     */
    public P2KMultimodeMap(int numChannels) {
        setNumChannels(numChannels);
        invalidate();
    }

    /**
     * Discards earlier channel values; the count must not be negative or the allocation throws.
     */
    public void setNumChannels(int numChannels) {
        channelInfo = new ChannelInfo[numChannels];
        this.numChannels = numChannels;
        for (int i=0; i < this.numChannels; i++)
            channelInfo[i] = new ChannelInfo();
    }

    /**
     * Has no validity check, so an invalid map copies across with basicChannel still -1.
     * Reallocating the destination array before the loop keeps dst sized to match and stops the
     * two maps sharing ChannelInfo objects.
     */
    public void copy(P2KMultimodeMap dst) {
	    dst.basicChannel = basicChannel;
	    dst.fxControlChannel = fxControlChannel;
	    dst.tempoControlChannel = tempoControlChannel;

        dst.numChannels = numChannels;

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
     * Unlike the multi-setup clone, this succeeds on an invalid map, since copy needs no non-null
     * name.
     */
    public Object clone() {
        P2KMultimodeMap dst = new P2KMultimodeMap();
        copy(dst);
        return dst;
    }

    public void invalidate() {
	    basicChannel = -1;
    }

    public boolean isValid() {
        return basicChannel != -1;
    }

    /**
     * Prints the three control channels, the count, then one line per channel with no newline
     * after the last.
     */
    public String paramString() {
        String str;

        str = "basicChannel: " + basicChannel;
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
