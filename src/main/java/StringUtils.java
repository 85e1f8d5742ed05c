import java.awt.Rectangle;
import java.text.CharacterIterator;
import java.text.StringCharacterIterator;
import java.util.StringTokenizer;

// Character encoding issues:
// common util methods concerned with ISO-Latin-1 encoding (8-bit) characters, but
// may need to make these methods robust for Unicode (16-bit) strings. In general,
// it shouldn't be necessary to make UNICODE operations any more complicated than
// operating on 16-bit characters instead of bytes or 8-bit chars and/or treating
// 2x 8-bit character-bytes as a single Unicode char in certain situations.

class StringUtils
{
	/**
	 * Private constructor to enforce noninstantiability.
	 */
	private StringUtils() { }
	
	///////////////////////////////////////////////////////////////////////////
	//	begin crude, low-level  text processing manipulation routines
	///////////////////////////////////////////////////////////////////////////
	
	public static String digitsOnly(String strSource) {
		// Keeps characters for which Character.isDigit is true, which includes non-ASCII digits.
		// "a1-2b3" gives "123", and an empty string gives "".
		StringBuffer strBuf = new StringBuffer();
		
		StringCharacterIterator iter = new StringCharacterIterator(strSource);		// start at the beginning
		char ch;
		ch = iter.first();
		while (ch != CharacterIterator.DONE) {
			if (Character.isDigit(ch))
				strBuf.append(ch);
			ch = iter.next();
		}
		return strBuf.toString();
	}
	
	/**
	 * Replaces each listed character one for one, so the length is kept. "a:b/c" with the Windows
	 * set and '_' gives "a_b_c".
	 */
	public static String replaceChars(String strSource, String illegalChars, char subChar) {
		StringBuffer strBuf = new StringBuffer();
		StringCharacterIterator iter = new StringCharacterIterator(strSource);		// start at the beginning
		char ch;
		ch = iter.first();
		while (ch != CharacterIterator.DONE) {
			if (illegalChars.indexOf(ch) >= 0) {		// it's a reserved character ...
				strBuf.append(subChar);			// ... so replace it
			}
			else {
				strBuf.append(ch);
			}
			ch = iter.next();
		}
		return strBuf.toString();
	}
	
	/**
	 * Crude String trim utility: removes all trailing characters that are spaces or control
	 * characters (code 32 or below) or that have a code of 127 or above.
	 */
	public static String trimEnd(String inputString) {
		StringBuffer inputStrBuf = new StringBuffer(inputString);	// convert input string to a StringBuffer
		int length;
		char lastChar;
		do {
			length = inputStrBuf.length();
			if (length <= 0)
				break;
			lastChar = inputStrBuf.charAt(length - 1);
			// Codes 127 and above are stripped too, so trailing Latin-1 letters such as 'é' are
			// removed as well. "Name\0 " gives "Name".
			if (lastChar <= 32 || lastChar >= 127) {
				inputStrBuf.setLength(length - 1);		// set length to discard the last character
			}
			else {
				break;									// we got all the end-delimiters
			}
		} while (true);
		return inputStrBuf.toString();
	}
	
	///////////////////////////////////////////////////////////////////////////
	//	end crude, low-level text processing manipulation routines
	///////////////////////////////////////////////////////////////////////////
	
	///////////////////////////////////////////////////////////////////////////
	//	begin conversion utilities
	///////////////////////////////////////////////////////////////////////////
	
	public static String intTo4CCString(int x) {
		// puts the char values of an int in a StringBuffer, with most significant byte first
		StringBuffer strBuf = new StringBuffer();
		// Each char holds one byte, 0 to 255: 0x41424344 gives "ABCD".
		strBuf.append((char)((x >>> 24) & 0xFF));
		strBuf.append((char)((x >>> 16) & 0xFF));
		strBuf.append((char)((x >>> 8) & 0xFF));
		strBuf.append((char)(x & 0xFF));
		
		return strBuf.toString();
	}


	public static Rectangle stringToRectangle(String strRect) {
		Rectangle rect = new Rectangle(0, 0, 0, 0);
		// Any of comma, semicolon, colon, tab or space separates fields, so "10, 20;300 40"
		// parses.
		StringTokenizer st = new StringTokenizer(strRect, ",;:\t ");
		// A bad number prints an error and leaves that field and all later ones at 0. Fewer than
		// four tokens throws NoSuchElementException, which is not caught.
		try {
			rect.x = Integer.parseInt(st.nextToken());
			rect.y = Integer.parseInt(st.nextToken());
			rect.width = Integer.parseInt(st.nextToken());
			rect.height = Integer.parseInt(st.nextToken());
		} catch (NumberFormatException e) {
			System.err.println("error parsing Rectangle as String: "+strRect);
		}
		return rect;
	}

	public static String rectangleToString(Rectangle rect) {
		// Writes the comma form that stringToRectangle reads back.
		return new StringBuffer().append(rect.x).append(",").append(rect.y).append(",")
			.append(rect.width).append(",").append(rect.height).toString();
	}

	
	///////////////////////////////////////////////////////////////////////////
	//	end conversion utilities
	///////////////////////////////////////////////////////////////////////////
	
	
}
