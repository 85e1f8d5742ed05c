/**
 * Supplies the singleton; it is assigned to SysExTransportManager.cManagerFactory.
 */
abstract class SysExTransportManagerFactory
{
	public abstract SysExTransportManager createTransportManager();
} // end class SysExTransportManagerFactory
