import java.awt.AWTEventMulticaster;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.Insets;
import java.awt.ItemSelectable;
import java.awt.Point;
import java.awt.PopupMenu;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

/**
 * A Component with a grid of ItemFields that can be selected individually.
 * In addition, shift-clicking selects a range of ItemFields and
 * control/command-clicking provides non-contiguous selection.
 * A right-click shows the popup menu, if one was added.
 */
class ItemGrid extends InsetPanel implements MouseListener, ItemSelectable {
  public static final int SELECTED = 1;
  public static final int DESELECTED = 2;

  private ItemField currentField = null;
  private ItemListener listeners;

  private PopupMenu popup;
  private int rows, cols;

  private boolean isPressed;
  private ItemField[] fields;
  private boolean multipleMode;

  private ItemField contextField; 

  private ItemField anchorField;


  /**
   * Create a new grid of ItemFields. Provide the desired width of the the
   * ItemFields in characters, the number of rows and columns to arrange
   * in the grid, and whether or not multiple selection is to be supported.
   */
  public ItemGrid(int fieldWidth, int rows, int cols, boolean multipleMode) {
    // margins around the edges of panel
    super(6, 6, 6, 6, 2);
    this.rows = rows;
    this.cols = cols;
    this.multipleMode = multipleMode;

    // Fields are placed with explicit setLocation calls, so no layout manager may reposition them.
    setLayout(null);

    // The insets are read once here; changing them later does not move the fields or the size.
    Insets insets = getInsets();
    int currX, currY;
    currX = currY = 0;

    // ItemField metrics
    int charWidth = 6;
    int height = 14;
    // spacing between ItemFields
    final int dx = 2, dy = 2;

    fields = new ItemField[rows * cols];

    int index = 0;

    for(int j = 0 ; j < cols ; j++) {
      currY = 0;

      for(int i = 0 ; i < rows ; i++) {
        ItemField field = new ItemField(fieldWidth);
        fields[index] = field;
        field.setFont(new Font("Monospaced", Font.PLAIN, 9));
        field.setText(j + "," + i);

        // With fieldWidth 10 each column is 60 pixels wide, so column 2 starts at insets.left +
        // 120 + 2 * 2.
        field.setLocation(insets.left + currX + j * dx, 
                          insets.top + currY + i * dy);

        add(fields[index]);
        field.addMouseListener(this);

        currY += height;
        index++;
      }

      currX += charWidth * fieldWidth;
    }

    validate();
    // With 3 rows the height is 3 * 14 + 2 * 2 plus the top and bottom insets; the width follows
    // the same rule per column.
    setSize(cols * (charWidth * fieldWidth) + insets.left + insets.right + 
            (cols - 1) * dx, 
            rows * height + insets.top + insets.bottom + (rows - 1) * dy);

    addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent e) 
      {
      }
    });
  }

  /**
   * A popup menu to use when a right click is intercepted on a given ItemField.
   */
  public void addPopup(PopupMenu popup) {
    this.popup = popup;
    add(popup);
  }

  /**
   * Add an ItemListener to be notified when an ItemField is selected or
   * deselected.
   */
  public void addItemListener(ItemListener l) {
      listeners = AWTEventMulticaster.add(listeners, l);
  }

  /**
   * Remove an ItemListener.
   */
  public void removeItemListener(ItemListener l) {
      listeners = AWTEventMulticaster.remove(listeners, l);
  }

  /**
   * Get the list of all ItemFields managed by the ItemGrid.
   */
  public ItemField[] getAllFields() 
  {
    // A copy is returned, so callers cannot replace entries in the grid's own array.
    ItemField[] items = new ItemField[rows * cols];
    System.arraycopy(fields, 0, items, 0, fields.length);
    return items;
  }

  /**
   * Return the Objects currently selected in the ItemGrid.
   */
  public Object[] getSelectedObjects() {
    return getSelectedFields();
  }

  /**
   * Get the currently selected ItemFields. 
   */
  public ItemField[] getSelectedFields() {
    // The array is sized to the current selection count, so every slot is filled by the loop
    // below.
    ItemField[] items = new ItemField[getSelectedItems().size()];
    int index = 0;

    for(int i = 0 ; i < fields.length ; i++) {
      ItemField field = fields[i];

      if(field.isSelected()) {
        items[index++] = field;
      }
    }

    return items;
  }

  /**
   * Determine how many ItemFields are selected.
   */
  public int getSelectedItemCount() {
      int count = 0;

      for(int i = 0 ; i < fields.length ; i++) {
          ItemField field = fields[i];

          if(field.isSelected()) {
              count++;
          }
      }

      return count;
  }

  /**
   * Select the item with the given index. De-selects any previously selected
   * item (if multiple selection is not supported).
   */
  public void selectItem(int index) {
      selectItem(index, false);
  }

  /**
   * Select the item with the given index, notifying registered listeners
   * depending on the value of the <b>notify</b> flag.
   * <p>
   * Any previously selected item is de-selected if multiple selection-mode
   * is not enabled.
   */
  public void selectItem(int index, boolean notify) 
  {
    ItemField item = fields[index];

    // In multiple mode this only adds to the selection and never clears other fields; currentField
    // is tracked only in single mode.
    if(multipleMode) {
      select(item, SELECTED, notify);
    }
    else if(item != currentField) {
      if(currentField != null) {
        select(currentField, DESELECTED, notify);
      }

      select(item, SELECTED, notify);
      currentField = item;
    }
  }

  /**
   * Select or De-select the given ItemField, notifying registered listeners
   * depending on the value of the <b>notify</b> flag.
   *
   */
  private void select(ItemField item, int state, boolean notify)
  {
    if(state == SELECTED) {
      // Listeners hear only real state changes; selecting an already selected field, or
      // deselecting an unselected one, sends nothing.
      if(!item.isSelected()) {
        item.select();

        if(notify && listeners != null) {
          ItemEvent event 
            = new ItemEvent(this, 0, item, 
                            ItemEvent.SELECTED);

          listeners.itemStateChanged(event);
        }
      }
    } else {
      if(item.isSelected()) {
        item.deselect();

        if(notify && listeners != null) {
          ItemEvent event 
            = new ItemEvent(this, 0, item, 
                            ItemEvent.DESELECTED);

          listeners.itemStateChanged(event);
        }
      }
    }
  }

  /**
   * Select all the items.
   */
  public void selectAll()
  {
    for(int i = 0 ; i < fields.length ; i++) {
      select(fields[i], SELECTED, true);
    }
  }

  /**
   * Select a range of items.
   */
  public void selectRange(int index1, int index2)
  {
    // Both ends are inclusive and the argument order does not matter.
    if(index2 < index1) {
      int x = index1;
      index1 = index2;
      index2 = x;
    }

    for(int i = index1 ; i <= index2 ; i++) {
      select(fields[i], SELECTED, true);
    }
  }

  /**
   * De-select all items.
   */
  public void deselectAll()
  {
    for(int i = 0 ; i < fields.length ; i++) {
      select(fields[i], DESELECTED, true);
    }
  }

  /**
   * De-select the items outside of the given range.
   */
  public void deselectOutsideRange(int index1, int index2)
  {
    if(index2 < index1) {
      int x = index1;
      index1 = index2;
      index2 = x;
    }

    // Used with selectRange for shift-clicks: afterwards exactly the fields between the two
    // indices, inclusive, are selected.
    for(int i = 0 ; i < fields.length ; i++) {
      if(i < index1 || i > index2) {
        select(fields[i], DESELECTED, true);
      }
    }
  }

  /**
   * Provide a Vector of all ItemFields that are currently selected.
   */
  public Vector getSelectedItems() {
    Vector items = new Vector();

    for(int i = 0 ; i < fields.length ; i++) {
      ItemField item = fields[i];

      if(item.isSelected()) {
        items.addElement(item);
      }
    }

    return items;
  }


  /**
   * Get the index of the currently selected ItemField. This will be
   * the first selected item when multiple selection mode is supported.
   */
  public int getSelectedItem() {
      // The first selected field in column-major order, or -1 when nothing is selected.
      for(int i = 0 ; i < fields.length ; i++) {
          ItemField item = fields[i];

          if(item.isSelected()) {
              return i;
          }
      }

      return -1;
  }

  /**
   * Retrieve the ItemField with the given index.
   */
  public ItemField getItem(int index) {
      return fields[index];
  }

  /**
   * Return the ItemField associated with the inception of the context menu.
   */
  public ItemField getContextField() {
      return contextField;
  }

  /**
   * Determine the index of the given ItemField within the grid.
   */
  public int getIndexOf(ItemField item) {
      // Compares by identity; returns -1 for a field that does not belong to this grid.
      for(int i = 0 ; i < fields.length ; i++) {
          if(fields[i] == item) {
              return i;
          }
      }

      return -1;
  }

  public void mousePressed(MouseEvent e) {
    Object obj = e.getSource();
    int modif = e.getModifiers();
    // The toggle key is Control on Windows and Meta (Command) elsewhere.
    boolean modKey = Application.isWindowsPlatform() ? e.isControlDown() : e.isMetaDown();
    // On Windows AWT reports the right button with the META modifier mask; elsewhere the
    // platform's popup trigger is used.
    boolean isRightButton = Application.isWindowsPlatform() ? 
                            ((modif & Event.META_MASK) != 0) : e.isPopupTrigger();

    isPressed = true;

    if(obj instanceof ItemField) {
      ItemField item = (ItemField)obj;
      Dimension size;

      if(multipleMode) {
        // The toggle key is tested first, so toggle plus Shift toggles rather than extending a
        // range, and a toggle-select does not move the anchor.
        if(modKey) {
          if(!item.isSelected()) {
            select(item, SELECTED, true);
          }
          else {
            select(item, DESELECTED, true);

            // Once the last selection is removed, the next shift-click starts a new range from the
            // clicked field.
            if(getSelectedItemCount() == 0) {
              anchorField = null;
            }
          }
        }
        else {
          // Shift is tested before the right button, so a shift-right-click extends the range and
          // shows no popup.
          if(e.isShiftDown()) {
            if(anchorField == null) {
              if(!item.isSelected()) {
                deselectAll();
                select(item, SELECTED, true);
              }

              // The first shift-click with no anchor only fixes the anchor; later shift-clicks
              // pivot around it.
              anchorField = item;
            }
            else {
              int index1 = getIndexOf(anchorField);
              int index2 = getIndexOf(item);

              deselectOutsideRange(index1, index2);
              selectRange(index1, index2);
            }
          }
          else if(isRightButton) {
            // Without a popup a right-click changes nothing in multiple mode.
            if(popup == null) {
              return;
            }

            contextField = item;

            // Right-clicking a field already selected keeps the whole selection, so the menu can
            // act on all selected fields.
            if(item.isSelected()) {
              if(getSelectedItemCount() == 1) {
                // maybe make selected option into item menu...
                size = item.getSize();
                // The menu opens at the field's lower left corner, just below it.
                popup.show(item, 0, (int)size.getHeight());
              }
              else {
                size = item.getSize();
                popup.show(item, 0, (int)size.getHeight());

              }
            }
            else {
              // Right-clicking an unselected field replaces the selection with that field and
              // makes it the anchor.
              deselectAll();
              select(item, SELECTED, true);
              anchorField = item;

              size = item.getSize();
              popup.show(item, 0, (int)size.getHeight());
            }
          }
          else {
            if(!item.isSelected()) {
              deselectAll();
              select(item, SELECTED, true);
            }

            anchorField = item;
          }
        }
      }
      else {
        if(item != currentField) {
          if(currentField != null) {
            select(currentField, DESELECTED, true);
          }

          select(item, SELECTED, true);
          currentField = item;
        }

        // In single mode the field is selected before the popup opens; contextField is not updated
        // here.
        if(popup != null && isRightButton) {
          size = item.getSize();
          popup.show(item, 0, (int)size.getHeight());
        }
      }
    }
  }

  public void mouseReleased(MouseEvent e) {
    Object obj = e.getSource();
    isPressed = false;

    if(obj instanceof ItemField) {
      ItemField item = (ItemField)obj;
      Point pt = e.getPoint();

      item.contains(pt.x, pt.y);
    }
  }

  public void mouseClicked(MouseEvent e) {
  }

  public void mouseEntered(MouseEvent e) {
  }

  public void mouseExited(MouseEvent e) {
  }


  /**
   * Change the text associated with the ItemField with the given index.
   */
  public void setItemText(int index, String text) {
      fields[index].setText(text);
  }

  /**
   * associate a name with the given ItemField.
   */
  public void setItemName(int index, String name) {
      fields[index].setName(name);
  }


  public Dimension getSize()
  {
    return super.getSize();
  }

  /**
   * The preferred size is the size set in the constructor, so layout managers keep the computed
   * grid size.
   */
  public Dimension getPreferredSize()
  {
    return getSize();
  }

  public boolean isFocusTraversable() 
  {
      return true;
  }
}
