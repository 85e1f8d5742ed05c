import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.InvalidParameterException;


/**
 * Class File Dump Packet Generator
 *
 */
public class FileDumpPacketGenerator extends MidiPacketGenerator {
	private boolean DEBUG = false;

	private File theFile;
	private BufferedInputStream inputFile;

	/**
	 * As payLength, this means the payload runs from startOffset to the end of the file.
	 */
	public final static int USE_FILE_SIZE = -1;
	public final static int MAX_PACKET_SIZE = 128;

	/**
	 * Data packets start F0 7E id 07 02 num count, so the byte count sits at index 6 and the data
	 * follows these 7 bytes.
	 */
	static final int kFileDumpByteCountIndex = 6;
	static final int kFileDumpHeaderSize = 7;

	// payload = file image data inside a file dump
	private int cPayloadLength;
	private int cCurrentPacketNumber;
	private int cMaxDataBufferSize;
	private int cStartOffset;
	private byte cEncodedLength[] = new byte[4];

	private int cRemainingLength;
	private int cStatusFlag;

	/**
	 * kInited, then kProcessing after Header(), kLast once the data ends or a read fails, and
	 * kDone on the next Next() call.
	 */
	public static final int kInited = 0;
	public static final int kProcessing = 1;
	public static final int kLast = 2;
	public static final int kDone = 3;

	private String fileTypeField;
	private String fileNameField;
	private byte senderID;
	private byte requesterID;

	/**
	 * One 7-byte chunk, spread over 8 packet bytes by SevenBitize.
	 */
	private byte[] chunkBuf = new byte[8 - 1];

	private MidiPacket currentPacket = new MidiPacket();

	private int cPacketSize;


	public FileDumpPacketGenerator(
			File theFile,
			String fileType,
			String fileName) throws IOException {
		this(theFile, fileType, fileName, 0, USE_FILE_SIZE, MAX_PACKET_SIZE, (byte)0, (byte)0);
	}

	public FileDumpPacketGenerator(
			File theFile,
			String fileType,
			String fileName,
			int maxDataBufferSize) throws IOException {
		this(theFile, fileType, fileName, 0, USE_FILE_SIZE, maxDataBufferSize, (byte)0, (byte)0);
	}

	public FileDumpPacketGenerator(
			File theFile,
			String fileType,
			String fileName,
			byte senderID,
			byte requesterID) throws IOException {
		this(theFile, fileType, fileName, 0, USE_FILE_SIZE, MAX_PACKET_SIZE, senderID, requesterID);
	}

	public FileDumpPacketGenerator(
			File theFile,
			String fileType,
			String fileName,
			int startOffset,
			int payLength,
			byte senderID,
			byte requesterID) throws IOException {
		this(theFile, fileType, fileName, startOffset, payLength, MAX_PACKET_SIZE, senderID, requesterID);
	}

