/**
 * holds the data for a P2K preset.
*/
class P2KPreset implements Cloneable {

  /**
   * A romID of -1 marks the preset invalid; invalidate resets only this field, so item, name and
   * layers keep their old values.
   */
  int romID = -1;
  int item = -1;
  String name = "<null preset>";
  P2KLayer layers[];

  public void invalidate() {
    romID = -1;
  }

  public boolean isValid() {
    return romID != -1;
  }

  public void copy(P2KPreset src) {
  }

  public Object clone() {
    return new P2KPreset();
  }

  /**
   * Replaces any earlier layers array with numLayers new layers whose filter, LFO and envelope
   * fields start null; zero gives an empty array.
   */
  public void setNumLayers(int numLayers) {
    layers = new P2KLayer[numLayers];
    for (int i = 0; i < numLayers; i++) {
      layers[i] = new P2KLayer();
    }
  }

  public class P2KLayer {
    P2KFilter filter;
    P2KLFO lfo1;
    P2KLFO lfo2;
    P2KEnvelope volEnv; // volume envelope
    P2KEnvelope filtEnv; // filter envelope
    P2KEnvelope auxEnv; // aux envelope
  }

  public class P2KFilter {
  }

  public class P2KLFO {
  }

  public class P2KEnvelope {
  }

  public class P2KCord {
  }
}
