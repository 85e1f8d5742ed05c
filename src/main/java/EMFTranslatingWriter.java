/*
 * Writes MIDI through SMFTimeTranslatingWriter with a fixed target resolution of 384 PPQN, and
 * drops lyric meta events when filterLyric is set.
 */
import java.io.IOException;
import java.io.OutputStream;

public class EMFTranslatingWriter extends SMFTimeTranslatingWriter {
  private static final int newPPQN = 384;

  private boolean filterLyric = false;
    
  public EMFTranslatingWriter(OutputStream os, int oldPPQN) {
    super(os, newPPQN);
  }

  public EMFTranslatingWriter(OutputStream os) {
    super(os, newPPQN);
  }

  public void stringEvent(int deltaTime, int metaType, String eventData) throws IOException {
    if (metaType == META_LYRIC && filterLyric) {
      return;
    }
    super.stringEvent(deltaTime, metaType, eventData);
  }
}
