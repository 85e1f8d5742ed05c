/*
 * Separate window for editing a multi setup. It builds its own P2KDevice from the MIDI system's
 * current interpreter and output and the main device ID, hands that device to a 32-channel
 * P2KMultiPanel, and then opens it on the current input and output devices. Closing the window or
 * choosing the "close" command disposes the frame, which closes the device; other menu commands go
 * to Application.
 */
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.MenuBar;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class P2KMultiFrame extends Frame implements ActionListener {

    MidiInterpreter midiInterp;
    MidiIn midiIn;
    MidiOut midiOut;

    P2KDevice p2k;

    public P2KMultiFrame() {
	super("P2K Multi");

	setBackground(new Color(102,204,204));
	setLayout(new FlowLayout());
	setSize(800,400);
	setLocation(95,150);

	createMenuBar();

	// set up the interpreters:
	int devID = Main.getMainInstance().getMidiDevice().getDevID();
	
	midiIn = MidiSystem.getMidiIn();
	midiInterp = MidiSystem.getMidiInterpreter();
	midiOut = MidiSystem.getMidiOut();

	p2k = new P2KDevice(midiInterp, midiOut, devID);


	// 32 sets how many channel rows the panel builds and how many channels its Sync reads.
	add(new P2KMultiPanel(p2k, 32,
			      midiInterp, midiOut));

	addWindowListener(new P2KMultiFrameWindowListener(this));

    	// Opened after the panel is in place; dispose is the only place that closes it.
    	p2k.open(midiIn.getDeviceID(), midiOut.getDeviceID());

    }

   public void createMenuBar() {
	MenuManager mm = Application.getInstance().getMenuManager();
	MenuBar mb;
	mb = mm.createMenuBar(this);
	mb.add(mm.createMenu("midi", this));
	mb.add(mm.createMenu("window", this));
	mb.setHelpMenu(mm.createMenu("help", this));
	setMenuBar(mb);
   }

    
    public void actionPerformed( ActionEvent evt ) {
	if (evt.getActionCommand().equals("close")) {
	    dispose();
	} else {
	    Application.getInstance().actionPerformed(evt);
	}
    }
    
    public void dispose() {
	System.out.println("P2kMultiFrame.dispose");
	p2k.close();
	super.dispose();
    }

}
