/*
 * Builds the listener table: one listener for device inquiry requests and one for responses, each
 * keyed by its message constant boxed as an Integer.
 */
import java.util.Hashtable;

public class OSDownloader_SysExListenerFactory extends SysExListenerFactory {
	
	
	public Hashtable createAllListeners(){
		Hashtable newListeners= new Hashtable();

		// respond to device inquiry requests
		DeviceInquiryRequestListener listener = new DeviceInquiryRequestListener();
		newListeners.put(new Integer(kDeviceInquiryRequest), listener);

		// respond to device inquiry responses
		DeviceInquiryResponseListener responseListener = new DeviceInquiryResponseListener();
		newListeners.put(new Integer(kDeviceInquiryResponse), responseListener);
		return newListeners;
	}
}
