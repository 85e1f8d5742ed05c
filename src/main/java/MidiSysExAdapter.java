/**
 * Collects one sysex message into a fixed byte array as its start, data and end callbacks arrive,
 * counting bytes that do not fit instead of storing them. Start resets both counts and writes the
 * start byte, each data byte is appended, and end appends the end byte then calls the
 * midiSysExComplete hook, which subclasses override to use the result.
 */
class MidiSysExAdapter implements MidiSysExListener {
    private byte[] buffer;

    /**
     * maxCount is the buffer length, or 0 for a null buffer, in which case every byte is counted
     * as overflow and the buffer is never written.
     */
    private int count, maxCount, overflowCount;

    public MidiSysExAdapter() {
	this(new byte[4096]);
    }

    public MidiSysExAdapter(int size) {
	this(new byte[size]);
    }

    public MidiSysExAdapter(byte[] buffer) {
	this.buffer = buffer;
	maxCount = (buffer == null ? 0 : buffer.length);
	overflowCount = 0;
    }

    public final byte[] getBuffer() {
	return buffer;
    }

    public int getCount() {
	return count;
    }

    public int getOverflowCount() {
	return overflowCount;
    }

    public void midiSysExStart() {
	count = 0;
	overflowCount = 0;
	if (count < maxCount) {
	    buffer[count++] = (byte) MidiSysexDefs.kSysexStart;
	} else {
	    // With a 4096-byte buffer, a 5000-byte message including start and end gives count 4096
	    // and overflow 904.
	    ++overflowCount;
	}
    }

    public void midiSysExContinue(byte b) {
	if (count < maxCount) {
	    buffer[count++] = b;
	} else {
	    ++overflowCount;
	}
    }

    public void midiSysExEnd() {
	if (count < maxCount) {
	    buffer[count++] = (byte) MidiSysexDefs.kEndSysex;
	} else {
	    ++overflowCount;
	}
	midiSysExComplete();
    }

    public void midiSysExComplete() {
    }

    public String paramString() {
	return "buffer" + (buffer == null ? ":null" : ".length:"
		+ buffer.length + " count:" + count + " overflow:"
		+ overflowCount);
    }
}
