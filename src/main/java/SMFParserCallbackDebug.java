/*
 * Prints a readable text trace of a parsed MIDI file, one line per event, as the parser calls each
 * handler. Each event line starts with the tick position inside the current track. That position
 * is built up in a shared SMFTimeInfo: handleIncTicks adds each delta, and handleTrackStart sets
 * it back to zero. handleHeader sets the tick length from the division, and handleSetTempo updates
 * it. Output goes through a PrintWriter that is only flushed in handleParseEnd, so that call is
 * needed before the text is sure to reach its target.
 */
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;

public class SMFParserCallbackDebug implements SMFParserCallback {
   /**
    * Holds the running tick count and the tempo and division state. Every event line reads its
    * tick prefix from here.
    */
   private SMFTimeInfo time = new SMFTimeInfo();

   private PrintWriter out;
   /**
    * Starts at -1 so that the first handleTrackStart numbers the first track 0.
    */
   private int trackNum = -1;

// CONSTRUCTORS
   public SMFParserCallbackDebug() {
      // The PrintWriter is not auto-flushing, so console output can stay buffered until
      // handleParseEnd flushes it.
      out = new PrintWriter(System.out);
   }

   public SMFParserCallbackDebug(OutputStream out) {
      this.out = new PrintWriter(out);
   }

   public SMFParserCallbackDebug(String fileName) {
      this(new File(fileName));
   }

   public SMFParserCallbackDebug(File file) {
      try {
         // The file stream is buffered in 32000-byte blocks. Nothing forces it out before the
         // flush in handleParseEnd.
         this.out = new PrintWriter(new BufferedOutputStream(new FileOutputStream(file), 32000));
      }
      catch(IOException e) {
         e.printStackTrace();
      }
   }

   public SMFParserCallbackDebug(PrintWriter out) {
      this.out = out;
   }
   
// PARSER CALLBACK INTERFACE METHODS
//////////////////////////////////////////////////////////////////////////////////////////
   public void handleParseStart() {
   }

   public void handleHeader(int format, int numTracks, int division) {
      // The division is set before printing so that msPerTick matches it. For example, 480 ppqn at
      // the default 500000 tempo gives 500000 / 480000 ≈ 1.0417 ms per tick.
      time.setDivisions(division);
      out.println("format: " + format + " numTracks: " + numTracks + " ppqn: " + division +
                  " msPerTick: " + time.getMsPerTick());
   }
   
   public void handleTrackStart(int length) {
      // Ticks restart at zero for each track, so printed times are absolute within a track, not
      // across the file.
      time.resetTime();
      trackNum++;
      out.println("track " + trackNum + " start. length: " + length + " bytes");
   }
   
   public void handleParseEnd() {
      out.println("end of file");
      out.flush();
   }
   
   /**
    * The parser must call this with an event's delta before that event's handler, because the
    * handlers print the total reached so far.
    */
   public void handleIncTicks(int v) {time.incTicks(v);}// not printed

   public void handleNoteOff(int ch, int key, int velocity) {
      out.println("\t" + time.getTicks() + ": " + "noteoff " + 
                  "ch: " + ch + " key: " + key + " vel: " + velocity);
   }


   public void handleNoteOn(int ch, int key, int velocity){
      out.println("\t" + time.getTicks() + ": " + "noteon  " +
                  "ch: " + ch + " key: " + key + " vel: " + velocity);
   }


   public void handlePolyAftertouch(int ch, int key, int kpress){
      out.println("\t" + time.getTicks() + ": " + "kpress  " + 
                  "ch: " + ch + " key: " + key + " val: " + kpress);
   }

   public void handleController(int ch, int ctlnum, int value){
      out.println("\t" + time.getTicks() + ": " + "cntrllr " + 
                  "ch: " + ch + " ctl: " + ctlnum + " val: " + value);
   }

   public void handleProgChange(int ch, int value){
      out.println("\t" + time.getTicks() + ": " + "progchg " +
                  "ch: " + ch + " val: " + value);
   }

   public void handleChannelPressure(int ch, int value){
      out.println("\t" + time.getTicks() + ": " + "chpress " + 
                  "ch: " + ch + " val: " + value);
   }
   
   public void handlePitchBend(int ch, int value){
      out.println("\t" + time.getTicks() + ": " + "ptchbnd " +
                  "ch: " + ch + " val: " + value);
   }

//////////////////////////////////////////////////////////////////////////////////////////
   
