import java.io.File;
import java.io.IOException;

/**
 * A class for parsing an EMF file to get info.
 */
public class EMFInfoReader extends SMFInfoReader {
  /**
   * Never returns null. An IOException yields an empty EMFInfo whose type stays -1.
   */
  public static EMFInfo getEMFInfo(File file) {
    try {
      EMFInfo info = new EMFInfo();
      EMFInfoReader sir = new EMFInfoReader(file, info);
      sir.parse();
      return info;
    } catch (IOException ioe) {
      return new EMFInfo(); // invalid file -- ignore
    }
  }

  public EMFInfoReader(File file, EMFInfo info) throws IOException {
    super(file, new EMFInfoParserCallback(info));
  }
}
