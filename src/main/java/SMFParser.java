import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a Standard MIDI File and hands each of its parts to an SMFParserCallback.
 */
public class SMFParser implements SMFConstants {
   private InputStream in;
   private SMFParserCallback callback;
   private boolean closeWhenDone;

   // the track chunk being read and the read position in it
   private byte[] track;
   private int pos;

   public SMFParser(InputStream in, SMFParserCallback callback) {
      this.in = in;
      this.callback = callback;
   }

   public SMFParser(File file, SMFParserCallback callback) throws IOException {
      this(new FileInputStream(file), callback);
      closeWhenDone = true;
   }

   /**
    * Reads the header and then as many MTrk chunks as it declares; other chunks are skipped.
    * A file that is not a MIDI file, or ends early, throws IOException.
    */
   public void parse() throws IOException {
      try {
         DataInputStream din = new DataInputStream(in);
         callback.handleParseStart();

         if(din.readInt() != HEADER_TAG) throw new IOException("not a MIDI file");
         int length = din.readInt();
         int format = din.readUnsignedShort();
         int numTracks = din.readUnsignedShort();
         // a negative division is SMPTE time
         int division = din.readShort();
         din.readFully(new byte[Math.max(length - HEADER_LENGTH, 0)]);
         callback.handleHeader(format, numTracks, division);

         for(int n = 0; n < numTracks; ) {
            int tag = din.readInt();
            track = new byte[din.readInt()];
            din.readFully(track);
            if(tag == TRACK_TAG) {
               callback.handleTrackStart(track.length);
               parseTrack();
               ++n;
            }
         }
         callback.handleParseEnd();
      }
      finally {
         if(closeWhenDone) in.close();
      }
   }

   private void parseTrack() throws IOException {
      int status = 0;
      // set while an F0 event whose body does not end in F7 waits for its F7 continuations
      boolean divided = false;

      for(pos = 0; pos < track.length; ) {
         callback.handleIncTicks(readVarLength());
         int b = readByte();
         if(b < 0x80) {
            // running status: b is already the first data byte
            if(status == 0) throw new IOException("data byte without status in track");
            --pos;
         }
         else if(b < 0xF0) status = b;

         if(b == 0xF0 || b == 0xF7) {
            int length = readVarLength();
            byte[] data = new byte[b == 0xF0 ? length + 1 : length];
            int at = 0;
            if(b == 0xF0) data[at++] = (byte) 0xF0;
            for(; at < data.length; ++at) data[at] = (byte) readByte();
            boolean ends = data.length > 0 && data[data.length - 1] == (byte) 0xF7;
            // 0: whole sysex, 1: first part, 2: continued part, 3: escaped bytes
            int type = b == 0xF0 ? (ends ? 0 : 1) : (divided ? 2 : 3);
            divided = b == 0xF0 ? !ends : divided && !ends;
            callback.handleSysEx(data, 0, data.length, type);
         }
         else if(b == META_EVENT) {
            if(parseMeta()) return;
         }
         else if(b >= 0xF0) throw new IOException("bad status byte in track: " + b);
         else {
            int ch = status & 0x0F;
            int p1 = readByte();
            switch(status & 0xF0) {
            case 0x80: callback.handleNoteOff(ch, p1, readByte()); break;
            case 0x90: callback.handleNoteOn(ch, p1, readByte()); break;
            case 0xA0: callback.handlePolyAftertouch(ch, p1, readByte()); break;
            case 0xB0: callback.handleController(ch, p1, readByte()); break;
            case 0xC0: callback.handleProgChange(ch, p1); break;
            case 0xD0: callback.handleChannelPressure(ch, p1); break;
            case 0xE0: callback.handlePitchBend(ch, ((readByte() << 7) | p1) - 8192); break;
            }
         }
      }
      // the chunk had no end of track event
      callback.handleIncTicks(0);
      callback.handleEndOfTrack();
   }

   /**
    * Returns true at the end of track event.
    */
   private boolean parseMeta() throws IOException {
      int type = readByte();
      int length = readVarLength();
      // at least 5 bytes, so that a short fixed-size event reads its missing bytes as 0
      byte[] data = new byte[Math.max(length, 5)];
      for(int i = 0; i < length; ++i) data[i] = (byte) readByte();
      String str = new String(data, 0, length, "ISO-8859-1");

      switch(type) {
      case META_SEQNUM:     callback.handleSequenceNum(((data[0] & 0xFF) << 8) | (data[1] & 0xFF)); break;
      case META_TEXTEVENT:  callback.handleTextEvent(str); break;
      case META_COPYRIGHT:  callback.handleCopyrightEvent(str); break;
      case META_SEQNAME:    callback.handleSequenceNameEvent(str); break;
      case META_INSTNAME:   callback.handleInstrumentNameEvent(str); break;
      case META_LYRIC:      callback.handleLyricEvent(str); break;
      case META_MARKER:     callback.handleMarkerEvent(str); break;
      case META_CUEPOINT:   callback.handleCuepointEvent(str); break;
      case META_CHANNEL:    callback.handleChannelPrefix(data[0] & 0xFF); break;
      case META_PORT:       callback.handlePort(data[0] & 0xFF); break;
      case META_EOTRACK:
         // whatever is left of the chunk is skipped
         callback.handleEndOfTrack();
         return true;
      case META_SETTEMPO:
         callback.handleSetTempo(((data[0] & 0xFF) << 16) | ((data[1] & 0xFF) << 8) | (data[2] & 0xFF));
         break;
      case META_SMPTEOFFS:
         callback.handleSMPTEOffset(data[0] & 0xFF, data[1] & 0xFF, data[2] & 0xFF,
                                    data[3] & 0xFF, data[4] & 0xFF);
         break;
      case META_TIMESIG:
         callback.handleTimeSig(data[0] & 0xFF, data[1] & 0xFF, data[2] & 0xFF, data[3] & 0xFF);
         break;
      // sharps are positive, flats negative
      case META_KEYSIG:     callback.handleKeySig(data[0], data[1] & 0xFF); break;
      case META_PROPRIETARY: callback.handleProprietary(data, length); break;
      default:              callback.handleUnknownMeta(type, data, length);
      }
      return false;
   }

   private int readByte() throws IOException {
      if(pos >= track.length) throw new EOFException("track ends inside an event");
      return track[pos++] & 0xFF;
   }

   private int readVarLength() throws IOException {
      int value = 0;
      int b;
      do {
         b = readByte();
         value = (value << 7) | (b & 0x7F);
      } while((b & 0x80) != 0);
      return value;
   }
}
