/**
 * The first part of a preset packet holds the header.
 */
class P2KPresetHeader {
  /**
   * Plain holder; nothing shown here fills or checks these counts.
   */
  int presetNum;
  int numBytes;
  int numPresetCommonParms;
  int numReservedParms;
  int numEffectsParms;
  int numLinkParms;
  int numLayers;
  int numLayerParms;
  int numFilterParms;
  int numLFOParms;
  int numEnvParms;
  int numCordParms;
  int romID;
}