   public void handleSysEx(byte[] data, int offset, int length, int type) {
      out.println("\t" + time.getTicks() + ": " + "sysex " + 
                  "type: " + type + " length: " + length);

      out.print("\t\t");
      // Hex dump, 16 bytes per line. For length 20, a line break follows byte 15, then bytes 16 to
      // 19 are printed and println ends the dump at i = 19. When the length is an exact multiple
      // of 16, the dump ends on the "\n\t\t" break instead of a println.
      for(int i = 0; i < length; ++i) {
         out.print(BetterByte.toHexString(data[i+offset]));
         if(((i + 1) % 16) == 0) out.print("\n\t\t");
         else if(i == length - 1) out.println();
         else out.print(" ");
      }
   }

   public void handleEscaped(int length) {
      out.println("\t" + time.getTicks() + ": " + "escaped: " + length);
   }

//////////////////////////////////////////////////////////////////////////////////////////   
   
   public void handleTextEvent(String str) {
      out.println("\t" + time.getTicks() + ": " + "text: " + str);
   }

   public void handleCopyrightEvent(String str) {
      out.println("\t" + time.getTicks() + ": " + "copyright: " + "\"" + str + "\"");
   }

   public void handleSequenceNameEvent(String str) {
      // A name event in track 0 is labelled as the sequence name, and in any later track as a
      // track name.
      String s = trackNum == 0 ? "seqname: " : "trackname: ";
      out.println("\t" + time.getTicks() + ": " + s + "\"" + str + "\"");
   }

   public void handleInstrumentNameEvent(String str) {
      out.println("\t" + time.getTicks() + ": " + "instname: " + "\"" + str + "\"");
   }

   public void handleLyricEvent(String str) {
      out.println("\t" + time.getTicks() + ": " + "lyric: " + "\"" + str + "\"");
   }

//////////////////////////////////////////////////////////////////////////////////////////
   
   public void handleMarkerEvent(String str) {
      out.println("\t" + time.getTicks() + ": " + "marker: " + "\"" + str + "\"");
   }

   public void handleCuepointEvent(String str) {
      out.println("\t" + time.getTicks() + ": " + "cuepoint: " + "\"" + str + "\"");
   }
//////////////////////////////////////////////////////////////////////////////////////////
   
   public void handleEndOfTrack() {
      out.println("\t" + time.getTicks() + ": " + "endoftrack " + trackNum);
   }

   public void handleSequenceNum(int value) {
      out.println("\t" + time.getTicks() + ": " + "seqnum: " + value);
   }

   public void handleChannelPrefix(int value) {
      out.println("\t" + time.getTicks() + ": " + "chanprefix: " + value);
   }

   public void handlePort(int value) {
      out.println("\t" + time.getTicks() + ": " + "port: " + value);
   }

   public void handleSetTempo(int value) {
      // setTempo recomputes msPerTick; the header line has already printed the one before it.
      time.setTempo(value);
      // The tempo is stored first so that later tick-to-ms values use it. The printed number is
      // the raw tempo value passed in.
      out.println("\t" + time.getTicks() + ": " + "tempo: " + value + " usecPerTick");
   }

   public void handleSMPTEOffset(int hour, int minute, int second, int frame, int subframe) {
      // Only prints the offset; the SMFTimeInfo is not updated.
      out.println("\t" + time.getTicks() + ": " + "smpteoffs: " +
                  hour + ":" + minute + ":" + second + ":" + frame + "." + subframe);
   }

   public void handleTimeSig(int numerator, int denominatorBits, int clocksPerMetClick, int _32ndsPerQuarter) {
      // The denominator is stored as a power of two; for example, bits 3 prints 2^3 = 8, as in
      // 6/8.
      out.println("\t" + time.getTicks() + ": " + "timesig: " +
                  numerator + "/" + (int) Math.pow(2, denominatorBits) + " " +
                  "clksPerMetronome: " + clocksPerMetClick + " 32ndsPerQuarter: " +
                  _32ndsPerQuarter);
   }

   public void handleKeySig(int numSharpsFlats, int majorMinor) {
      out.println("\t" + time.getTicks() + ": " + "keysig: " +
                  "numSharpsFlats: " + numSharpsFlats + " majorMinor: " + majorMinor);
   }

   public void handleProprietary(byte[] data, int length) {
      // Unlike the other event lines, this one and the unknown-meta line carry no tick prefix.
      out.println("\tproprietary event. length: " + length);
   }

   public void handleUnknownMeta(int message, byte[] data, int length) {
      out.println("\tunknown event. " +
                  "message: " + message + " length: " + length);
   }        
}  // end class SMFParserCallbackDebug
