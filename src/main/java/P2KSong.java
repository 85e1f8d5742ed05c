/**
 * holds the data for a P2K song.
*/
class P2KSong implements Cloneable {
  /**
   * A bank of -1 marks the song invalid; isValid checks only this field.
   */
  int bank = -1;
  int item = -1;

  public Object clone() {
    return new P2KSong();
  }

  public void invalidate() {
    bank = -1;
  }

  public boolean isValid() {
    return bank != -1;
  }
}
