import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Helper for the more general SMFParser class.
 */

public class SMFFilter {

private BufferedInputStream bis;
private SMFParser parser;
private SMFFilterCallback callback;


/**
 * Wraps the stream in a buffer; all parsing and callbacks are left to SMFParser.
 */
public SMFFilter(InputStream is, SMFFilterCallback callback) {
	bis = new BufferedInputStream(is);
	parser = new SMFParser(bis, callback);
	this.callback = callback;
}

/**
 * Fails when any write of the callback failed, so that no cut-short output passes for a whole one.
 */
public void process() throws IOException {
	parser.parse();
	if (callback.getErrorCount() > 0)
		throw new IOException("writing the filtered file failed");
}

} /* SMFFilter */
