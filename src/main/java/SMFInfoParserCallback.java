/**
 * Callback object for extracting info from a Standard MIDI File (SMF).
 * Information gathered:
 * <ul>
 * <li>format, number of tracks and ppqn from the header
 * <li>sequence <i>name</i> for each track
 * <li>ticks count for each track
 * <li>event counts by type for each track
 * </ul>
 *
 */
public class SMFInfoParserCallback implements SMFParserCallback {

  private SMFInfo info;
  /**
   * Index into info's track array. Set to 0 by each header and advanced only at end of track.
   */
  private int currTrack = 0;
  
  public SMFInfoParserCallback(SMFInfo info) {
    this.info = info;
  }

  public SMFInfo getInfo() {
    return info;
  }

  /* (non-Javadoc)
   * @see SMFParserCallback#handleParseStart()
   */
  public void handleParseStart() {
    // do nothing
  }

  /* (non-Javadoc)
   * @see SMFParserCallback#handleParseEnd()
   */
  public void handleParseEnd() {
    // do nothing
  }

  /* (non-Javadoc)
   * @see SMFParserCallback#handleHeader(int, int, int)
   */
  public void handleHeader(int type, int nTracks, int ppqn) {
    info.setFormat(type);
    // Replaces the track array, so this must come before any per-track counting. It also clears
    // counts from an earlier parse into the same SMFInfo.
    info.setNumTracks(nTracks);
    info.setPPQ(ppqn);
    currTrack = 0;
  }

  /* (non-Javadoc)
   * @see SMFParserCallback#handleTrackStart(int)
   */
  public void handleTrackStart(int length) {
    
  }

  /**
   * endOfTrack is the last event in a track.
   * Let's make use of that to increment the track counter.
   * (non-Javadoc)
   * @see SMFParserCallback#handleEndOfTrack()
   */
  public void handleEndOfTrack() {
    // Relies on every track ending with an end-of-track event. Without one, the next track's
    // events are added to this track. After the last declared track, any further event throws
    // ArrayIndexOutOfBoundsException.
    currTrack++;
  }

  /**
   * Sets the name of the current track.
   */
  public void handleSequenceNameEvent(String s) {
    // If a track has several sequence name events, the last one wins.
    info.getTrackInfo()[currTrack]
        .setName(s);
  }
  
  public void handleIncTicks(int ticks) {
    // Adds up the delta ticks, so the total is the track's length in ticks.
    info.getTrackInfo()[currTrack]
        .incTicks(ticks);
  }

  public void handleNoteOn(int channel, int note, int velocity) {
    info.getTrackInfo()[currTrack]
        .noteOn++;
  }

  public void handleNoteOff(int channel, int note, int velocity) {
    info.getTrackInfo()[currTrack]
          .noteOff++;
  }

  public void handlePolyAftertouch(int channel, int note, int pressure) {
    info.getTrackInfo()[currTrack]
        .polyAftertouch++;
  }

  public void handleController(int channel, int controller, int value) {
    info.getTrackInfo()[currTrack]
        .controller++;
  }

  public void handleProgChange(int channel, int program) {
    info.getTrackInfo()[currTrack]
        .progChange++;
  }

  public void handleChannelPressure(int channel, int pressure) {
    info.getTrackInfo()[currTrack]
        .pressure++;
  }

  public void handlePitchBend(int channel, int value) {
    info.getTrackInfo()[currTrack]
        .pitchBend++;
  }

  public void handleSysEx(byte[] data, int offset, int length, int type) {
    info.getTrackInfo()[currTrack]
        .sysEx++;
  }

  public void handleEscaped(int len) {
    info.getTrackInfo()[currTrack]
        .escaped++;
  }

  public void handleTextEvent(String s) {
    info.getTrackInfo()[currTrack]
        .text++;
  }

  public void handleCopyrightEvent(String s) {
    info.getTrackInfo()[currTrack]
        .copyright++;
  }

  public void handleInstrumentNameEvent(String s) {
    info.getTrackInfo()[currTrack]
        .instrumentName++;
  }

  public void handleLyricEvent(String s) {
    info.getTrackInfo()[currTrack]
        .lyric++;
  }

  public void handleMarkerEvent(String s) {
    info.getTrackInfo()[currTrack]
        .marker++;
  }

  public void handleCuepointEvent(String s) {
    info.getTrackInfo()[currTrack]
        .cuepoint++;
  }

  public void handleSequenceNum(int n) {
    info.getTrackInfo()[currTrack]
        .seqNum++;
  }

  public void handleChannelPrefix(int channel) {
    info.getTrackInfo()[currTrack]
        .channelPrefix++;
  }

  public void handlePort(int port) {
    info.getTrackInfo()[currTrack]
        .port++;
  }

  public void handleSetTempo(int mpqn) {
    info.getTrackInfo()[currTrack]
        .tempo++;
  }

  public void handleSMPTEOffset(int hr, int min, int sec, int frame, int subframe) {
    info.getTrackInfo()[currTrack]
        .smpteOffset++;
  }

  public void handleTimeSig(int n, int d, int clocks, int n32nd) {
    info.getTrackInfo()[currTrack]
        .timeSig++;
  }

  public void handleKeySig(int signature, int scale) {
    info.getTrackInfo()[currTrack]
        .keySig++;
  }

  public void handleProprietary(byte[] data, int length) {
    info.getTrackInfo()[currTrack]
        .proprietary++;
  }

  public void handleUnknownMeta(int type, byte[] data, int length) {
    info.getTrackInfo()[currTrack]
        .unknownMeta++;
  }
}
