/*
 * InputStream that reports end of stream on every read; the name is only stored.
 */
import java.io.InputStream;

class NullInputStream extends InputStream {
	String name; // optional name of stream

	public NullInputStream() {
		this(null);
	}

	public NullInputStream(String name) {
		this.name = name;
	}

	public int read() {
		return -1;
	}

}
