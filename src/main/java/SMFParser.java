import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a Standard MIDI File and hands each of its parts to an SMFParserCallback.
 */
public class SMFParser {
   private InputStream in;
   private SMFParserCallback callback;
   private boolean closeWhenDone;

   public SMFParser(InputStream in, SMFParserCallback callback) {
      this.in = in;
      this.callback = callback;
   }

   public SMFParser(File file, SMFParserCallback callback) throws IOException {
      this(new FileInputStream(file), callback);
      closeWhenDone = true;
   }

   public void parse() throws IOException {
      throw new IOException("SMFParser: parsing is not written yet");
   }
}
