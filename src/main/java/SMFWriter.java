/*
 * Builds a Standard MIDI File in memory and copies it to the target stream only in sessionEnd.
 * Calls must come in order: header, then for each track trackStart, its events and trackEnd, then
 * sessionEnd. Lengths that are not known until later are written as placeholders and patched
 * afterwards: each track's length in trackEnd, and the header's track count in sessionEnd. Voice
 * events use running status, so a status byte repeated back to back is left out. trackStart and
 * every non-voice event clear that status.
 */
import java.io.IOException;
import java.io.OutputStream;

public class SMFWriter implements SMFConstants {
   private OutputStream finalOut;
   private SMFDataWriter writer;
   private RandomAccessOutputStream ras;

   /**
    * Position of the length field of the most recent chunk. It is overwritten by each chunk
    * header, so trackEnd always patches the current track.
    */
   private int chunkLengthOffset;
   protected int trackCount;
   private int runningStatus;
   
   public SMFWriter(OutputStream out) {
      finalOut = out;
      // Everything is buffered here so that earlier bytes can be rewritten before output.
      ras = new RandomAccessOutputStream();
      writer = new SMFDataWriter(ras);
   }

   public void sessionEnd() throws IOException {
      // Offset 10 is the track-count field: a 4-byte tag, a 4-byte length and a 2-byte format come
      // before it. The count is the number of trackStart calls, not the numTracks passed to
      // header.
      writer.writeShortAt(trackCount, 10);
      ras.writeTo(finalOut);
   }
   
   public void header(int format, int numTracks, int division)
                                      throws IOException {
      writeChunkHeader(HEADER_TAG, HEADER_LENGTH);
      writer.writeShort(format);
      writer.writeShort(numTracks);
      writer.writeShort(division);
   }

   public void trackStart() throws IOException {
      // The zero length is a placeholder that trackEnd replaces.
      writeChunkHeader(TRACK_TAG, 0);
      ++trackCount;
      runningStatus = 0;
   }

   public void trackEnd(int time) throws IOException {
      writeTime(time);
      writer.writeByte(META_EVENT);
      writer.writeByte(META_EOTRACK);
      writer.writeVarLength(0);

      // Must come after the end-of-track event so that the patched length includes it.
      writer.writeIntAt(trackBytesWritten(), chunkLengthOffset);     
      runningStatus = 0;
   }

   public int trackBytesWritten() {
      // Counts the bytes after the 4-byte length field. For example, a length field at offset 18
      // with the size now at 30 gives 30 - 22 = 8.
      return writer.size() - (chunkLengthOffset + 4);
   }

   public void writeTime(int delta) throws IOException {
      writer.writeVarLength(delta);
   }

   public void voiceEvent2(int time, int command, int p1) throws IOException {
      writeTime(time);
      // new or running status
      if(runningStatus != command) {
         writer.writeByte((byte) command);
         runningStatus = command;
      }
      
      writer.writeByte((byte) p1);
   }

   public void voiceEvent3(int time, int command, int p1, int p2) throws IOException {
      writeTime(time);
      // new or running status
      if(runningStatus != command) {
         writer.writeByte((byte) command);
         runningStatus = command;
      }

      writer.writeByte((byte) p1);
      writer.writeByte((byte) p2);
   }

   public void sysex(int time, byte[] data, int offset, int length, int flag) throws IOException {
      writeTime(time);
      
      // Flags 0 and 1 write 0xF0. Flags 2 and 3 write 0xF7. Any other flag writes no
      // status byte at all.
      if(flag == 0 || flag == 1) {
         writer.writeByte(MidiSysexDefs.kSysexStart);
         --length;   // the leading 0xF0 of the data is written above,
         ++offset;   // so skip it
      }
      else if(flag == 2 || flag == 3) writer.writeByte(MidiSysexDefs.kEndSysex);
      
      writer.writeVarLength(length); 
      writer.write(data, offset, length);
      // Sysex and meta events break running status, so the next voice event must write its status
      // byte again.
      runningStatus = 0;
   }

   public void escaped(int time, int length) throws IOException {
      writeTime(time);
      writer.writeByte(MidiSysexDefs.kEndSysex);
      writer.writeVarLength(1);
      // The escape carries one data byte: the low 8 bits of the length argument.
      writer.writeByte((byte) length);
      runningStatus = 0;
   }

