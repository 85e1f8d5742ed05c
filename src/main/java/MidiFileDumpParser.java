import java.io.ByteArrayInputStream;
import java.io.IOException;

/**
 * This object can listen to an incoming MIDI stream, parse MIDI File Dump
 * System Exclusive events and issues callbacks when a significant
 * file dump event happens.
 *
 * @see MidiFileDumpParserCallback
 *
 */

public class MidiFileDumpParser implements Trackable {
  private MidiInterpreter midiIn;
  private MidiSysExListener sysexListener;
  private MidiFileDumpParserCallback callback;
  private long fileLength;
  private long dataBytesReceived;
  private int status;

  private ByteArrayInputStream bis;
  private MidiReader reader;

  private byte[] inBuf;
  private int inCount;
  private int inRequesterID;
  private int inSenderID;
  private byte[] outBuf = new byte[256];
  private int checksum;
  private int packetNum;


  /**
   * Creates an instance of this object attached to a
   * <code>MidiInterpreter</code> and a
   * <code>MidiFileDumpParserCallback</code>.
   * <p>
   * The newly created object will not respond to any MIDI events
   * unless the <code>start</code> method is called.
   *
   * @param midiIn                The <code>MidiInterpreter</code> this parser will
   *                              listen to
   * @param callback              The <code>MidiFileDumpParserCallback</code> this parser
   *                              will use to report file dump events
   *
   * @see #start
   * @see #stop
   *
   */

  public MidiFileDumpParser(MidiInterpreter midiIn, MidiFileDumpParserCallback callback) {
    this.midiIn    = midiIn;
    this.callback  = callback;
    packetNum = 0;
  }

  /**
   * Starts the parser listening to the <code>MidiInterpreter</code>
   * set in the constructor.
   * <p>
   * After this call, this parser will fire events back through the
   * <code>MidiFileDumpParserCallback</code> it was set up with.
   * Parser events will be fired asynchronously by a thread started by
   * the <code>MidiInterpreter</code>.
   * <p>
   * This method also calls <code>handleStart</code> on the associated
   * callback.
   *
   * @see #stop
   * @see MidiFileDumpParserCallback#handleStart
   *
   */

  public void start() {
    status = kProgressing;
    callback.handleStart();
    // The adapter collects one complete sysex message. midiSysExComplete then runs on the
    // interpreter's thread and parses that message from inBuf and inCount.
    sysexListener = new MidiSysExAdapter(32767) {
      public void midiSysExComplete() {
        inBuf	= getBuffer();
        inCount	= getCount();

        try {
          parse();
        }
        catch(IOException e) {
          // A malformed message is only logged. The listener stays attached, so later messages are
          // still parsed.
          System.err.println("parse error: " + e);
          e.printStackTrace();
        }
      }
    };

    midiIn.addMidiListener(sysexListener);
  }

  /**
   * Tells the parser to stop listening to the <code>MidiInterpreter</code>
   * set in the constructor.
   * <p>
   * After this call, this parser will no longer fire events back through
   * the <code>MidiFileDumpParserCallback</code> it was set up with.
   *
   * @see #start
   *
   */

  public void stop() {
    midiIn.removeMidiListener(sysexListener);
  }

  public void cancel() {
    stop();
    status = kAborted;
  }

  public void finalize() {
    stop();
  }

  public int getStatus() {
    return status;
  }

  public int getProgress() {
    long max = fileLength;
    long value = dataBytesReceived;
    // This equals dataBytesReceived*100/fileLength, e.g. 300 of 1200 bytes gives 25. Before a
    // header sets fileLength, 0/0 is NaN and the cast yields 0.
    return (int)((1.0 - (((double)max - value)/max)) * 100);
  }

  public int getValue() {
    return (int)dataBytesReceived;
  }

  public int getMax() {
    return (int)fileLength;
  }


  private void parse() throws IOException {
    bis 		= new ByteArrayInputStream(inBuf, 0, inCount);

    reader 	= new MidiReader(bis);

    int statusByte = reader.readUnsignedByte();
    if (statusByte != 0xF0) {
      throw new IOException("this is not my beautiful sysex status: " + statusByte);
    }

    if (reader.readUnsignedByte() != 0x7E) {
      // only universal non-realtime messages are handled
      return;
    }

    inRequesterID = reader.readUnsignedByte();
    int command = reader.readUnsignedByte();

    switch(command) {
      case 0x07:
        parseFileDumpCommand();
        break;

      case 0x7B:
        callback.handleEOF(inRequesterID);
        break;

      case 0x7C:
        callback.handleWait(inRequesterID);
        break;

      case 0x7D:
        callback.handleCancel(inRequesterID);
        break;

      default: {
          System.err.println("unhandled sysex command received: " + command);
        }
    }
  }

