/**
 * Receives each loaded name or load error, then a final exit notice.
 */
interface NameClient {
	public void nameLoadItemReceived(int type, int romID, int item, String name);

	public void nameLoadError(String msg, int reason, int type, int romID, int item);

	public void nameLoadExit();
}
