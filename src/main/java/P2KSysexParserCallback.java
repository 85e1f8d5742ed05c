/**
 * These should be implemented by the callback passed to the P2KSysexParser.
 */
class P2KSysexParserCallback {
  /**
   * Every handler here has an empty body, so a subclass overrides only the events it needs and the
   * rest are ignored. P2KSysexParser calls this first for each packet that passes its header
   * checks.
   */
  public void handleSysexStart(int deviceID) {
  }

  /**
   * The parser passes the value it read with readShort, widened to int.
   */
  public void handleParmValue(int p2kParmNum, int value) {
  }

  public void handlePresetName(int romID, int item, String name) {
  }

  public void handleInstrumentName(int romID, int item, String name) {
  }

  public void handleArpName(int romID, int item, String name) {
  }

  public void handleSetupName(int romID, int item, String name) {
  }

  public void handleDemoName(int romID, int item, String name) {
  }

  public void handleRiffName(int romID, int item, String name) {
  }

  public void handlePatternName(int romID, int item, String name) {
  }

  public void handleSongName(int romID, int item, String name) {
  }

  public void handleHardwareConfig(P2KHardwareConfig config) {
  }

  public void handleMultimodeMap(P2KMultimodeMap map) {
  }

  public void handleMultiSetup(P2KMultiSetup setup) {
  }

  /**
   * The array holds the bytes between the dump sub-command and the end-of-sysex byte, excluding
   * both.
   */
  public void handlePresetHeader(boolean closedLoop, byte[] presetHeader) {
  }

  public void handlePresetData(boolean closedLoop, byte[] presetData) {
  }

  public void handleEOF() {
  }
}
