import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

// listens for window events and does some extra stuff if needed.  To use, call
// addWindowListener(new BrowserWindowListener(this));...that's all
final class BrowserWindowListener extends WindowAdapter 
{
	private final BankBrowser browser;

	// listen for window closing
	public void windowClosing(WindowEvent e)
	{
		// Closing also drops the singleton, so reopening builds a new browser.
		browser.close();
		browser.isActive = false;
	}

	// listen for window activation
	public void windowActivated(WindowEvent e)
	{
		browser.isActive = true;
		browser.updateMenus();
	}

	// listen for window deactivation
	public void windowDeactivated(WindowEvent e)
	{
		// Tracks focus so other code can tell whether this window is the active one.
		browser.isActive = false;
	}

	// store a reference to the window
	BrowserWindowListener(BankBrowser browser)
	{
		this.browser = browser;
	}
}
