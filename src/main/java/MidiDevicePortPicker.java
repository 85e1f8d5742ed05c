/*
 * Modal dialog that lets the user choose a MIDI input port, an output port and a device ID. The
 * static display method fills both choices from the given ports, shows the single shared instance
 * and returns whether OK was accepted. The caller then reads the chosen values through the static
 * getters, which return -1 before display has ever run. Each port keeps an array of device IDs
 * that maps a choice's selected index back to an ID, with index 0 ("None") meaning -1.
 */
import java.awt.Button;
import java.awt.Choice;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * A generic MidiDevice port and ID picker
 */
public class MidiDevicePortPicker
    extends Dialog
    implements ActionListener, KeyListener
{
    /**
     * Created lazily by the first display call and reused afterwards, so field values carry over
     * between displays.
     */
    private static MidiDevicePortPicker instance = null;
    /**
     * Hidden frame that serves only as the owner the Dialog constructor requires.
     */
    private static Frame dummyParent = new Frame();

    /**
     * True only after ok accepts the input; cancel, the cancel key and closing the window set it
     * false.
     */
    private boolean result;
    private Choice inputChoice;
    private Choice outputChoice;
    private int inPortID;
    private int outPortID;
    private int devID; 
    private TextField devIDText;
    /**
     * Device IDs in the order their names follow "None" in the matching choice, so choice index n
     * maps to entry n-1.
     */
    private short[] inList;
    private short[] outList;

    private MidiDeviceInfo deviceInfo = new MidiDeviceInfo();

    public static boolean display(MidiIn in, MidiOut out, int inID, int outID, int devID) {
	if (instance == null)
	    instance = new MidiDevicePortPicker();

	// The given IDs are stored before showing, so after a cancel the getters still report these
	// values unchanged.
	instance.inPortID = inID;
	instance.outPortID = outID;
	instance.devID = devID;

	instance.inList  = instance.setup(in, instance.inputChoice, inID);
	instance.outList  = instance.setup(out, instance.outputChoice, outID);
	instance.devIDText.setText(Integer.toString(devID));

	instance.setSize(275, 145);
	// The dialog is modal, so this call blocks until ok or cancel hides it; result then holds the
	// outcome.
	instance.show();
	return instance.result;
    }

    private MidiDevicePortPicker() {
	super(dummyParent, "Device Configuration", true);

	setResizable(false);

	// Three rows of label and control in two columns.
	Container inset = new InsetPanel(new GridLayout(3, 2), 6, 6, 0, 6);
	add("Center", inset);

	inset.add(new Label("Input Port: "));
	inset.add(inputChoice = new Choice());

	inset.add(new Label("Output Port: "));
	inset.add(outputChoice = new Choice());

	inset.add(new Label("Device ID: "));
	inset.add(devIDText = new TextField("00"));
	// Lets Enter accept and the cancel key dismiss while the ID field has focus.
	devIDText.addKeyListener(this);

	Container box = new InsetPanel(new FlowLayout(FlowLayout.RIGHT), 0, 6, 0, 6);
	add("South", box);

	Button b;

	box.add(b = new Button("Cancel"));
	b.setActionCommand("cancel");
	b.addActionListener(this);

	Button ok = new Button("OK");
	ok.setActionCommand("ok");
	ok.addActionListener(this);		// send the ok command straight here

	box.add(new ButtonBorder(ok));

	addWindowListener(
	    new WindowAdapter() {
		public void windowClosing(WindowEvent evt) {
		    // Closing the window counts as a cancel, so display returns false.
		    cancel();
		}
	    }
	    );

	pack();
	setLocation(300, 200);
	setSize(250, 130);
    }

    public void show() {
	super.show();
    }

    /**
     * Index 0 is always "None", so the n-th device whose info was read appears at index n+1 and its
     * ID is list entry n. If the ID list cannot be read, only "None" is offered, and the array
     * returned still has count entries.
     */
    short[] setup(MidiPort port, Choice ch, int currID) {
	// Clearing first stops names from an earlier display from staying in the list.
	ch.removeAll();
	ch.add("None");

	int count = port.GetDeviceCount();
	short[] list = new short[count];
	MidiError err = port.GetDeviceIDList(list);
	if (err == MidiError.kNoErr) {
	    for (int i = 0; i < count; ++i) {
		err = port.GetDeviceInfo(list[i], deviceInfo);
		if (err == MidiError.kNoErr) {
		    // Compacts successful IDs toward the front so they line up with the choice items: with
		    // IDs 5, 8, 9 where info for 8 fails, the choice holds None, name of 5, name of 9 and
		    // the list becomes 5, 9, 9, so index 2 maps to entry 1, which is 9.
		    list[ch.getItemCount() - 1] = list[i];
		    ch.add(deviceInfo.getName());
		    // Selects the entry whose ID matches the current one; if none matches, "None" stays
		    // selected.
		    if (list[i] == currID)
			ch.select(ch.getItemCount() - 1);
		}
		else {
		    System.err.println("unable to get device info: " + err);
		}
	    }
	}
	else {
	    System.err.println("unable to get device list: " + err);
	}

	return list;
    }

    public static int getInputChoice() {
	if (instance == null) return -1;

	return instance.inPortID;
    }
    public static int getOutputChoice() {
	if (instance == null) return -1;

	return instance.outPortID;
    }

    public static int getDevID() {
	if (instance == null) return -1;

	return instance.devID;
    }

    public void actionPerformed(ActionEvent e) {
	String cmd = e.getActionCommand();

	// Any other command goes to the application's menu manager.
	if (cmd.equals("ok"))
	    ok();
	else if (cmd.equals("cancel"))
	    cancel();
	else
	    Application.getInstance().getMenuManager().actionPerformed(e);
    }

    private void ok() {
	int id = -1;
	try {
	    // Text that is not a whole number beeps and returns, leaving the dialog open and nothing
	    // changed.
	    id = Integer.parseInt(devIDText.getText());
	}
	catch (NumberFormatException e) {
	    Toolkit.getDefaultToolkit().beep();
	    return;
	}

	// Only 0 through 127 is accepted; for example "128" beeps and the dialog stays open.
	if ((id < 0) || (id > 127)) {
	    Toolkit.getDefaultToolkit().beep();
	    return;
	}

	devID = id;

	int choice;
	choice = inputChoice.getSelectedIndex();
	// Index 0 is "None" and gives -1; index 2 gives entry 1 of the list.
	if (choice > 0)
	    inPortID = inList[choice - 1];
	else
	    inPortID = -1;

	choice = outputChoice.getSelectedIndex();
	if (choice > 0)
	    outPortID = outList[choice - 1];
	else
	    outPortID = -1;
	result = true;
	// Hiding the dialog ends the blocking show in display.
	setVisible(false);
    }
    final void cancel() {
	result = false;
	setVisible(false);
    }


    public void keyPressed(KeyEvent e) {
	int keyCode = e.getKeyCode();
	// Only Enter and the cancel key act; other keys reach the text field as usual.
	switch (keyCode) {
	case KeyEvent.VK_CANCEL:
	    cancel();
	    break;
	case KeyEvent.VK_ENTER:
	    ok();
	    break;
	default:
	    break;
	}
    }
    public void keyTyped(KeyEvent e) {}
    public void keyReleased(KeyEvent e) {}
}
