/**
 * These should be implemented by the callback passed to the P2KSysexParser.
 */
class P2KSysexParserCallback {
  /**
   * Every handler here does nothing; a subclass overrides only the messages it wants.
   */
  public void handleSysexStart(int deviceID) {
  }

  public void handleParmValue(int p2kParmNum, int value) {
  }

  public void handlePresetName(int presetNum, int romID, String name) {
  }

  public void handleInstrumentName(int instrNum, int romID, String name) {
  }

  /**
   * For every name type the parser passes its romID value as the second argument, whatever name
   * that parameter has here.
   */
  public void handleArpName(int arpPatternNum, int instrNum, String name) {
  }

  public void handleSetupName(int setupNum, int gmMode, String name) {
  }

  public void handleDemoName(int demoNum, int osVer, String timeStamp) {
  }

  public void handleRiffName(int riffNum, int riffIndex, String name) {
  }

  public void handlePatternName(int patNum, int song0SetupNum, String name) {
  }

  public void handleSongName(int songNum, int bank, String name) {
  }

  public void handleHardwareConfig(P2KHardwareConfig config) {
  }

  public void handleMultimodeMap(P2KMultimodeMap map) {
  }

  public void handleMultiSetup(P2KMultiSetup setup) {
  }

  public void handlePresetHeader(boolean closedLoop, byte[] presetHeader) {
  }

  public void handlePresetData(boolean closedLoop, byte[] presetData) {
  }

  public void handleEOF() {
  }
}
