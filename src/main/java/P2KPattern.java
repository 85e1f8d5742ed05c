/**
 * holds the data for a P2K pattern.
*/
class P2KPattern implements Cloneable {
  /**
   * A bank of -1 marks the pattern invalid; isValid checks only this field.
   */
  int bank = -1;
  int item = -1;
  int length;
  byte[] data;

  public Object clone() {
    return new P2KPattern();
  }

  public void invalidate() {
    bank = -1;
  }

  public boolean isValid() {
    return bank != -1;
  }
}
