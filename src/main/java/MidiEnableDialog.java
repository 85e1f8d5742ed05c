/*
 * Modal dialog that edits which kinds of MIDI messages are displayed, working directly on a
 * MidiEnables object it is handed. The constructor sets each checkbox from the object's current
 * flags. ok writes every checkbox back into that same object and disposes the dialog. Cancel or
 * closing the window disposes it without writing, so the object keeps its old values. Flags that
 * have no checkbox are never touched.
 */
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class MidiEnableDialog extends Dialog implements ActionListener {
    private Checkbox noteOff;
    private Checkbox noteOn;
    private Checkbox keyPress;
    private Checkbox ctrl;
    private Checkbox progChange;
    private Checkbox chPress;
    private Checkbox pitch;
    private Checkbox sysexStart;
    private Checkbox sysexCont;
    private Checkbox sysexEnd;
    private Checkbox clock;

    /**
     * The caller's own object, not a copy, so changes made by ok are seen through the caller's
     * reference.
     */
    private MidiEnables enables;

    private Button okButton;

    public MidiEnableDialog(Frame owner, MidiEnables enables) {
	super(owner, "MIDI Message Filters", true);
	setResizable(false);

	this.enables = enables;

	// One column with as many rows as there are controls.
	InsetPanel pad = new InsetPanel(new GridLayout(0, 1), 6, 6, 0, 6);
	add("North", pad);

	Label title = new Label("Enable Display of:");
	pad.add(title);

	pad.add(noteOff = new Checkbox("Note Offs"));
	pad.add(noteOn = new Checkbox("Note Ons"));
	pad.add(keyPress = new Checkbox("Key Pressure"));
	pad.add(ctrl = new Checkbox("Controllers"));
	pad.add(progChange = new Checkbox("Program Changes and Bank Selects"));
	pad.add(chPress = new Checkbox("Channel Pressure"));
	pad.add(pitch = new Checkbox("Pitch Wheel"));
	pad.add(sysexStart = new Checkbox("Sysex Start"));
	pad.add(sysexCont = new Checkbox("Sysex Data"));
	pad.add(sysexEnd = new Checkbox("Sysex End"));
	pad.add(clock = new Checkbox("Clock (Quarter Notes)"));

	Container box = new InsetPanel(new FlowLayout(FlowLayout.RIGHT), 6, 6, 6, 6);
	add("South", box);

	Button b;
	box.add(b = new Button("Cancel"));
	b.setActionCommand("cancel");
	b.addActionListener(this);

	Button ok;
	okButton = ok = new Button("OK");
	box.add(new ButtonBorder(ok));
	ok.setActionCommand("ok");
	ok.addActionListener(this);

	// Each box starts from its flag; the program change box reads only progChange, even though ok
	// also writes bankSelect from it.
	noteOff.setState(this.enables.noteOff);
	noteOn.setState(this.enables.noteOn);
	keyPress.setState(this.enables.keyPress);
	ctrl.setState(this.enables.ctrl);
	progChange.setState(this.enables.progChange);
	chPress.setState(this.enables.chPress);
	pitch.setState(this.enables.pitchWheel);
	sysexStart.setState(this.enables.sysexStart);
	sysexCont.setState(this.enables.sysexCont);
	sysexEnd.setState(this.enables.sysexEnd);
	clock.setState(this.enables.clock);

	// Closing the window throws away edits in the same way as Cancel.
	addWindowListener(
	    new WindowAdapter() {
		public void windowClosing(WindowEvent evt) {
		    dispose();
		}
	    }
	    );
	pack();

	okButton.requestFocus();
    }

    public void ok() {
	enables.noteOff = noteOff.getState();
	enables.noteOn = noteOn.getState();
	enables.keyPress = keyPress.getState();
	enables.ctrl = ctrl.getState();
	enables.progChange = progChange.getState();
	// The same box drives bankSelect, so after OK the two flags are always equal, even if they
	// differed before.
	enables.bankSelect = progChange.getState();
	enables.chPress = chPress.getState();
	enables.pitchWheel = pitch.getState();
	enables.sysexStart = sysexStart.getState();
	enables.sysexCont = sysexCont.getState();
	enables.sysexEnd = sysexEnd.getState();
	enables.clock = clock.getState();
	dispose();
    }
    public void actionPerformed(ActionEvent e) {
	String cmd = e.getActionCommand();

	if (cmd.equals("ok"))
	    ok();
	else if (cmd.equals("cancel")) {
	    // Disposes without writing any checkbox back to the enables.
	    dispose();
	}
    }
}
