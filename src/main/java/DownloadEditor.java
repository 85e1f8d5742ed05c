/*
 * Shows a modal dialog for editing one DownloadItem's name, type, bank and slot, and writes the
 * edits back to the item only on OK. The constructor fills each field from the item, and changing
 * the type rebuilds the bank list. OK checks the slot before storing the bank and slot as one item
 * number. OK, Cancel, Enter, Escape and closing the window all end in dispose, which records the
 * window position for the next editor; callers read getResult once the modal dialog returns.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Choice;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.ItemSelectable;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Point;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DownloadEditor extends Dialog implements ActionListener, KeyListener, ItemListener {
  public static final int CANCEL = 0;
  public static final int OK = 1;

  /**
   * Owner used when the caller passes a null frame, since the Dialog constructor here needs a
   * Frame.
   */
  private static final Frame dummyFrame = new Frame();
  /**
   * Static, so every editor opens where the last one was closed; dispose updates it.
   */
  private static Point saveLoc = new Point(200, 100);

  private Button okButton;
  private Button cancelButton;
  private Label fileName;
  private Label info;
  private Choice type;
  private Choice bank;
  private TextField item;
  private TextField name;

  /**
   * Starts at 0, which equals CANCEL, so it reads as cancelled until ok stores OK.
   */
  private int result;
  private DownloadItem di;

  public DownloadEditor(Frame frame, DownloadItem di, boolean enabled) {
    super(((frame != null) ? frame : dummyFrame), "Download Destination Editor", true);
    setResizable(false);
    setBackground(Main.getSystemDefaultColor());

    this.di = di;
    
    Container container = new InsetPanel(new BorderLayout(), 4, 4, 4, 4);
    add(container);
    {
      Container c3 = new InsetPanel(new GridLayout(0, 1), 4, 4, 4, 4);
      container.add("North", c3);
      {
        fileName = new Label(new StringBuffer().append("Download Info for File \"").append(di.getFile().getName()).append("\"").toString());
        c3.add(fileName);
        c3.add(new Label("Sequence Name:"));
        name = new TextField(16);
        c3.add(name);
        name.setText(di.getName());
        name.addKeyListener(this);
        c3.add(new Label("Type:"));
        type = new Choice();
        c3.add(type);
        type.add("Pattern");
        type.addItemListener(this);
        type.add("Song");
        // Any type other than 0 shows as Song. This select must run before setupBankChoice, which
        // reads the selected type to decide how many banks to list.
        type.select((di.getType() == 0) ? 0 : 1);
        type.setEnabled(enabled);
        c3.add(new Label("Bank:"));
        bank = new Choice();
        c3.add(bank);
        setupBankChoice();
        // The stored item packs bank and slot as bank * 128 + slot, so item 300 shows bank 2 here
        // and slot 44 below.
        bank.select(di.getItem() / 128);
        bank.setEnabled(enabled);
        c3.add(new Label("Slot:"));
        item = new TextField(3);
        c3.add(item);
        item.setText(Integer.toString(di.getItem() % 128));
        item.addKeyListener(this);
        item.setEnabled(enabled);
      }
      Container c4 = new Panel(new FlowLayout(FlowLayout.RIGHT));
      container.add("South", c4);
      {
        cancelButton = new Button("Cancel");
        c4.add(cancelButton);
        cancelButton.addActionListener(this);
        cancelButton.setActionCommand("cancel");
        okButton = new Button("OK");
        c4.add(new ButtonBorder(okButton));
        okButton.addActionListener(this);
        okButton.setActionCommand("ok");
      }
    }
    pack();
    setLocation(saveLoc.x, saveLoc.y);
    addWindowListener(
      new WindowAdapter() {
        public void windowClosing(WindowEvent we) {
          cancel();
        }
      }
    );
    // Enter and Escape reach keyPressed from the dialog itself and from the name and slot fields,
    // which also have this listener.
    addKeyListener(this);
  }

  public void dispose() {
    saveLoc = getLocation();
    super.dispose();
  }

  /**
   * Rebuilds the bank list from the type Choice, so the type must be selected before this runs.
   */
  private void setupBankChoice() {
    bank.removeAll();
    bank.add("Bank 0");
    bank.add("Bank 1");
    bank.add("Bank 2");
    bank.add("Bank 3");
    // patterns have eight banks, songs only four
    if (type.getSelectedIndex() == 0) {
      bank.add("Bank 4");
      bank.add("Bank 5");
      bank.add("Bank 6");
      bank.add("Bank 7");
    }
    bank.invalidate();
    bank.validate();
  }
  
  public int getResult() {
    return result;
  }
  
  public void actionPerformed(ActionEvent e) {
    String ac = e.getActionCommand();
    if (ac.equals("ok")) {
      ok();
    } else if (ac.equals("cancel")) {
      cancel();
    }
  }

  public void itemStateChanged(ItemEvent e) {
		ItemSelectable ic = e.getItemSelectable();
		Object item = e.getItem();

    
    if (ic == type) {
      // di keeps its type until OK; setupBankChoice reads the type from the Choice.
      setupBankChoice();
    }
	}
  
	private void ok() {    
    int slot;
    try {
      slot = Integer.parseInt(item.getText());
    } catch (NumberFormatException nfe) {
      Toolkit.getDefaultToolkit().beep();
      return;
    }
    // Slot must fit 0..127; a bad or non-numeric entry beeps and returns without closing, leaving
    // the item untouched.
    if (slot < 0 || slot > 127) {
      Toolkit.getDefaultToolkit().beep();
      return;
    }

    di.setType(type.getSelectedIndex());
    di.setRomID(0); // TODO: allow this to be set!
    // Inverse of the split in the constructor: bank 2 and slot 44 give 2 * 128 + 44 = 300.
    di.setItem(bank.getSelectedIndex() * 128 + slot);
    di.setName(name.getText());
  
    result = OK;
		dispose();
	}
	 
  /**
   * Also used by the window-closing handler; the item is left as it was.
   */
  final void cancel() {
    result = CANCEL;
    dispose();
  }

  public void keyPressed(KeyEvent e) {
    switch (e.getKeyCode()) {
    case KeyEvent.VK_ENTER:
      ok();
      break;
    case KeyEvent.VK_ESCAPE:
      cancel();
      break;
    default:
      break;
    }
  }
  public void keyTyped(KeyEvent e) {
  }
  public void keyReleased(KeyEvent e) {
  }

}
