import com.apple.mrj.MRJAboutHandler;
import com.apple.mrj.MRJApplicationUtils;
import com.apple.mrj.MRJOpenDocumentHandler;
import com.apple.mrj.MRJPrintDocumentHandler;
import com.apple.mrj.MRJQuitHandler;

import java.io.File;

/**
 * This singleton class is used by the application to handle
 * the Macintosh Apple events handled by a Java application
 * running under Mac OS.  It is a thin wrapper that forwards
 * the events to the Application instance.
 */

final class MacEventHandler	implements MRJAboutHandler, MRJOpenDocumentHandler,
								MRJPrintDocumentHandler, MRJQuitHandler
{
	private static MacEventHandler me = null;

	private MacEventHandler()
	{}

	public static void
	init()
	{
		// Registration runs only on the first call, and later calls do nothing. The handlers are
		// registered with one shared instance.
		if (me == null) {
			me = new MacEventHandler();
			MRJApplicationUtils.registerAboutHandler(me);
			MRJApplicationUtils.registerOpenDocumentHandler(me);
			MRJApplicationUtils.registerPrintDocumentHandler(me);
			MRJApplicationUtils.registerQuitHandler(me);
		}
	}

	/**
	 * Each handler looks up Application.getInstance() when the event arrives and passes the event
	 * to it unchanged.
	 */
	public void
	handleAbout()
	{Application.getInstance().handleAbout();}

	public void
	handleOpenFile(File file)
	{Application.getInstance().handleOpenFile(file);}

	public void
	handlePrintFile(File file)
	{Application.getInstance().handlePrintFile(file);}

	public void
	handleQuit()
	{Application.getInstance().handleQuit();}
}
