import java.io.OutputStream;

/**
 * Minimal OutputStream that discards all data written to it
 */

class NullOutputStream extends OutputStream {
	String name; // optional name of stream

	public NullOutputStream() {
		this(null);
	}

	public NullOutputStream(String name) {
		this.name = name;
	}

	/**
	 * This is an overload, not an OutputStream override. write(int) below is the override.
	 */
	public void write(byte b) {
	}

	public void write(int b) {
	}

	public void write(byte b[], int off, int len) {
	}

	public void write(byte b[]) {
	}

}
