/*
 * Disposes the multi frame when its window is closed, and that disposal also closes the frame's
 * device.
 */
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class P2KMultiFrameWindowListener extends WindowAdapter {
    private final P2KMultiFrame frame;

    public void windowClosing( WindowEvent evt ) {
	frame.dispose();
    }


    P2KMultiFrameWindowListener( P2KMultiFrame frame ) {
	super();
	this.frame = frame;
    }
}