	/**
	 * Constructs a Generator that sends the given part of a file as a MIDI File Dump.
	 * @param startOffset offset in the file where the payload starts
	 * @param payLength payload length in bytes, or USE_FILE_SIZE for the rest of the file
	 * @param maxDataBufferSize maximum packet size, at most MAX_PACKET_SIZE
	 */
	public FileDumpPacketGenerator(
			File theFile,
			String fileType,
			String fileName, 
			int startOffset,
			int payLength,
			int maxDataBufferSize,
			byte senderID,
			byte requesterID) throws IOException {
		super();

		if (fileType == null)
			throw new NullPointerException("fileTypeField must not be null");

		if (fileType.length() != 4)
			throw new InvalidParameterException("fileTypeField must be exactly four characters long.");

		if (maxDataBufferSize > MAX_PACKET_SIZE)
			throw new InvalidParameterException(new StringBuffer().append("packet size can not be greater than ").append(MAX_PACKET_SIZE).append(". was: ").append(maxDataBufferSize).toString());
		if (!theFile.canRead())
			throw new IOException(new StringBuffer().append("can't read file passed to FileDumpPacketGenerator: ").append(theFile.toString()).toString());

		long fileLength = theFile.length();
		// lookout for file MAX_INT < filelength
		if (fileLength > Integer.MAX_VALUE)
			throw new IOException(new StringBuffer().append("file too large for MIDI File Dump: ").append(fileLength).toString());

		this.theFile = theFile;
		this.fileTypeField = fileType;
		this.fileNameField = fileName;
		this.cMaxDataBufferSize = maxDataBufferSize;
		this.senderID = senderID;
		this.requesterID = requesterID;

		int length = (int)fileLength;

		if (payLength == USE_FILE_SIZE) {
			// E.g. a 1000-byte file with startOffset 100 gives a 900-byte payload.
			this.cPayloadLength = length - startOffset;
		} else {
			cPayloadLength = payLength; 
		}

		cStartOffset = startOffset;
		cRemainingLength = cPayloadLength;

		// encode the length
		encodeFileLength(cPayloadLength); 
		
		// room for the data plus the sysex framing bytes
		cCurrentBuffer= new byte[cMaxDataBufferSize+9];
		cPacketSize = 0;
		// -1, so the first Next() sends packet 0.
		cCurrentPacketNumber = -1;

		cStatusFlag = kInited;
	}

	/**
	 * Opens the stream at cStartOffset again and builds the header packet; I/O failures surface as
	 * an Error.
	 */
	public void Header() 
	{
		cCurrentPacketNumber = -1;

		try
		{
			if (inputFile != null) {
				System.out.println("closing the packet generator input stream");
				inputFile.close();
				inputFile = null;
			}

			System.out.println("initializing the packet generator input stream");
			inputFile = new BufferedInputStream(new FileInputStream(theFile), 32767);
			// TODO: check this always returns the total skipped
			inputFile.skip(cStartOffset);
		}
		catch (IOException e)
		{
			if (inputFile != null) {
				try {
					inputFile.close();
				}
				catch (IOException i) {}

				inputFile = null;
			}

			throw new Error(new StringBuffer().append("error reading input file: ").append(e.getMessage()).toString());
		}

		// Header packet looks like;
		// (kSysExStart, 0x7E, requesterID, 0x07, 0x01, senderID,
		// 'f','i','l','e',  // filetype
		// lBtAm,lBtBm,lBtCm,lBtDm,  // length
		// nameOfFile[]
		// kSysExEnd);

		int index = 0;
		cCurrentBuffer[index++] = (byte)0xf0;	// kSysExStart,
		cCurrentBuffer[index++] = (byte)0x7E;	// universal non-real-time
		cCurrentBuffer[index++] = requesterID;
		cCurrentBuffer[index++] = 0x07;	// type of message
		cCurrentBuffer[index++] = 0x01;	// header
		cCurrentBuffer[index++] = senderID;

		// The constructor ensures fileTypeField has exactly four characters.
		cCurrentBuffer[index++] = (byte)fileTypeField.charAt(0);
		cCurrentBuffer[index++] = (byte)fileTypeField.charAt(1);
		cCurrentBuffer[index++] = (byte)fileTypeField.charAt(2);
		cCurrentBuffer[index++] = (byte)fileTypeField.charAt(3);

		cCurrentBuffer[index++] = cEncodedLength[0];
		cCurrentBuffer[index++] = cEncodedLength[1];
		cCurrentBuffer[index++] = cEncodedLength[2];
		cCurrentBuffer[index++] = cEncodedLength[3];

		if (fileNameField != null) {
			// The header uses 15 bytes besides the name, so with a buffer of cMaxDataBufferSize +
			// 9 a 128-byte packet size allows names of up to 122 characters.
			for (int i = 0; i < fileNameField.length(); i++)
				cCurrentBuffer[index++] = (byte)fileNameField.charAt(i);
		}

		cCurrentBuffer[index++] = (byte)0xf7;	// kSysExEnd

		// OK we always keep cPacketSize to be used in the accessors
		// when getting the resulting packet that this class holds
		cPacketSize = index;
		cStatusFlag = kProcessing;
	}

