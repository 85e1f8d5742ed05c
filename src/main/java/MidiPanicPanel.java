/*
 * Panel of three buttons that each send one controller number (120, 121 or 123, as labelled) with
 * value 0 to every MIDI channel through the shared midiOut.
 */
import java.awt.Button;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MidiPanicPanel extends InsetPanel {
    MidiOut midiOut;
    ParmField ch;
    ParmField ctrl, value;

    public MidiPanicPanel(MidiOut midiOut) {
	super(4,4,4,4,BEVELED_BORDER);
	this.midiOut = midiOut;
	Button b;
// panic
	add(b = new Button("ALL Sound Off (120)"));
	b.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		// Channels are zero-based, so the loop covers all 16 channels, 0 through 15.
		for (int i=0; i<16; i++) {
		    MidiPanicPanel.this.midiOut.writeController(i,120,0);
		}
	    }
	});
	add(b = new Button("Reset ALL Ctrls (121)"));
	b.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		for (int i=0; i<16; i++) {
		    MidiPanicPanel.this.midiOut.writeController(i,121,0);
		}
	    }
	});
	add(b = new Button("ALL Notes Off (123)"));
	b.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		for (int i=0; i<16; i++) {
		    MidiPanicPanel.this.midiOut.writeController(i,123,0);
		}
	    }
	});
    }
}
