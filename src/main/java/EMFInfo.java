/**
 * SMF info plus pattern/song type, ROM ID and item number. DownloadItem reads type -1 as "no info
 * found".
 */
public class EMFInfo extends SMFInfo {
  private int type = -1; // -1 until a type is known
  private int romID;
  private int item;

  public EMFInfo() {
    super();
  }

  /** Sets the type of file: pattern or song. */
  public void setType(int type) {
    this.type = type;
  }
  public int getType() {
    return type;
  }
  public void setRomID(int romID) {
    this.romID = romID;
  }
  public int getRomID() {
    return romID;
  }
  public void setItem(int item) {
    this.item = item;
  }
  public int getItem() {
    return item;
  }
}