	public void First() {
		Header();
	}
  
	/**
	 * Builds one data packet. After the packet that sets kLast, the next call only sets kDone.
	 */
	public void Next() {
		if (cStatusFlag == kLast) {
			cStatusFlag = kDone;
			if (DEBUG) System.out.println("called Next after last packet sent");
			return;
		}

		int index = 0;
		cCurrentBuffer[index++] = (byte)0xf0;	// kSysExStart,
		cCurrentBuffer[index++] = (byte)0x7E;	// universal non-real-time
		cCurrentBuffer[index++] = requesterID;
		cCurrentBuffer[index++] = 0x07;	// type of message, universal

		cCurrentBuffer[index++] = 0x02;	// data packet
		// packet number wraps at 128
		if (++cCurrentPacketNumber >= 128)
			cCurrentPacketNumber = 0;

		cCurrentBuffer[index++] = (byte)cCurrentPacketNumber;	// packet number as a byte, b7 always 0
		index++;	// skip over byte count for now (since don't know)

		int packetSize = 0;

		// fill packet payload in chunks of up to 7 bytes, each
		// preceded by one byte holding their high bits
		readLoop:
			while (index < cMaxDataBufferSize)
			{
				int bytesRead = 0;
				try
				{
					// Short reads are retried until 7 bytes, or the rest of the payload, are in or
					// read returns 0 or less, so only the final chunk can be shorter.
					while (true)
					{
						// read up to 7 bytes for the chunk, never past the payload's end
						int nRead = inputFile.read(chunkBuf, bytesRead, Math.min(7, cRemainingLength)-bytesRead);
						if (nRead <= 0) {
							if (DEBUG) System.err.println(new StringBuffer().append("got no bytes: ").append(nRead).toString());
						} else {
							bytesRead += nRead;
						}
 
						// read again if we haven't read 7 bytes this time
						if ((bytesRead == 7) || (nRead <= 0))
							break;
						else
							if (DEBUG) System.out.println(new StringBuffer().append("short read: ").append(nRead).append(" chunk size: ").append(bytesRead).toString());
					}

					// if we read nothing, we have hit the end of the file
					if (bytesRead <= 0) {
						if (DEBUG) System.out.println("end of file");
						cStatusFlag = kLast;
						break readLoop;
					}
				}
				catch (IOException e)
				{
					System.err.println(new StringBuffer().append("read error in NextPacket: ").append(e).toString());
					cStatusFlag = kLast;
					return;
				}

				cRemainingLength -= bytesRead;

				if (cRemainingLength == 0) {
					System.err.println("no more data");
					cStatusFlag = kLast;
				}
				// reading more than the payload length means the stream is out of sync
				else if (cRemainingLength < 0) {
					System.err.println(new StringBuffer().append("read more bytes than expected: ").append(cRemainingLength).toString());
					cStatusFlag = kLast;
				}

				// 7bit chunk, msb byte is extra byte
				SevenBitize(chunkBuf, cCurrentBuffer,
						index, // index of current msb byte
						bytesRead); // number of bytes to be written

				index += bytesRead + 1;
				packetSize += bytesRead + 1;
			}

		// update bytecount
		cCurrentBuffer[kFileDumpByteCountIndex] = (byte)(packetSize - 1);

		if ((packetSize < cMaxDataBufferSize - 1) && DEBUG)
			System.out.println(new StringBuffer().append("short packet: ").append(packetSize).toString());

		// checksum over everything after kSysExStart up to the last data byte
		cCurrentBuffer[index++] =
			calculatePacketChecksum(cCurrentBuffer,
					1, kFileDumpHeaderSize + packetSize -1);

		cCurrentBuffer[index++] = (byte)0xf7;	// kSysExEnd

		// total size of packet: header, data, checksum and kSysExEnd
		cPacketSize = kFileDumpHeaderSize + packetSize + 2;

		if (DEBUG) System.out.println(new StringBuffer().append("packet filled and ready: ").append(cCurrentPacketNumber).toString());
	}

