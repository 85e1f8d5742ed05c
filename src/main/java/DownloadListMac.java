/*
 * Accepts Mac drag-and-drop onto the list: while a drag is over it, the drag is accepted if any
 * dragged item carries the HFS file flavor. On drop, each such item becomes a file, and dropFile
 * hands plain files to the downloader's addItem and walks directories recursively. The drop
 * succeeds when at least one file was accepted. The downloader must be set by the constructor or
 * setDragClient before a drop.
 */
import com.apple.mrj.datatransfer.OSTypeFlavor;
import com.apple.mrj.datatransfer.TranslationUtils;
import com.apple.mrj.dnd.Drag;
import com.apple.mrj.dnd.DragEvent;
import com.apple.mrj.dnd.DragListener;

import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

class DownloadListMac extends DownloadList implements DragListener {
  /**
   * The downloader that dropFile uses; setDragClient here replaces it.
   */
  SMFDownloader downloader;
  int recursionDepth = 0;

  public DownloadListMac() {
    this(null);
  }
  
  public DownloadListMac(SMFDownloader downloader) {
    addMouseListener(this);
    this.downloader = downloader;
  }
  
  
  
  public void setDragClient(SMFDownloader downloader) {
    this.downloader = downloader;
  }
  
  // DragListener methods
  
  public boolean dragDropped(DragEvent event) {
    Drag drag = event.getDrag();
    int nItems = drag.getItemCount();
    boolean ok = false;
    for (int i = 0; i < nItems; i++) {
      Transferable item = drag.getItem(i);
      if (item.isDataFlavorSupported(OSTypeFlavor.kTypeHFS)) {
        
        try {
          // Read and conversion errors are printed and skip only this item; the loop goes on with
          // the rest.
          HFSFile file = MacDragAndDropUtils.hfsToFile(TranslationUtils.toByteArray((InputStream)item.getTransferData(OSTypeFlavor.kTypeHFS)));

          recursionDepth = 0; // reset for recursing file system
          ok |= dropFile(file);
        } catch (IOException e) {
          e.printStackTrace();
        } catch (UnsupportedFlavorException e) {
          e.printStackTrace();
        }
      }
    }
    return ok;
  }
  
  public boolean dropFile(File file) {
    boolean ok = false;
    
    if (file.isFile()) {
      // filter SMF files; add to queue
      if (downloader.addItem(file)) {
        ok |= true;
      } else {
        System.err.println("dropped file not a valid SMF: " + file.getName());
        ok |= false;
      }
    } else if (file.isDirectory()) {
      // recurse into all content files
      File dir = file;
      // Each entry is resolved against the directory and dropped in turn, so a folder tree adds
      // every file that addItem accepts.
      String[] files = dir.list();
      for (int i = 0; i < files.length; i++) {
        ok |= dropFile(new File(dir, files[i]));
      }
    } else {
      // report error
      System.out.println("dropped item of unknown type: " + file);
    }
          
    return ok;
  }
  
  public boolean dragEntered(DragEvent event) {
    return canAcceptDrag(event);
  }
  public boolean dragExited(DragEvent event) {
    return canAcceptDrag(event);
  }
  public boolean dragMoved(DragEvent event) {
    return canAcceptDrag(event);
  }
  

  public void mouseEntered(MouseEvent e) {}    
  public void mouseExited(MouseEvent e) {}    
  public void mouseClicked(MouseEvent e) {
  }
  
  public void mouseReleased(MouseEvent e) {
  }    
  
  public void mousePressed(MouseEvent e) {
  }  
  
  
  /**
   * Only the flavor is checked here; whether files are MIDI is decided at drop time by addItem.
   */
  private boolean canAcceptDrag(DragEvent event) {
    Drag drag = event.getDrag();
    int nItems = drag.getItemCount();
    for (int i = 0; i < nItems; i++) {
      Transferable item = drag.getItem(i);
      if (item.isDataFlavorSupported(OSTypeFlavor.kTypeHFS)) {
        return true;
      }
    }
    return false;
  }

}