  private void parseFileDumpCommand() throws IOException {
    // Sub-IDs other than header (0x01) and data packet (0x02) are ignored.
    switch(reader.readUnsignedByte()) {
      case 0x01:
        parseHeader();
        break;
      case 0x02:
        parseDataPacket();
        break;
    }
  }

  private void parseHeader() throws IOException {
    // A new header restarts the progress count and the packet numbers.
    dataBytesReceived = 0;
    packetNum = 0;
    inSenderID	= reader.readUnsignedByte();
    String fileType	= reader.readString(4);
    fileLength	= reader.readUnsignedInt();
    String fileName	= reader.readString();

    // handleHeader(requesterID, senderID, fileType, fileName, fileLength)
    callback.handleHeader(inRequesterID, inSenderID, fileType, fileName, fileLength);
  }

  private void parseDataPacket() throws IOException {
    // The checksum is the XOR of every byte from 0x7E through the last encoded data byte. It is
    // seeded with the sender ID from the last header, not this message's ID byte, so a header must
    // come first.
    checksum 	= 0x7E;
    checksum 	^= inSenderID;
    checksum 	^= 0x07;
    checksum 	^= 0x02;

    int rcvdPacketNum	= reader.readUnsignedByte();

    checksum 	^= rcvdPacketNum;

    // A rejected packet leaves packetNum unchanged, so a resend with the same number is accepted.
    if (rcvdPacketNum != packetNum) {
      callback.handleBadPacketNum(inRequesterID, rcvdPacketNum, packetNum);
      return;
    }

    int size 	= reader.readUnsignedByte();
    checksum 	^= size;
    // The size byte holds the encoded length less one, so 0..255 means 1..256 encoded bytes.
    size++;

    // The message holds nine bytes besides the encoded data, so a 129-byte message must carry 120
    // encoded bytes.
    int expectedSize	= inCount - 9;
    if (size != expectedSize) {
      callback.handleBadPacketSize(inRequesterID, rcvdPacketNum, size, expectedSize);
      return;
    }

    // Groups of 8 encoded bytes give 7 data bytes: 20 encoded bytes split 8, 8, 4 and give 7+7+3 =
    // 17. A final group of 1 (e.g. size 9) makes readAndDenibblizeBytes throw. At most 256 encoded
    // bytes decode to 224, which fits outBuf.
    int pos = 0;

    // each group of up to 8 encoded bytes yields one byte less of data
    while (size>0) {
      int numBytesToDenibblize = size < 8 ? size : 8;
      readAndDenibblizeBytes(outBuf, pos, numBytesToDenibblize);
      size -= numBytesToDenibblize;
      pos  += numBytesToDenibblize-1;
    }

    int cks		= reader.readUnsignedByte();
    if (checksum != cks) {
      callback.handleBadChecksum(inRequesterID, rcvdPacketNum, checksum, cks);
      return;
    }

    // Only packets passing all three checks count toward progress. outBuf is shared by every
    // packet, so the callback must copy the data before returning.
    dataBytesReceived += pos;

    // handleDataPacket(requesterID, packetNum, byte[], pos)
    callback.handleDataPacket(inRequesterID, rcvdPacketNum, outBuf, pos);

    // Packet numbers are 7-bit and wrap from 127 to 0.
    if (++packetNum > 127) {
      packetNum = 0;
    }
  }


  private void readAndDenibblizeBytes(byte[] out, int pos, int n)
  throws IOException {
    // A group needs its high-bit byte plus at least one data byte, and one high-bit byte covers at
    // most 7 data bytes.
    if (n<2 || n>8) {
      throw new IOException("attempt to denibblize invalid number of bytes: " + n);
    }

    // the first byte carries the high bits of the following bytes
    int decoded = reader.readUnsignedByte();
    checksum ^= decoded;
    n--;

    for (int i=0; i<n; i++) {
      int b      		= reader.readUnsignedByte();
      checksum 		^= b;

      // Each shift moves the next high bit into bit 7: with a first byte of 0x40 and data 0x12,
      // the first output is 0x92. The OR relies on data bytes having bit 7 clear.
      decoded <<= 1;
      out[i+pos]		= (byte) (b | (decoded & 0x80));
    }
  }





}
