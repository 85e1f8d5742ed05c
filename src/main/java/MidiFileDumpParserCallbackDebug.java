/**
 * Prints each file dump event to standard output and answers the sender over the MIDI output taken
 * from MidiSystem. The header and each good data packet get an ACK, and a bad size, number or
 * checksum gets a NAK. EOF, wait and cancel are only printed. The sender ID is kept from
 * handleHeader and used for every later reply, so replies sent before a header go to ID 0, the int
 * default. The header is acknowledged as packet 0, and a bad packet number is NAKed with the
 * number that was received.
 */
public class MidiFileDumpParserCallbackDebug implements MidiFileDumpParserCallback {
  MidiOut midiOut = MidiSystem.getMidiOut();
  int senderID;

  public void handleStart(){
    System.out.println("midi file dump start");
  }

  public void handleHeader(int requesterID, int senderID, String fileType, String fileName, long length){
    System.out.println("handleHeader. requesterID: " + requesterID + " senderID: " + senderID + " type: " + fileType + " name: " + fileName + " length: " + length);
    this.senderID = senderID;
    midiOut.writeACK(senderID, 0);
  }

  public void handleDataPacket(int requesterID, int packetNum, byte[] data, int length){
    System.out.println("handleDataPacket. packetNum: " + packetNum + " length: " + length);
    midiOut.writeACK(senderID, packetNum);
  }

  public void handleBadPacketSize(int requesterID, int packetNum, int size, int expectedSize){
    System.out.println("bad packet size received. packetNum: " + packetNum + " size was: " + size + " should be: " + expectedSize);
    midiOut.writeNAK(senderID, packetNum);
  }

  public void handleBadPacketNum(int requesterID, int receivedPacketNum, int expectedPacketNum){
    System.out.println("bad packet number received. was: " + receivedPacketNum + " should be: " + expectedPacketNum);
    midiOut.writeNAK(senderID, receivedPacketNum);
  }

  public void handleBadChecksum(int requesterID, int packetNum, int checksum, int expectedChecksum){
    System.out.println("bad cehcksum received. packetNum: " + packetNum + " was: " + checksum + " should be: " + expectedChecksum);
    midiOut.writeNAK(senderID, packetNum);
  }

  public void handleEOF(int requesterID){
    System.out.println("EOF received");
  }

  public void handleWait(int requesterID){
    System.out.println("Wait received");
  }

  public void handleCancel(int requesterID){
    System.out.println("Cancel received");
  }
}
