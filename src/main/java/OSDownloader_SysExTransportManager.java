/*
 * Starts each registered packet listener on its own new thread, then calls goOnline on it.
 */
import java.util.Enumeration;

public class OSDownloader_SysExTransportManager extends SysExTransportManager {

	protected void startupListeners() {		
		for (Enumeration e = cListeners.elements(); e.hasMoreElements();) {
			SysExPacketListener listener = (SysExPacketListener) e.nextElement();
			new Thread(listener).start();
			listener.goOnline();
		}	
	}

}
