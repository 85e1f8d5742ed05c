/*
 * Reads and checks a fixed-layout header at the start of a file. getHeader(boolean) resets all
 * fields and reads a 32-byte magic string. If the magic prefix is missing, it records only the
 * whole file length. If the version is not 1, it stops after the version. Otherwise it reads the
 * offset, length, checksum and descriptive strings. validate() compares those values with the real
 * file size and recomputes a CRC32 over the image bytes, storing a code that isValid and
 * getErrorString interpret.
 */
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.CRC32;

class EmuFileHeader {
	String magic;
	int headerVersion;
	int startOffset;
	int imageLength;
	int checksum;
	String compressionType;
	String imageName;
	String imageType;
	String imageVersion;
	String imageTarget;
	String properties;

	/**
	 * Holds INVALID_UNSPECIFIED after init and changes only when getHeader runs with validation,
	 * so isValid is false until then.
	 */
	private int validationCode;

	/**
	 * Left null by the no-argument constructor; the read and validate paths use it, so it must be
	 * set first.
	 */
	File file;

	private static final String MAGIC = "Copyright E-mu Systems";

	public EmuFileHeader() {
		// The cast picks the File overload; a bare null would match both the String and File
		// constructors.
		this((File) null);
	};

	public EmuFileHeader(String filePath) {
		this(new File(filePath));
	}

	public EmuFileHeader(File inputFile) {
		this.file = inputFile;
		init();
	}

	/**
	 * getHeader calls this first, so a reused instance never keeps values from an earlier read.
	 */
	public void init() {
		magic = "";
		headerVersion = 0;
		startOffset = 0;
		imageLength = 0;
		checksum = 0;
		compressionType = "";
		imageName = "";
		imageType = "";
		imageVersion = "";
		imageTarget = "";
		properties = "";
		validationCode = -1;
	}

	public String paramString() {
		return new StringBuffer().append("validationCode: ").append(
				validationCode).append(" magic: ").append(
				isMagic() ? "yes" : "no").append(" headerVersion: ").append(
				headerVersion).append(" startOffset: ").append(startOffset)
				.append(" length: ").append(imageLength).append(" checksum: 0x")
				.append(Integer.toHexString(checksum)).append(" compressionType: ").append(
						"'").append(compressionType).append("'").append(" imageName: ")
				.append(imageName).append(" imageType: ").append("'").append(
						imageType).append("'").append(" imageVersion: ")
				.append(imageVersion).append(" imageTarget: ").append(
						imageTarget).append(" properties: ").append(properties)
				.toString();
	}

	// reads information about a file, storing it in this EmuFileHeader
	// instance.
	// IOException - if an I/O error occurs reading the information
	public void getHeader(boolean shouldValidate) throws IOException
	{
		init();

		// open the file
		RandomAccessFilePlus raf = new RandomAccessFilePlus(file, "r");
		// The header always starts at byte 0 of the file.
		raf.seek(0);

		magic = raf.readString(32);

		// if this is unsupported format, just get the length and return
		if (!isMagic()) {
			// Nulling magic makes isMagic false, so validate returns VALID; for a 1000-byte file
			// imageLength becomes 1000 and startOffset stays 0.
			magic = null;
			imageLength = (int) file.length();
			raf.close();
			if (shouldValidate)
				this.validationCode = validate();
			return;
		}

		headerVersion = raf.readInt();

		// for now only handle version 1
		if (headerVersion != 1) {
			// For any other version only magic and headerVersion are set, and validation gives
			// INVALID_VERSION.
			raf.close();
			if (shouldValidate)
				this.validationCode = validate();
			return;
		}

		// These reads follow the on-disk layout; reordering or resizing any one shifts every later
		// field.
		startOffset = raf.readInt();
		imageLength = raf.readInt();
		checksum = raf.readInt();
		compressionType = raf.readString(16, 4);
		imageName = raf.readString(32);
		imageType = raf.readString(16, 4);
		imageVersion = raf.readString(16);
		imageTarget = raf.readString(32);
		properties = raf.readString(256);

		// Closed before validating because validate opens its own stream on the file.
		raf.close();

		if (shouldValidate)
			this.validationCode = validate();
	}

	public boolean isValid() {
		return (validationCode == VALID);
	}

	public boolean isMagic() {
		// The null check is needed because getHeader sets magic to null for unrecognised files.
		return magic != null && magic.startsWith(MAGIC);
	}

	public int getValidationCode() {
		return validationCode;
	}

	static public final boolean VALIDATE = true;
	static public final boolean DONT_VALIDATE = false;

	/**
	 * Zero means valid and each failure has its own negative code; validate returns them and
	 * getErrorString turns them into messages.
	 */
	static public final int VALID = 0;
	static public final int INVALID_UNSPECIFIED = -1;
	static public final int INVALID_VERSION = -2;
	static public final int INVALID_START_OFFSET = -3;
	static public final int INVALID_IMAGE_LENGTH = -4;
	static public final int INVALID_COMPRESSION_TYPE = -5;
	static public final int INVALID_IMAGE_TYPE = -6;
	static public final int INVALID_CHECKSUM = -7;
	static public final int INVALID_FILE = -8;
	static public final int INVALID_COMPRESSION_TYPE_VALUE = -9;
	static public final int INVALID_IMAGE_TYPE_VALUE = -10;
	static public final int INVALID_FILE_LENGTH = -11;

