public class MidiDevInqListener 
    extends MidiSysExAdapter {

    MidiDevInqResponse response = new MidiDevInqResponse();
    MidiDevInqResponseList responseList = new MidiDevInqResponseList();

/**
 * Returns the live list, not a copy. The lock covers only this call.
 */
public synchronized MidiDevInqResponseList getResponseList() {
     return responseList;
}
public synchronized int getResponseCount() {
    return responseList.elementCount();
}

    public synchronized void clearResponseList() {
        responseList.clear();
    }

    /**
     * respond to a Dev Inq response from a device.
     */
    public synchronized void midiSysExComplete () {
        // Only complete System Exclusive buffers that pass the Device Inquiry check are recorded.
        // Anything else is ignored.
        if (MidiDevInqResponse.isValid(getBuffer())) {
            parse();
            // response is reused for every reply, so a clone is stored to keep earlier entries from
            // being overwritten.
            responseList.addResponse(response.clone());
        }
    }

    /**
     * parse the MIDI data buffer, and load response.
     */
    private synchronized void parse () {
        response.set(getBuffer());
    }
}
