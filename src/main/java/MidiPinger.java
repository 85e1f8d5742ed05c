/*
 * Pings MIDI devices through the system's current interpreter and output, then lists each response
 * in a dialog with Rescan and Close buttons. Both Rescan and selecting a list item fetch the
 * interpreter and output again and ping once more, then replace the dialog's items with the new
 * results.
 */
import java.awt.Font;

class MidiPinger {
    public static void showDevices() {
	final MidiInterpreter mi = MidiSystem.getMidiInterpreter();
	final MidiOut mo = MidiSystem.getMidiOut();
	final MidiDevicePinger pinger = new MidiDevicePinger(mi, mo);
	MidiDevInqResponseList devList = pinger.ping();
	final ListDialog ld = new ListDialog(null,"MIDI Device Responses",devList.paramStrings(),new String[] {"Rescan", "Close"});
	ld.setListFont(new Font("Serif",Font.PLAIN,9));
	ld.addListener(new ListDialogAdapter() {
	    public void buttonPressed(int index) {
		// Button indexes follow the order of the names passed to the dialog: 0 is Rescan and 1 is
		// Close.
		switch (index) {
		    case 0: // rescan
			MidiDevInqResponseList devList =
			    pinger.ping(MidiSystem.getMidiInterpreter(),
				    MidiSystem.getMidiOut());
			ld.setItems(devList.paramStrings());
			break;
		    case 1: // close
			ld.setVisible(false);
			break;
		}
	    }
	    public void itemSelected(int index) {
		MidiDevInqResponseList devList =
		    pinger.ping(MidiSystem.getMidiInterpreter(),
			    MidiSystem.getMidiOut());
		ld.setItems(devList.paramStrings());
	    }
	});
	ld.show();
	// Runs once show returns, releasing the dialog's resources.
	ld.dispose();
    }
}
