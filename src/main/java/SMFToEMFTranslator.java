/*
 * Connects a filter over the input to an EMF-translating writer on the output.
 */
import java.io.InputStream;
import java.io.OutputStream;

public class SMFToEMFTranslator extends SMFFilter {
   public SMFToEMFTranslator(InputStream in, OutputStream out) {
      super(in, new SMFFilterCallback(new EMFTranslatingWriter(out)));
   }
}
