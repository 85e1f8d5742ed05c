public class EMFInfoParserCallback extends SMFInfoParserCallback {
  EMFInfo info;

  public EMFInfoParserCallback(EMFInfo info) {
    super(info);
    this.info = info;
  }

  /**
   * Text events starting "pattern:" or "song:" are recognized, but type, ROM ID and item are never
   * set here.
   */
  public void handleTextEvent(String text) {
    if (text.startsWith("pattern:")) {
       // bank and item numbers are not parsed
    } else if (text.startsWith("song:")) {
          // bank and item numbers are not parsed
    }
  }
}
