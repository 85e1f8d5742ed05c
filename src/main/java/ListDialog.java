/*
 * Modal dialog that shows a list of strings above a row of buttons and leaves its result in
 * getSelectedIndex once show returns. Clicks, double-clicks and keys all end in ok(), which
 * records the list's selection, or cancel(), which records -1; both then hide the dialog.
 * Registered ListDialogListeners hear every button press and every user select or deselect. When
 * autoEnableOKMode is on, the OK button's enabled state follows whether the list has a selection.
 * setOKButton and setCancelButton give those roles to buttons by index, and this must happen
 * before either role has any effect.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.ItemSelectable;
import java.awt.List;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.security.InvalidParameterException;
import java.util.Enumeration;
import java.util.Vector;

/** 
 * A modal List Dialog with one or more buttons.
 * <p>
 * By default, the ListDialog has a cancel and an OK button (using the OK
 * Button is equivalent to a default button).
 * <p>
 * You can also set up additional buttons (e.g. "Add").
 * Extra buttons don't terminate the ListDialog unless they correspond to the
 * OK button or the cancel button.
 */
class ListDialog extends Dialog implements ActionListener, ItemListener,
KeyListener
{
  /**
   * Both constants are -1; NO_BUTTON in okButtonNum or cancelButtonNum means no button has that
   * role, and each path checks for it before indexing buttons.
   */
  public static final int NO_SELECTION = -1, NO_BUTTON = -1;
  /**
   * One shared hidden frame is used as the owner whenever a null parent is passed, so the dialog
   * always has a non-null owner.
   */
  private static final Frame dummyParent = new Frame();
  Button[] buttons;
  private String[] buttonNames;
  private int numButtons;
  int cancelButtonNum;
  int okButtonNum;
  List list;
  /**
   * The dialog's result: written only by ok() or cancel(), and -1 until one of them runs.
   */
  private int selectedIndex = -1;
  /**
   * Last index reported as selected, kept so a later deselect event can tell listeners which index
   * was dropped; reset to -1 after that.
   */
  private int selectedItem = -1;
  private boolean autoLocate = true;
  private String[] items;
  private Vector listeners = new Vector();
  
  boolean autoEnableOKMode = false; // by default no auto-control of default

  /** 
   * Create a modal ListDialog with the given owner, title and items.
   * <p>
   * The ListDialog has OK and Cancel buttons by default.
   */
  public ListDialog(Frame parent, String title, String[] items)
  {
      // Buttons are laid out in this order, so index 0 is Cancel and index 1 is OK; the role
      // setters must follow this() because they index the buttons array it builds.
      this(parent, title, items, new String[] { "Cancel", "OK" });
      setOKButton(1);
      setCancelButton(0);
      setAutoEnableOKMode(true);
  }

  /** 
   * Create a modal ListDialog with the given buttons. No button is the OK
   * or cancel button until designated.
   *
   * @see #setOKButton
   * @see #setCancelButton
   */
  public ListDialog(Frame parent, String title, String[] items, 
                    String buttonNames[]) 
  {
    super(parent == null ? dummyParent : parent, title, true);
    setResizable(true);
    this.buttonNames = buttonNames;
    numButtons = buttonNames.length;

    // An empty button array is rejected with InvalidParameterException.
    if(numButtons < 1) {
      throw new InvalidParameterException("there must be at least one "+
					  "button defined in DialogList");
    }

    okButtonNum = NO_BUTTON;
    cancelButtonNum = NO_BUTTON;

    Container listPane = new InsetPanel(new BorderLayout(), 4, 4, 3, 4);
    add("Center", listPane);
    // Shows 15 rows, with single selection only.
    list = new List(15, false);
    list.addActionListener(this);
    list.addItemListener(this);
    list.setBackground(Color.white);

    listPane.add(list);

    // When nothing is selected, Up, Left, Right or Tab selects the first item and Down selects the
    // last; for example, with 5 items Down selects index 4. The key is consumed only in that case,
    // so normal list navigation is left alone otherwise.
    list.addKeyListener(new KeyAdapter() 
    {
      public void keyPressed(KeyEvent e) 
      {
        int code = e.getKeyCode();

        switch(code) {
        case KeyEvent.VK_UP:
        case KeyEvent.VK_LEFT:
        case KeyEvent.VK_RIGHT:
        case KeyEvent.VK_TAB:
          if (list.getSelectedIndex() < 0 && list.getItemCount() > 0) {
            list.select(0);
            // This selection is made in code, not by a user click, so in auto mode the OK button
            // is enabled here directly.
            if (autoEnableOKMode) enableOKButton(true);
            e.consume();
          }
          break;

        case KeyEvent.VK_DOWN:
          if (list.getSelectedIndex() < 0 && list.getItemCount() > 0) {
            list.select(list.getItemCount() - 1);
            if (autoEnableOKMode) enableOKButton(true);
            e.consume();
          }
          break;

        case KeyEvent.VK_ENTER:
          // only acts when the OK button is enabled
          if (okButtonNum != NO_BUTTON && buttons[okButtonNum].isEnabled()) {
            ok();
          }
          // Enter and Escape are consumed even when the matching button is disabled.
          e.consume();
          break;

        case KeyEvent.VK_CANCEL:
        case KeyEvent.VK_ESCAPE:
          // only acts when the Cancel button is enabled
          if (cancelButtonNum != NO_BUTTON && buttons[cancelButtonNum].isEnabled()) 
	    {
              cancel();
            }
          e.consume();
          break;

        }
      }
    });

    Container buttonPane = new InsetPanel(new FlowLayout(FlowLayout.RIGHT), 3, 6, 6, 6);
    add("South", buttonPane);
    buttons = new Button[numButtons];

    // A button's position in the array matches buttonNames and is the number passed to
    // buttonPressed.
    for(int i = 0 ; i < numButtons ; i++) {
      Button b = new Button(buttonNames[i]);
      buttons[i] = b;
      b.addActionListener(this);
      b.addKeyListener(this);
      buttonPane.add(b);
    }

    // A null items array leaves the list empty.
    setItems(items);

    list.requestFocus();

    addWindowListener(new WindowAdapter() 
    {
      public void windowClosing(WindowEvent e) 
      {
        // Closing the window counts as cancel, so getSelectedIndex returns -1.
        cancel();
      }

      public void windowActivated(WindowEvent e)
      {
        if (autoEnableOKMode) 
	  {
	    // On activation, OK is enabled if a cancel button is designated or the list already has a
	    // selection.
	    enableOKButton(cancelButtonNum != NO_BUTTON || list.getSelectedIndex() >= 0);
	  }
      }
    });

    pack();

    // This fixed size replaces the size pack just computed.
    setSize(425, 250);
  }


  public void show()
  {
      if(autoLocate) {
          Dimension parentSize, mySize;

          parentSize = getToolkit().getScreenSize();
          mySize = getSize();

          // The dialog is centered horizontally and placed a third of the way down the screen; for
          // example, a 1280x1024 screen and a 425x250 dialog give (427, 258).
          setLocation((parentSize.width - mySize.width) / 2, 
                      (parentSize.height - mySize.height) / 3);
      }

      super.show();
  }

  public void setItems(String items[])
  {
      if(items == null)
	  return;
      
      // Replaces the current contents; a null array leaves them unchanged.
      list.removeAll();

      for(int i = 0 ; i < items.length ; i++) {
	  list.add(items[i]);
      }
  }

  public void addItem(String item)
  {
    if(item == null)
      return;

    list.add(item);
  }

  public void removeAllItems()
  {
    list.removeAll();
  }

  public void setListFont(Font font)
  {
    list.setFont(font);
  }

  public void setOKButton(int num)
  {
    // OK must be a real button index; unlike setCancelButton, NO_BUTTON is rejected here.
    if(num < 0 || num > buttons.length - 1) {
      throw new InvalidParameterException("out of range index in " +
					  "ListDialog.setOKButton: " + 
					  num);
    }

    this.okButtonNum = num;
  }

  public void setCancelButton(int num)
  {
    // NO_BUTTON is accepted, which clears the cancel role.
    if((num != NO_BUTTON) && (num < 0 || num > buttons.length - 1)) {
      throw new InvalidParameterException("out of range index in " +
					  "ListDialog.setCancelButton: " + 
					  num);
    }

    this.cancelButtonNum = num;
  }
  
  final void enableOKButton(boolean enabled)
  {
    // Does nothing when no OK button is designated.
    if(okButtonNum != NO_BUTTON) {
      enableButton(okButtonNum, enabled);
    }
  }

  private void enableButton(int num, boolean enabled) 
  {
    if(num < 0 || num > buttons.length - 1) {
      throw new InvalidParameterException("out of range index in " +
					  "ListDialog.enableButton: " +
					  num);
    }

    buttons[num].setEnabled(enabled);
  }

  public void setAutoEnableOKMode(boolean mode) 
  {
    autoEnableOKMode = mode;
  }

  public void setAutoLocate(boolean autoLocate) 
  {
    this.autoLocate = autoLocate;
  }
  
  /**
   * Key handler attached to every button: Enter acts as OK and VK_CANCEL acts as cancel, each only
   * while that button is enabled.
   */
  public void keyPressed(KeyEvent e)
  {
      switch (e.getKeyCode()) {
      case KeyEvent.VK_CANCEL:
          if (cancelButtonNum != NO_BUTTON && buttons[cancelButtonNum].isEnabled()) cancel();
	  break;
  
      case KeyEvent.VK_ENTER:
          if (okButtonNum != NO_BUTTON && buttons[okButtonNum].isEnabled()) ok();
          break;
      }
  }

  public void keyReleased(KeyEvent e)
  {
  }

  public void keyTyped(KeyEvent e)
  {
  }
  
  /**
   * Handle action events from the individual buttons.
   */
  public void actionPerformed(ActionEvent e) 
  {
    Object obj = e.getSource();

    if(obj instanceof Button) {
      int num = -1;

      for(int i = 0 ; i < numButtons ; i++) {
	if(obj == buttons[i]) {
	  num = i;
	  break;
	}
      } 

      // Listeners hear the press, OK and Cancel included, before ok() or cancel() can hide the
      // dialog.
      Enumeration elements = listeners.elements();

      while(elements.hasMoreElements()) {
	((ListDialogListener)elements.nextElement()).buttonPressed(num);
      }

      // OK takes precedence if the same index holds both roles; other buttons only notify
      // listeners and leave the dialog open.
      if(okButtonNum != NO_BUTTON && obj == buttons[okButtonNum]) {
        if(buttons[okButtonNum].isEnabled()) {
          ok();
	}
      }
      else if(cancelButtonNum != NO_BUTTON && 
              obj == buttons[cancelButtonNum]) {
        if(buttons[cancelButtonNum].isEnabled()) {
          cancel();
	}
      }

      return;
    }
    else if(obj == list) {
      if(okButtonNum != NO_BUTTON && buttons[okButtonNum].isEnabled()) {
        ok();
      }

      return;
    }
    
    // Any other source is only logged to standard error.
    System.err.println("unhandled ListDialog.action.source: " + 
		       obj.toString());
  }


  /**
   * Interface method for ItemListener.
   */
  public void itemStateChanged(ItemEvent e) 
  {
    ItemSelectable sel = e.getItemSelectable();
    int state = e.getStateChange();

    if(sel == list) {
      int num = list.getSelectedIndex();
      // In auto mode, the OK button's enabled state follows whether the list has a selection after
      // the change.
      if(autoEnableOKMode) enableOKButton(num >= 0);

      switch(state) {
      case ItemEvent.SELECTED : 
	// Remember this index so a later DESELECTED event can report it.
	selectedItem = num;

	Enumeration elements = listeners.elements();

	while(elements.hasMoreElements()) {
	  ((ListDialogListener)elements.nextElement()).itemSelected(num);
	}
	break;

      case ItemEvent.DESELECTED : 
	elements = listeners.elements();

	// Reports the remembered index rather than the list's current selection, which may already be
	// -1.
	while(elements.hasMoreElements()) {
	  ((ListDialogListener)elements.nextElement()).itemDeselected(selectedItem);
	}

	selectedItem = -1;
	break;
      }
    }
  }

  /** 
   * Return the index of the selected item (-1 if nothing was selected).
   */
  public int getSelectedIndex()
  {
    return selectedIndex;
  }

  final void ok() 
  {
    // Reads the list's selection at this moment, which is -1 if nothing is selected; hiding the
    // modal dialog returns control to the caller of show.
    selectedIndex = list.getSelectedIndex();
    setVisible(false);
  }

  final void cancel() 
  {
    selectedIndex = -1;
    setVisible(false);
  }

  public void addListener(ListDialogListener listener)
  {
    listeners.addElement(listener);
  }

  public void removeListener(ListDialogListener listener)
  {
    listeners.removeElement(listener);
  }

  public Dimension getMinimumSize()
  {
    // Width never goes below 350; height stays at the current value.
    return new Dimension(350, getSize().height);
  }
}