   public void metaEvent(int time, int type, byte[] data, int length) throws IOException {
      writeTime(time);
      writer.writeByte(META_EVENT);
      writer.writeByte((byte) type);
      writer.writeVarLength(length);
      writer.write(data, 0, length);
      runningStatus = 0;
   }

   public void stringEvent(int time, int type, String str) throws IOException {
      writeTime(time);
      writer.writeByte(META_EVENT);
      writer.writeByte((byte) type);
      writer.writeVarLength(str.length());
      writer.write(str.getBytes(), 0, str.length());
      runningStatus = 0;
   }

   public void sequenceNum(int time, int value) throws IOException {
      writeTime(time);
      writer.writeByte(META_EVENT);
      writer.writeByte(META_SEQNUM);
      writer.writeVarLength(2);
      writer.writeShort(value);
      runningStatus = 0;
   }

   public void channelPrefix(int time, int channel) throws IOException {
      writeTime(time);
      writer.writeByte(META_EVENT);
      writer.writeByte(META_CHANNEL);
      writer.writeVarLength(1);
      writer.writeByte(channel);
      runningStatus = 0;
   }

   public void port(int time, int port) throws IOException {
      writeTime(time);
      writer.writeByte(META_EVENT);
      writer.writeByte(META_PORT);
      writer.writeVarLength(1);
      writer.writeByte(port);
      runningStatus = 0;
   }
   
   public void tempo(int time, int value) throws IOException {
      writeTime(time);
      writer.writeByte(META_EVENT);
      writer.writeByte(META_SETTEMPO);
      writer.writeVarLength(3);
      // The tempo is written as 3 bytes, most significant first; for example, 500000 = 0x07A120
      // becomes 07 A1 20.
      writer.writeByte((value >>> 16) & 0xFF);
      writer.writeByte((value >>>  8) & 0xFF);
      writer.writeByte((value       ) & 0xFF);
      runningStatus = 0;
   }

   public void smpteOffset(int time, int hour, int minute, int second, int frame, int subFrame)
                                                                            throws IOException {
      writeTime(time);
      writer.writeByte(META_EVENT);
      writer.writeByte(META_SMPTEOFFS);
      writer.writeVarLength(5);
      writer.writeByte(hour);
      writer.writeByte(minute);
      writer.writeByte(second);
      writer.writeByte(frame);
      writer.writeByte(subFrame);
      runningStatus = 0;
   }

   public void timeSig(int time, int numerator, int denominatorBits,
             int clocksPerClick, int notated32ndsPerQuarter) throws IOException {
      writeTime(time);
      writer.writeByte(META_EVENT);
      writer.writeByte(META_TIMESIG);
      writer.writeVarLength(4);
      writer.writeByte(numerator);
      writer.writeByte(denominatorBits);
      writer.writeByte(clocksPerClick);
      writer.writeByte(notated32ndsPerQuarter);
      runningStatus = 0;
   }

   public void keySig(int time, int numSharpsFlats, int majorMinor) throws IOException {      
      writeTime(time);
      writer.writeByte(META_EVENT);
      writer.writeByte(META_KEYSIG);
      writer.writeVarLength(2);
      writer.writeByte(numSharpsFlats);
      writer.writeByte(majorMinor);
      runningStatus = 0;
   }

   public void proprietary(int time, byte[] data, int length) throws IOException {
      writeTime(time);
      writer.writeByte(META_EVENT);
      writer.writeByte(META_PROPRIETARY);
      writer.writeVarLength(length);
      writer.write(data, 0, length);
      runningStatus = 0;
   }

   public void unknownMeta(int time, int type, byte[] data, int length) throws IOException {
      writeTime(time);
      writer.writeByte(META_EVENT);
      writer.writeByte((byte) type);
      writer.writeVarLength(length);
      writer.write(data, 0, length);
      runningStatus = 0;
   }

   private void writeChunkHeader(int type, int length) throws IOException {
      writer.writeInt(type);
      // The offset is recorded after the tag and before the length field, which is the position
      // trackEnd patches.
      chunkLengthOffset = writer.size();
      writer.writeInt(length);
   }
}  // end class SMFWriter
