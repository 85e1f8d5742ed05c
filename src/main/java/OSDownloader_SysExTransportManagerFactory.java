/**
 * Creates a downloader transport manager, initialized with the downloader listener factory before
 * return.
 */
class OSDownloader_SysExTransportManagerFactory extends SysExTransportManagerFactory {
	public SysExTransportManager createTransportManager(){
		SysExTransportManager man = new OSDownloader_SysExTransportManager();
		man.init(new OSDownloader_SysExListenerFactory());
		return man;
		
	}
	
}
