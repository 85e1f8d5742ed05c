/*
 * Builds a bevelled panel with a Send button and three ParmFields labelled Ch:, Ctrl: and Value:.
 * Pressing Send reads the three fields and writes them as one controller message through the
 * MidiOut passed to the constructor.
 */
import java.awt.Button;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MidiModeMessagePanel extends InsetPanel {
	MidiOut midiOut;
	ParmField ch, ctrl, value;
	
	public MidiModeMessagePanel (MidiOut midiOut) {
		super (4, 4, 4, 4, BEVELED_BORDER);
		Button btn;
		this.midiOut = midiOut;

		btn = new Button ("Send");
		add (btn);
 		btn.addActionListener (new ActionListener () {
   		public void actionPerformed (ActionEvent event) {
				// The field values are read only at the moment Send is pressed, so the panel keeps
				// no copy of them.
				MidiModeMessagePanel.this.midiOut.writeController (
					MidiModeMessagePanel.this.ch.getValue (),
					MidiModeMessagePanel.this.ctrl.getValue (),
					MidiModeMessagePanel.this.value.getValue ());
			}
		});
		
		add (ch = new ParmField ("Ch:", 0, 15, 0));
 		ch.addActionListener (new ActionListener () {
   		public void actionPerformed (ActionEvent event) {
			}
		});
		add (ctrl = new ParmField ("Ctrl:", 0, 127, 0));
 		ctrl.addActionListener (new ActionListener () {
   		public void actionPerformed (ActionEvent event) {
			}
		});
		add (value = new ParmField ("Value:", 0, 127, 0));
 		value.addActionListener (new ActionListener () {
   		public void actionPerformed (ActionEvent event) {
			}
		});

	}
}
