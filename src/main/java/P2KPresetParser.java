/**
 * Stateful Preset Sysex parser.
 */
class P2KPresetParser extends P2KSysexParserCallback {
  /**
   * Each parser owns one header object and one preset object, created with it and kept for its
   * whole lifetime.
   */
  private P2KPresetHeader presetHeader = new P2KPresetHeader();
  private P2KPreset inPreset = new P2KPreset();

  public P2KPresetParser(int deviceID, P2KPresetParserCallback callback) {
  }

  public void handlePresetHeader(boolean closedLoop, byte[] data) {
  }

  public void handlePresetData(boolean closedLoop, byte[] data) {
  }
}
