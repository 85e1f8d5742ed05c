/*
 * Forwards window events to the frame: closing disposes it, and activation refreshes its menu and
 * re-reads the MIDI target name into the device label.
 */
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class P2KFrameWindowListener extends WindowAdapter {
    private final P2KFrame frame;

    public void windowClosing( WindowEvent evt ) {
	frame.dispose();
    }

    public void windowActivated( WindowEvent evt ) {
	frame.updateMenu();
	frame.updateLabels();
    }

    P2KFrameWindowListener( P2KFrame frame ) {
	super();
	this.frame = frame;
    }
}
