/*
 * Re-emits a parsed Standard MIDI File event stream straight to an SMFWriter, one write per parser
 * callback. The parser drives it: handleHeader writes the file header, each handleTrackStart opens
 * a track and resets the shared SMFTimeInfo, handleIncTicks adds elapsed ticks to it, and every
 * event handler writes its event with the delta read from it. Channel messages are rebuilt from a
 * MIDI status nibble ORed with the channel number. A failed write only raises the error count,
 * which the caller reads back through getErrorCount once parsing is done.
 */
import java.io.IOException;
import java.io.OutputStream;

/**
 * Callback for parsing an incoming stream and immediately outputting
 * to another stream.
 */
public class SMFFilterCallback implements SMFParserCallback,
                                          SMFConstants {
  /**
   * Every write goes through this writer. An IOException from it is counted in error and not
   * rethrown, so parsing goes on after a failed write; SMFFilter.process then fails.
   */
  private SMFWriter writer;
  /**
   * Tick state shared by all handlers within a track; handleIncTicks adds to it and each event
   * write reads its delta from it, so ticks have to be reported before the event they precede.
   */
  private SMFTimeInfo time = new SMFTimeInfo();
  /**
   * Number of IOExceptions caught so far across all handlers; it only grows and is never reset, so
   * reusing one callback for a second parse carries the old count forward.
   */
  private int error;

  public SMFFilterCallback(OutputStream out) {
    // A new writer is built over out here; the other constructor writes through a writer supplied
    // by the caller instead.
    this.writer = new SMFWriter(out);
  }

  public SMFFilterCallback(SMFWriter writer) {
    this.writer = writer;
  }

  public int getErrorCount() {
    return error;
  }

  public void handleParseStart() {
    // do nothing
  }

  public void handleParseEnd() {
    try {
      // Closes the output session; a failure here is counted like any other write.
      writer.sessionEnd();
    }
    catch(IOException e) {
      error++;
    }
  }

  public void handleHeader(int format, int ntracks, int ppq) {
    try {
      writer.header(format, ntracks, ppq);
    }
    catch(IOException e) {
      error++;
    }
  }

  public void handleTrackStart(int length) {
    try {
      // The track length from the input is not used; the writer is asked to start a track without
      // it.
      writer.trackStart();
    }
    catch(IOException e) {
      error++;
    }

    // Reset after the track is opened so the first event's delta is measured from the start of
    // this track, not carried over from the previous one.
    time.resetTime();
  }

  public void handleIncTicks(int ticks) {
    time.incTicks(ticks);
  }

  public void handleNoteOff(int ch, int note, int vel) {
    try {
      // 0x80 is the MIDI note-off status; ch goes in the low nibble, so it must lie in 0..15 or it
      // would alter the status bits. For example ch 3 gives 0x83.
      writer.voiceEvent3(time.getDeltaTicks(), 0x80|ch, note, vel);
    }
    catch(IOException e) {
      error++;
    }
  }

  public void handleNoteOn(int ch, int note, int vel) {
    try {
      // 0x90 is the note-on status, with the same channel rule; ch 9 gives 0x99.
      writer.voiceEvent3(time.getDeltaTicks(), 0x90|ch, note, vel);
    }
    catch(IOException e) {
      error++;
    }
  }

  public void handlePolyAftertouch(int ch, int note, int press) {
    try {
      // 0xa0 is polyphonic key pressure, carrying note and pressure as its two data bytes.
      writer.voiceEvent3(time.getDeltaTicks(), 0xa0|ch,
                         note, press);
    }
    catch(IOException e) {
      error++;
    }
  }

  public void handleController(int ch, int controller, int value) {
    try {
      // 0xb0 is the control change status, with controller number and value as data bytes.
      writer.voiceEvent3(time.getDeltaTicks(), 0xb0|ch, controller, value);
    }
    catch(IOException e) {
      error++;
    }
  }

  public void handleProgChange(int ch, int program) {
    try {
      // Program change and channel pressure carry a single data byte, which is why they use
      // voiceEvent2.
      writer.voiceEvent2(time.getDeltaTicks(), 0xc0|ch, program);
    }
    catch(IOException e) {
      error++;
    }
  }

  public void handleChannelPressure(int ch, int press) {
    try {
      writer.voiceEvent2(time.getDeltaTicks(), 0xd0|ch, press);
    }
    catch(IOException e) {
      error++;
    }
  }

  public void handlePitchBend(int ch, int bend) {
    // normalise the bend value
    bend = bend + 8192;
    try {
      // Adding 8192 maps the signed bend -8192..8191 onto the 14-bit range 0..16383, sent low 7
      // bits first, then high 7 bits. For example bend 0 becomes 8192, written as 0 and 64; bend
      // 8191 becomes 16383, written as 127 and 127.
      writer.voiceEvent3(time.getDeltaTicks(), 0xe0|ch, bend&0x7f, (bend>>7)&0x7f);
    }
    catch(IOException e) {
      error++;
    }
  }

  public void handleSysEx(byte[] data, int offset, int length, int type) {
    try {
      // The offset, length and type from the parser are passed through unchanged.
      writer.sysex(time.getDeltaTicks(), data, offset, length, type);
    }
    catch(IOException e) {
      error++;
    }
  }

  public void handleEscaped(int length) {
    try {
      // Only the length is forwarded for an escaped event; no data bytes are handed to the writer
      // here.
      writer.escaped(time.getDeltaTicks(), length);
    }
    catch(IOException e) {
      error++;
    }
  }

  public void handleTextEvent(String text) {
    try {
      // Each text-style meta event goes through stringEvent with its meta type constant from
      // SMFConstants; the handlers that follow differ only in that constant.
      writer.stringEvent(time.getDeltaTicks(), META_TEXTEVENT, text);
    }
    catch(IOException e) {
      error++;
    }
  }

  public void handleCopyrightEvent(String text) {
    try {
      writer.stringEvent(time.getDeltaTicks(), META_COPYRIGHT, text);
    }
    catch(IOException e) {
      error++;
    }
  }

  public void handleSequenceNameEvent(String text) {
    try {
      writer.stringEvent(time.getDeltaTicks(), META_SEQNAME, text);
    }
    catch(IOException e) {
      error++;
    }
  }

  public void handleInstrumentNameEvent(String text) {
    try {
      writer.stringEvent(time.getDeltaTicks(), META_INSTNAME, text);
    }
    catch(IOException e) {
      error++;
    }
  }
  
  public void handleLyricEvent(String text) {
    try {
      writer.stringEvent(time.getDeltaTicks(), META_LYRIC, text);
    }
    catch(IOException e) {
      error++;
    }
  }

  public void handleMarkerEvent(String text) {
    try {
      writer.stringEvent(time.getDeltaTicks(), META_MARKER, text);
    }
    catch(IOException e) {
      error++;
    }
  }

  public void handleCuepointEvent(String text) {
    try {
      writer.stringEvent(time.getDeltaTicks(), META_CUEPOINT, text);
    }
    catch(IOException e) {
      error++;
    }
  }

  public void handleEndOfTrack() {
    try {
      // End-of-track is written with the current delta, so ticks reported after the track's last
      // event still count.
      writer.trackEnd(time.getDeltaTicks());
    }
    catch(IOException e) {
      error++;
    }
  }

  public void handleSequenceNum(int seqNum) {
    try {
      writer.sequenceNum(time.getDeltaTicks(), seqNum);
    }
    catch(IOException e) {
      error++;
    }
  }

  public void handleChannelPrefix(int channel) {
    try {
      writer.channelPrefix(time.getDeltaTicks(), channel);
    }
    catch(IOException e) {
      error++;
    }
  }

  public void handlePort(int port) {
    try {
      writer.port(time.getDeltaTicks(), port);
    }
    catch(IOException e) {
      error++;
    }
  }

  public void handleSetTempo(int mpqn) {
    try {
      writer.tempo(time.getDeltaTicks(), mpqn);
    }
    catch(IOException e) {
      error++;
    }
  }

  public void handleSMPTEOffset(int hours, int minutes, int seconds,
                                int frames, int tenths) {
    try {
      writer.smpteOffset(time.getDeltaTicks(), hours, minutes, seconds,
                         frames, tenths);
    }
    catch(IOException e) {
      error++;
    }
  }

  public void handleTimeSig(int num, int denom, int metro, int num32nds) {
    try {
      writer.timeSig(time.getDeltaTicks(), num, denom, metro, num32nds);
    }
    catch(IOException e) {
      error++;
    }
  }

  public void handleKeySig(int key, int minor) {
    try {
      writer.keySig(time.getDeltaTicks(), key, minor);
    }
    catch(IOException e) {
      error++;
    }
  }

  public void handleProprietary(byte[] data, int length) {
    try {
      writer.proprietary(time.getDeltaTicks(), data, length);
    }
    catch(IOException e) {
      error++;
    }
  }

  public void handleUnknownMeta(int type, byte[] data, int length) {
    try {
      writer.unknownMeta(time.getDeltaTicks(), type, data, length);
    }
    catch(IOException e) {
      error++;
    }
  }
}
