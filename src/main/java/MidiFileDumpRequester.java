/*
 * Requests one file from a MIDI device and writes the received bytes to a local file. The
 * constructor opens the destination. start builds a MidiFileDumpParser with an inner callback,
 * starts the parser, then sends the request. The callback acknowledges the header and each good
 * packet, sends a NAK for bad ones, and appends the data to the stream. On EOF or cancel it stops
 * the parser and closes the file. status and the byte counters are written by the callback and
 * read through the Trackable getters.
 */
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class MidiFileDumpRequester implements Trackable {
  private MidiFileDumpParser parser;
  private int status = kNotInited;
  private boolean receiving = false;
  private MidiInterpreter midiIn;
  private MidiOut midiOut;

  private int senderID;
  private int requesterID;
  private String fileType;
  private String fileName;
  private File fileDest;

  private OutputStream out;
  private int fileLength;
  private int bytesReceived = 0;

  private boolean DEBUG = false;

  public MidiFileDumpRequester(MidiInterpreter midiIn, MidiOut midiOut, int requesterID, int senderID,
                   String fileType, String fileName, File fileDest)
  throws IOException {

    this.midiIn     = midiIn;
    this.midiOut    = midiOut;
    this.senderID   = senderID;
    this.requesterID   	= requesterID;
    this.fileType   	= fileType;
    this.fileName   	= fileName;
    this.fileDest   	= fileDest;

    // FileOutputStream creates or truncates fileDest here, before any request is sent. If opening
    // fails, the IOException leaves the constructor and status stays kNotInited.
    out = new BufferedOutputStream(new FileOutputStream(fileDest), 32000);

    status = kInited;
  }

  public void start() {
    parser = new MidiFileDumpParser(midiIn, new MidiFileDumpParserCallback() {

      public void handleStart() {
        if (DEBUG) {
          System.out.println("midi file dump receive start");
        }
        status = kProgressing;
      }

      public void handleHeader(int requesterID, int senderID, String fileType,
                   String fileName, long length) {

        if (DEBUG) {
          System.out.println("handleHeader. requesterID: " + requesterID + " senderID: " + senderID +
                     " type: " + fileType + " name: " + fileName + " length: " + length);
        }

        // fileLength is used only by getProgress and getMax. The header is acknowledged as packet
        // 0.
        fileLength = (int)length;
        midiOut.writeACK(senderID, 0);
      }

      public void handleDataPacket(int requesterID, int packetNum, byte[] data, int length) {
        if (DEBUG) {
          System.out.println("handleDataPacket. packetNum: " + packetNum + " length: " + length);
        }

        // The ACK is sent before the write. If the write fails, cancel sends CANCEL and closes the
        // stream. bytesReceived counts only the bytes that were written.
        midiOut.writeACK(senderID, packetNum);

        try {
          out.write(data, 0, length);
        }
        catch(IOException e) {
          System.err.println(e);
          cancel();
          return;
        }
        bytesReceived += length;
      }

      public void handleBadPacketSize(int requesterID, int packetNum, int size, int expectedSize) {
        System.out.println("bad packet size received. packetNum: " + packetNum + " was: " + size +
                   " should be: " + expectedSize);

        System.out.println("sending NAK");
        midiOut.writeNAK(senderID, packetNum);
      }

      public void handleBadPacketNum(int requesterID, int receivedPacketNum, int expectedPacketNum) {
        System.out.println("bad packet number received. was: " + receivedPacketNum +
                   " should be: " + expectedPacketNum);

        System.out.println("sending NAK");
        // Unlike the size and checksum handlers, this sends the NAK with the expected packet
        // number, not the received one.
        midiOut.writeNAK(senderID, expectedPacketNum);

      }

      public void handleBadChecksum(int requesterID, int packetNum, int checksum, int expectedChecksum) {
        System.out.println("bad checksum received. packetNum: " + packetNum + " was: " + checksum +
                   " should be: " + expectedChecksum);

        System.out.println("sending NAK");
        midiOut.writeNAK(senderID, packetNum);
      }

      public void handleEOF(int requesterID){
        receiving = false;
        status = kComplete;

        System.out.println("EOF received. wrote " + bytesReceived + " bytes");

        // The type and creator are set before stop closes the buffered stream.
        if (Application.isMacintoshPlatform()) {
          MacFileUtils.setFileTypeAndCreator(fileDest,
                             Application.getInstance().getUserParameters().getMidiFileType(),
                             Application.getInstance().getUserParameters().getMidiFileCreator());
        }
        stop();
      }

      public void handleWait(int requesterID){
        if (DEBUG) {
        System.out.println("Wait received");
        }
      }

      public void handleCancel(int requesterID){
        status = kErrored;
        receiving = false;
        System.out.println("Cancel received");
        stop();
      }

    });

    // parser.start calls handleStart, which sets kProgressing. The listener is registered before
    // the request goes out, so the first reply can be parsed.
    parser.start();

    midiOut.writeFileDumpRequest(requesterID, senderID, fileType, fileName);

    receiving = true;
  }


  /**
   * parser is assigned only in start, so start must have run first. out is set to null after
   * closing, so a repeat call from cancel or a later EOF only detaches the parser.
   */
  public void stop() {
    parser.stop();
    if (out != null) {
      try {
        out.close();
      }
      catch(IOException e) {
        System.err.println(e);
      }
      out = null;
    }

  }


  /**
   * CANCEL is sent only while receiving is true. Both EOF and a received cancel clear it, so after
   * either one this only sets kAborted and calls stop again.
   */
  public void cancel() {
    if (receiving) {
      System.out.println("sending CANCEL");
      midiOut.writeCANCEL(senderID);
    }
    status = kAborted;
    stop();
  }


  public int getStatus() {
    return status;
  }

  /**
   * Computes 1 - (max - value) / max, as a percentage truncated toward zero. For example, max 1000
   * and value 250 give (1 - 0.75) * 100 = 25. Before a header, 0/0 is NaN, and casting NaN to int
   * gives 0.
   */
  public int getProgress() {
    long max = fileLength;
    long value = bytesReceived;
    return (int)((1.0 - (((double)max - value)/max)) * 100);
  }

  public int getMax() {
    return fileLength;
  }

  public int getValue() {
    return bytesReceived;
  }

}