	/**
	 * Checks run in order and the first failure is returned, so cheap structural checks come
	 * before the full checksum read.
	 */
	public int validate() {
		if (!isMagic()) {
			// this is an instance of classic E-mu emulator opaque format.
			// there is no inherent way to tell if this is a valid Classic
			// image
			return VALID;
		}

		if (headerVersion != 1)
			return INVALID_VERSION;

		if (startOffset >= file.length())
			return INVALID_START_OFFSET;

		// The image must run exactly to end of file: a 10000-byte file with startOffset 512 needs
		// imageLength 9488.
		if (imageLength != file.length() - startOffset)
			return INVALID_IMAGE_LENGTH;

		// A wrong length gets a different code than a four-character value other than "none".
		if (compressionType.length() != 4)
			return INVALID_COMPRESSION_TYPE_VALUE;

		if (!compressionType.equals("none"))
			return INVALID_COMPRESSION_TYPE;

		// Only the length of imageType is checked here, not its content.
		if (imageType.length() != 4)
			return INVALID_IMAGE_TYPE_VALUE;

		// calc and compare the checksum

		System.out.println("calculating checksum...");

		// The whole image is held in memory for the checksum.
		byte[] bytes = new byte[imageLength];

		try {
			InputStream inputStream = new FileInputStream(file);
			inputStream.skip(startOffset);
			// A single read is used, and any count other than imageLength is reported as
			// INVALID_FILE_LENGTH.
			int nBytesRead = inputStream.read(bytes, 0, imageLength);
			inputStream.close();

			if (nBytesRead != imageLength)
				return INVALID_FILE_LENGTH;
		} catch (IOException e) {
			return INVALID_FILE;
		}

		CRC32 crc32 = new CRC32();

		crc32.update(bytes, 0, imageLength);

		System.out.println(new StringBuffer("calculated checksum as 0x").append(
				Long.toHexString(crc32.getValue())).toString());
		System.out
				.println((checksum == (int) (crc32.getValue() & 0xffffffff)) ? "checksum match"
						: "checksum DOES NOT match");

		// CRC32 gives the value in the low 32 bits of a long; the int cast lets it match the
		// stored signed int, e.g. 0xFFFFFFFF becomes -1.
		if (checksum != (int) (crc32.getValue() & 0xffffffff))
			return INVALID_CHECKSUM;

		return VALID;
	}

	/**
	 * Start-offset, image-length, file-length and both field-value errors share one message with
	 * the code appended; unlisted codes such as INVALID_FILE and INVALID_UNSPECIFIED fall to the
	 * default.
	 */
	public String getErrorString(int validationCode) {
		switch (validationCode) {
		case EmuFileHeader.INVALID_FILE_LENGTH:
		case EmuFileHeader.INVALID_IMAGE_TYPE_VALUE:
		case EmuFileHeader.INVALID_COMPRESSION_TYPE_VALUE:
		case EmuFileHeader.INVALID_IMAGE_LENGTH:
		case EmuFileHeader.INVALID_START_OFFSET:
			return new StringBuffer().append("The selected file appears to be corrupted. The internal validation information is inconsistent. You should get a new copy of the file. (").append(
					validationCode).append(")").toString();

		case EmuFileHeader.INVALID_CHECKSUM:
			return "The selected file appears to be corrupted. It has failed the checksum validation test. You should get a new copy of the file.";

		case EmuFileHeader.INVALID_IMAGE_TYPE:
			return "The selected file contains an unsupported image type. Select a different version of the file.";

		case EmuFileHeader.INVALID_COMPRESSION_TYPE:
			return "The selected file is compressed in an unsupported format. Select a different version of the file. ";

		case EmuFileHeader.INVALID_VERSION:
			return "The selected file is in an unsupported format. Select a different version of the file.";

		case EmuFileHeader.VALID:
			return "The file is valid.";

		default:
			return new StringBuffer().append("The selected file is invalid. (").append(
					validationCode).append(")").toString();
		}
	}

	// reads the header of a file given by filePath and returns a new
	// EmuFileHeader object with the information obtained
	// IOException - if an I/O error occurs reading information
	public static EmuFileHeader getHeader(String filePath, boolean shouldValidate) throws IOException {
		return getHeader(new File(filePath), shouldValidate);
	}

	// reads the header of a file and returns a new EmuFileHeader object with
	// the information obtained
	// IOException - if an I/O error occurs reading information
	public static EmuFileHeader getHeader(File file, boolean shouldValidate) throws IOException {
		EmuFileHeader emuFileHeader = new EmuFileHeader(file);
		emuFileHeader.getHeader(shouldValidate);

		return emuFileHeader;
	}
}
