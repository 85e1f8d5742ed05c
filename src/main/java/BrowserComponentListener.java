import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

// listens for component changes events and does some extra stuff if needed.  To use, call
// addComponentListener(new BrowserComponentListener(this));...that's all
final class BrowserComponentListener extends ComponentAdapter 
{
	private final BankBrowser browser;

	// listen for resizes
	public void componentResized(ComponentEvent e)
	{
		// The window is not resizable, so this mostly records moves. It saves the whole bounds
		// either way.
		browser.saveBounds();
	}

	// listen for moves
	public void componentMoved(ComponentEvent e)
	{
		browser.saveBounds();
	}

	// store a reference to the window
	BrowserComponentListener(BankBrowser browser)
	{
		this.browser = browser;
	}
}
