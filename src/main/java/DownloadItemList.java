/*
 * Keeps DownloadItems in a Vector behind typed add, get, index and remove methods; getItems copies
 * the current elements into a new array of exactly that size.
 */
import java.util.Vector;

class DownloadItemList extends Vector {
  public DownloadItemList() {
    super();
  }

  public void add(DownloadItem item) {
    addElement(item);
  }
  public DownloadItem getItem(int index) {
    return (DownloadItem) elementAt(index);
  }
  public int getItemIndex(DownloadItem item) {
    return indexOf(item);
  }
  public void remove(DownloadItem item) {
    removeElement(item);
  }
  public void removeAll() {
    removeAllElements();
  }

  DownloadItem[] getItems() {
    DownloadItem[] result = new DownloadItem[size()];
    copyInto(result);
    return result;
  }
}
