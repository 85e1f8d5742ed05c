/**
 * An adapter implementation of the <code>MidiFileDumpParserCallback</code>
 * interface. This allows users to override only the methods they are interested
 * in.
 *
 * @see MidiFileDumpParserCallback
 *
 */

public class MidiFileDumpParserCallbackAdapter implements MidiFileDumpParserCallback {

  /**
   * Called when the parser begins parsing the stream.
   *
   * @see MidiFileDumpParser#start
   *
   */

  public void handleStart(){}

  /**
   * Called when a complete header was received.
   *
   * @param requesterID     ID of the device that requested the file dump
   * @param senderID        ID of the current sender
   * @param fileType        type of the file being sent
   * @param fileName        name of the file being sent
   * @param length          size in bytes of the file being sent
   *
   */

  public void handleHeader(int requesterID, int senderID, String fileType, String fileName, long length){}

  /**
   * Called when a complete data packet is received.
   *
   * @param requesterID     ID of the device that requested the file dump
   * @param packetNum       the current data packet number
   * @param data            the current data packet contents
   * @param length          the number of bytes in this data packet
   *
   */

  public void handleDataPacket(int requesterID, int packetNum, byte[] data, int length){}

  /**
   * Called when a data packet was received with an unexpected size.
   *
   * @param requesterID     ID of the device that requested the file dump
   * @param packetNum       the current data packet number
   * @param size            the received size
   * @param expectedSize    the expected size
   *
   */

  public void handleBadPacketSize(int requesterID, int packetNum, int size, int expectedSize){}

  /**
   * Called when a data packet was received with an unexpected number.
   *
   * @param requesterID            ID of the device that requested the file dump
   * @param receivedPacketNum      the received data packet number
   * @param expectedPacketNum      the expected data packet number
   *
   */

  public void handleBadPacketNum(int requesterID, int receivedPacketNum, int expectedPacketNum){}

  /**
   * Called when a checksum error happens.
   *
   * @param requesterID     ID of the device that requested the file dump
   * @param packetNum       the current data packet number
   * @param checksum        the computed checksum
   * @param expectedChecksum the checksum received with the packet
   *
   */

  public void handleBadChecksum(int requesterID, int packetNum, int checksum, int expectedChecksum){}

  /**
   * Called when a EOF command is received.
   *
   * @param requesterID     ID of the device that requested the file dump
   *
   */

  public void handleEOF(int requesterID){}

  /**
   * Called when a WAIT command is received.
   *
   * @param requesterID     ID of the device that requested the file dump
   *
   */

  public void handleWait(int requesterID){}

  /**
   * Called when a CANCEL command is received.
   *
   * @param requesterID     ID of the device that requested the file dump
   *
   */

  public void handleCancel(int requesterID){}
}
