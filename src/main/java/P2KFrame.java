/*
 * Builds the main editor window: a label naming the current MIDI target, then a row of panels that
 * all share one P2KDevice. The device is made from the MIDI system's interpreter and output plus
 * the main device ID, and is opened on the current input and output device IDs. The frame listens
 * for MIDI status changes to refresh the label. Closing the window or choosing the "close" command
 * disposes the frame, which closes the device; any other menu command is passed to Application.
 */
import java.awt.Color;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Label;
import java.awt.MenuBar;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class P2KFrame extends Frame implements ActionListener, MidiSystemStatusListener {
    P2KDevice p2k;

    MenuBar menuBar;
    P2KMainPanel main;
    Label device;

    public P2KFrame() {
	super("P2KFrame");

	setSize(650,475);
	setLocation(75,120);

	setLayout(new FlowLayout());
	setBackground(new Color(102,204,204));

	createMenuBar();

	// set up the interpreters:
	int devID = Main.getMainInstance().getMidiDevice().getDevID();
	
	MidiIn midiIn = MidiSystem.getMidiIn();
	MidiInterpreter midiInterp = MidiSystem.getMidiInterpreter();
	MidiOut midiOut = MidiSystem.getMidiOut();

	p2k = new P2KDevice(midiInterp, midiOut, devID);
	// Opened once here and closed only in dispose, so the frame owns the device for its whole
	// lifetime.
	p2k.open(midiIn.getDeviceID(), midiOut.getDeviceID());	
	
	Container cont0 = new InsetPanel(4,4,4,4,2);
	add(cont0);
	cont0.add(device = new Label("Device: "+
				     MidiSystem.getTargetName()));

	// Every panel gets the same p2k, so they all talk to the one device opened above.
	add(main = new P2KMainPanel(p2k));
	add(new P2KNamePanel(p2k));
	add(new P2KCopyPresetPanel(p2k));
	add(new P2KParmPanel(p2k));
	add(new P2KMultiSelectPanel(p2k));
	add(new P2KPresetPanel(p2k));

	addWindowListener(new P2KFrameWindowListener(this));
	addMouseListener(new MouseAdapter() {
	    public void mouseClicked( MouseEvent evt ) {

	    }
	});
	
	// Registered only after device exists, because midiStatusChanged goes through updateLabels,
	// which writes to that label.
	MidiSystem.addStatusListener(this);
    }

    public void createMenuBar() {
	MenuManager mm = Application.getInstance().getMenuManager();
	
	menuBar = mm.createMenuBar(this);
	
	menuBar.add(mm.createMenu("midi", this));
	menuBar.add(mm.createMenu("window", this));
	menuBar.setHelpMenu(mm.createMenu("help", this));
	
	setMenuBar(menuBar);
    }

    public void updateMenu() {
	
    }

    public void updateLabels() {
	device.setText("Device: "+
		       MidiSystem.getTargetName());
	// The new target name can change the label's width, so the label and then the frame are laid
	// out again to resize it under FlowLayout.
	device.invalidate();
	device.validate();
	validate();
	doLayout();
    }

    public void midiStatusChanged( MidiSystemStatus status ) {
	updateLabels();
    }

    public void actionPerformed( ActionEvent evt ) {
	// Only "close" is handled here; every other command goes to the application-wide handler.
	if (evt.getActionCommand().equals("close")) {
	    dispose();
	} else {
	    Application.getInstance().actionPerformed(evt);
	}
    }
 
    /**
     * The status listener is removed before the device is closed, so no status callback can
     * refresh a frame whose device is already shut.
     */
    public void dispose() {
	System.out.println("P2KFrame.dispose");
	MidiSystem.removeStatusListener(this);
	p2k.close();
	super.dispose();
    }

}
