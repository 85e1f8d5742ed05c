import java.util.StringTokenizer;

 /**
  * Names one pattern or song slot by type, ROM id and flat item number. It also converts to and
  * from the ID string used for file dumps.
  */
 class SequenceItem {
 	
 	/**
 	 * Pattern and song banks both hold 128 items, so the bank and index math below uses
 	 * kItemsPerSongBank for either type.
 	 */
 	public static final int kItemsPerPatternBank = 128;		// number of items in each pattern bank
	public static final int kItemsPerSongBank = 128;		// number of items in each song bank
	public static final int kNumPatternBanks = 8;			// number of pattern banks
	public static final int kNumSongBanks = 4;				// number of song banks

	public static final int INVALID = -1;

	public static final int PATTERN = 0;
	public static final int SONG = 1;

	public static final String INVALID_NAME = "<invalid>";
	
 	protected int type;
 	protected int romID;
 	protected int item;
 	protected String name;

	public SequenceItem() {
		this.name = INVALID_NAME;
		this.type = INVALID;
		this.romID = 0;
		this.item = 0;
	}
	
	public SequenceItem(int type, int romID, int item, String name) {
		this.type = type;
		this.romID = romID;
		this.item = item;
		setName(name);
	}
	
	/**
	 * Both ':' and '.' split tokens, so a name holding either is cut at the first one:
	 * "PAT:0.12:Mr. X" gives the name "Mr". Missing tokens throw NoSuchElementException, and
	 * non-numeric ids throw NumberFormatException.
	 */
	public SequenceItem(String itemIDString) {
 		// obtain the type, romID, item, and item name ...
 		// tokens are delineated by a . or : and are in this order ...
 		// <type>:<romID>.<item>:<itemName>
 		
 		StringTokenizer st = new StringTokenizer(itemIDString, ":.");
 		String typeStr = st.nextToken();
 		
 		int type = INVALID;
 		
 		// An unknown prefix, including "INVALID" written by makeIDString, yields INVALID while the
 		// numbers are still parsed.
 		if (typeStr.equals("PAT"))
 			type = PATTERN;
 		else if (typeStr.equals("SNG"))
 			type = SONG;
 		else
 			type = INVALID;
 		
 		int romID = Integer.parseInt(st.nextToken());
 		int item = Integer.parseInt(st.nextToken());
 		String itemName = st.nextToken();
 		
 		this.type = type;
 		this.romID = romID;
 		this.item = item;
 		setName(itemName);
	}
	
	public boolean isBank() {
		// A bank entry is a valid item whose name is exactly "<bank>".
		return isValid() && name.equals("<bank>");
	}
	
	// return a string representation of item ID info that can be used by MidiFileDump
	// e.g. "PAT:0.12:Dream House" or "SNG:1.1:folk room 2"
	public static String makeIDString(int type, int romID, int item, String name) {
		StringBuffer buf = new StringBuffer(32);		// initial length

		String typStr;
		if (type == PATTERN)
			typStr = "PAT:";
		else if (type == SONG)
			typStr = "SNG:";
		else
			typStr = "INVALID:";
			
		buf.append(typStr).append(romID).append(".").append(item).append(":").append(name);
		
		return buf.toString();
	}
	
	// return a string to be used as prefix of file name for file in file dump
	// e.g. "P.0.064-" or "S.1.049-"
	public String getFilePrefix() {
		// Example: pattern item 300 gives bank 300/128 = 2 and index 300%128 = 44, so the prefix
		// is "P.2.044-".
		StringBuffer buf = new StringBuffer(32);		// initial length
		
		// set the type letter prefix
		String typeLetter;
		if (type == PATTERN)
			typeLetter = "P.";
		else if (type == SONG)
			typeLetter = "S.";
		else
			typeLetter = "X.";
		buf.append(typeLetter);
		
		// set the bank number prefix
		buf.append(item/kItemsPerSongBank);
		buf.append(".");
		
		// set the item index prefix
		String itemIndexString = String.valueOf(item%kItemsPerSongBank);
		// The index is padded to three digits, so 5 becomes "005".
		while (itemIndexString.length() < 3) {
			itemIndexString = '0'+itemIndexString;
		}
		buf.append(itemIndexString);
		
		// add hyphen delimiter
		buf.append("-");
		return buf.toString();
	}
	
	// returns TRUE if this item has appropriate data to be considered valid
	public boolean isValid() {
		// The name is not checked. Only the type and non-negative ids count.
		return type != INVALID && romID >= 0 && item >= 0;
	}

	public int getRomID() {
		return romID;
	}
	
	public int getItem() {
		return item;
	}
	
	public int getType() {
		return type;
	}

	public int getBank() {
		return item / (kItemsPerSongBank);
	}
	
	public int getIndex() {
		return item % (kItemsPerSongBank);
	}
	
	public void setName(String name) {
		// Null becomes "<unnamed item>", which differs from the INVALID_NAME set by the no-arg
		// constructor.
		this.name = (name != null) ? name : "<unnamed item>";
	}
	
	public String getName() {
		return name;
	}
	
	public void setType(int type) {
		this.type = type;
	}
	
	public void setItem(int item) {
		this.item = item;
	}
	
	public void setRomID(int romID) {
		this.romID = romID;
	}
	
	public String getIDString() {
		return makeIDString(type, romID, item, name);
	}
	
	// return a string that's appropriate for display to a user
	public String getUserString() {
		String typeStr;
		if (type == PATTERN)
			typeStr = "Pattern";
		else if (type == SONG)
			typeStr = "Song";
		else
			typeStr = "<invalid type>";
			
		return typeStr + " bank: " + getBank() + "  item: " + getIndex() + "  name: " + name;
	}
	
	// Returns a String that represents the value of this Object.
	public String paramString() {
		return getIDString();
	}

	public String toString() {
		return paramString();
	}
 }
