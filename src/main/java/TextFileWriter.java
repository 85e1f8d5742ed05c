import java.io.FileWriter;
import java.io.IOException;
import java.util.StringTokenizer;

/* A FileWriter that converts each "\n" in the written text
 * to the platform's line separator.
 */

public class TextFileWriter extends FileWriter
{

	String lineSeparator = System.getProperty("line.separator");
	
	public TextFileWriter(String fileName) throws IOException
	{
		super(fileName);
	} // end constructor


	public void write(String str) throws java.io.IOException
	{
		writeString(str);
	} // end write(String)


	public void write(char character) throws java.io.IOException
	{
		char[] b = new char[1];
		b[0] = character;
		write(b, 0, 1);
	} // end write(char)


	public void write(char cbuf[], int off, int len) throws java.io.IOException
	{
		writeString(new String(cbuf, off, len));
	} // end write(char[])


	/**
	 * Every write path ends here, so all text goes through the newline conversion.
	 */
	private void writeString(String str) throws IOException
	{
		char[] cbuf = convertString(str).toCharArray();
		super.write(cbuf, 0, cbuf.length);
	} // end writeString()


	private String convertString(String str)
	{
		// Returning delimiters makes each "\n" its own token, so consecutive newlines are all
		// converted. "a\n\nb" gives a, separator, separator, b.
		StringTokenizer st = new StringTokenizer(str, "\n", true);
		String str2 = new String();

		// An empty string produces no tokens and writes nothing.
		while (st.hasMoreTokens())
		{
			String token = st.nextToken();
			if (token.equals("\n"))
				str2 += lineSeparator;
			else
				str2 += token;
		} // end while

		return str2;
	} // end convertString()

} // end TextFileWriter
