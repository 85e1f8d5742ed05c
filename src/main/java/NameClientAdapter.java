/**
 * No-op NameClient callbacks, so subclasses override only what they need.
 */
class NameClientAdapter implements NameClient {
	public void nameLoadItemReceived(int type, int romID, int item, String name) {
	}

	public void nameLoadError(String msg, int reason, int type, int romID, int item) {
	}

	public void nameLoadExit() {
	}
}