	/**
	 * Builds the closing 0x7B message and closes the input; Header() opens it again.
	 */
	public void EOF() 
	{
		int index = 0;

		cCurrentBuffer[index++] = (byte)0xf0;	// kSysExStart,
		cCurrentBuffer[index++] = (byte)0x7E;	// universal non-real-time

		cCurrentBuffer[index++] = requesterID;
		cCurrentBuffer[index++] = 0x7b;	// type of message, universal

		// this is a reply the Requester and the Requestee get reversed
		cCurrentBuffer[index++] = senderID;

		cCurrentBuffer[index++] = (byte)0xf7;	// kSysExEnd

		// OK we always keep cPacketSize to be used in the accessors
		// when getting the resulting packet that this class holds
		cPacketSize = index;

		if (inputFile != null) {
			try
			{
				inputFile.close();
			}
			catch (IOException e) {}

			inputFile = null;
		}
	}

	// encodes the payload length in bytes into 4 bytes
	// of 7 bits each, least significant first
	protected void encodeFileLength(long length)
	{
		// Only 28 bits are kept, e.g. 1000 (0x3E8) encodes as 0x68, 0x07, 0x00, 0x00.
		cEncodedLength[0] = (byte)(length & 0x7f);
		long nextLength = (length >> 7);
		cEncodedLength[1] = (byte)(nextLength & 0x7f);
		nextLength = (length >> (7 * 2));
		cEncodedLength[2] = (byte)(nextLength & 0x7f);
		nextLength = (length >> (7 * 3));
		cEncodedLength[3] = (byte)(nextLength & 0x7f);
	}

	// writes up to 7 bytes as 7-bit data, preceded by one byte
	// that collects their high bits
	protected void SevenBitize(byte[] src, byte[] dest, int offset, int length) {
		dest[offset] = 0;

		for (int i = 0; i < length; i++)
		{
			// A negative Java byte is one with its msb set.
			if (src[i] < 0)
			{
				// strip off the msb and store in unused msb bit byte
				dest[offset+1+i] = (byte)(src[i]&0x7f);
				dest[offset] |= 0x40 >> i;
			}
			else
			{
				dest[offset+1+i] = src[i];
			}
		}
	}

	/**
	 * XOR over a[start] through a[end], both ends included.
	 */
	public byte calculatePacketChecksum(byte[] a, int start, int end)
	{
		byte sum = 0;

		for( int i = start; i <= end; i++ )
			sum ^= a[i];

		return sum;
	}
	
	public int getProgress() {
		// This reduces to cRemainingLength, so a 900-byte payload with 450 left gives 50. A zero
		// payload gives NaN, which the int cast turns into 0.
		double bytesRemaining = (double)cPayloadLength - ((double)cPayloadLength - (double)cRemainingLength);
		double progress = 1L - (bytesRemaining / cPayloadLength);

		return (int)(progress * 100.0);
	}

	public int getPayloadSize() {	// size of the actual data portion
		return cPayloadLength;
	}

	public int getBytesRemaining() {
		return cRemainingLength;
	}

	public int getCurrentPacketNumber() {
		return cCurrentPacketNumber;
	}

	public boolean IsDone() {
		if (cStatusFlag == kDone) return true;
		else return false;
	}

	/**
	 * The packet is shared and points at the internal buffer, so the next Header(), Next() or
	 * EOF() call changes its contents.
	 */
	public MidiPacket CurrentItem() {
		currentPacket.cData = cCurrentBuffer;
		currentPacket.cLength = cPacketSize;
		return currentPacket;
	}
}
