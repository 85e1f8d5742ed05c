import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Helper for the more general SMFParser class.
 */

public class SMFFilter {

private BufferedInputStream bis;
private SMFParser parser;


/**
 * Wraps the stream in a buffer; all parsing and callbacks are left to SMFParser.
 */
public SMFFilter(InputStream is, SMFFilterCallback callback) {
	bis = new BufferedInputStream(is);
	parser = new SMFParser(bis, callback);
}

public void process() throws IOException {
	parser.parse();
}

} /* SMFFilter */
