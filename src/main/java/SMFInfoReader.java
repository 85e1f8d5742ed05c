/*
 * Wraps SMFParser with an SMFInfoParserCallback so that one parse fills an SMFInfo. Every
 * constructor funnels into the buffered-stream one, which builds the parser; parse() must run
 * before getInfo() returns filled data.
 */
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Usage: SMFInfoReader.getSMFInfo(file), or parse() followed by getInfo()
 */
public class SMFInfoReader {

  private SMFParser parser;
  private SMFInfoParserCallback callback;

  /**
   * On an IOException the error is printed and a fresh SMFInfo is returned whose format is
   * INVALID, so callers can tell failure by isValid().
   */
  public static SMFInfo getSMFInfo(File f) {
    try {
      SMFInfoReader reader = new SMFInfoReader(f);
      reader.parse();
      return reader.getInfo();
    }
    catch(IOException e) {
      System.err.println(e);
    }

    return new SMFInfo();
  }
  
  public SMFInfoReader(File f) throws IOException {
    // File input is wrapped in a 32000-byte buffer.
    this(new BufferedInputStream(new FileInputStream(f),
                                 32000));
  }

  public SMFInfoReader(File f, SMFInfoParserCallback callback) 
    throws IOException {
    this(new BufferedInputStream(new FileInputStream(f),
                                 32000),
         callback);
  }

  public SMFInfoReader(ByteArrayInputStream in) {
    this(new BufferedInputStream(in));
  }

  public SMFInfoReader(ByteArrayInputStream in,
                                SMFInfoParserCallback callback) {
    this(new BufferedInputStream(in), callback);
  }

  public SMFInfoReader(BufferedInputStream in) {
    this(in, new SMFInfoParserCallback(new SMFInfo()));
  }

  public SMFInfoReader(BufferedInputStream in,
                                SMFInfoParserCallback callback) {
    this.callback = callback;
    this.parser = new SMFParser(in, callback);
  }

  public void parse() throws IOException {
    parser.parse();
  }

  public SMFInfo getInfo() {
    return callback.getInfo();
  }
}
