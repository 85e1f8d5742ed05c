/**
 * Receives the events of a Standard MIDI File from SMFParser, in file order.
 */
public interface SMFParserCallback {
   public void handleChannelPrefix(int value);
   public void handleChannelPressure(int ch, int value);
   public void handleController(int ch, int ctlnum, int value);
   public void handleCopyrightEvent(String str);
   public void handleCuepointEvent(String str);
   public void handleEndOfTrack();
   public void handleEscaped(int length);
   public void handleHeader(int format, int numTracks, int division);
   /**
    * Gets the delta time before the next event, decoded from a variable-length number (bytes 0x81
    * 0x40 give 192); when a chunk has no end of track event, it gets 0 before the end of track.
    */
   public void handleIncTicks(int v);
   public void handleInstrumentNameEvent(String str);
   /**
    * The first value is signed: sharps are positive and flats negative.
    */
   public void handleKeySig(int numSharpsFlats, int majorMinor);
   public void handleLyricEvent(String str);
   public void handleMarkerEvent(String str);
   public void handleNoteOff(int ch, int key, int velocity);
   public void handleNoteOn(int ch, int key, int velocity);
   public void handleParseEnd();
   public void handleParseStart();
   /**
    * Gets the 14-bit value minus 8192, so LSB 0x00 and MSB 0x40 give 0, and the range is -8192 to
    * 8191.
    */
   public void handlePitchBend(int ch, int value);
   public void handlePolyAftertouch(int ch, int key, int kpress);
   public void handlePort(int value);
   public void handleProgChange(int ch, int value);
   /**
    * data is at least 5 bytes long, so only the first length bytes are the event.
    */
   public void handleProprietary(byte[] data, int length);
   public void handleSMPTEOffset(int hour, int minute, int second, int frame, int subframe);
   public void handleSequenceNameEvent(String str);
   public void handleSequenceNum(int value);
   public void handleSetTempo(int value);
   /**
    * SMFParser always passes offset 0. For type 0 or 1, data begins with the F0 byte itself; type
    * 2 and 3 bodies come as stored.
    */
   public void handleSysEx(byte[] data, int offset, int length, int type);
   public void handleTextEvent(String str);
   public void handleTimeSig(int numerator, int denominatorBits, int clocksPerMetClick, int _32ndsPerQuarter);
   /**
    * length is the chunk's size in bytes, not a count of events.
    */
   public void handleTrackStart(int length);
   public void handleUnknownMeta(int message, byte[] data, int length);
}
