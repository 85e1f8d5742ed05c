/**
 * NameLoader loads the names of various items in the device
 */
class NameLoader implements Runnable {
	/**
	 * Queued items are handled by a daemon thread that asks p2k for each name and reports the
	 * result to client.
	 */
	Thread thread; // loader thread
	P2KDevice p2k; // device to run
	NameClient client; // name client
	/**
	 * Volatile so that a stop() on another thread is seen by the loop.
	 */
	volatile boolean runFlag;

	/**
	 * Every change to items is made under this lock, and the same lock is used for wait and
	 * notify.
	 */
	Object notifyLock = new Object();

	NameItemList items = new NameItemList(1024);

	public NameLoader(NameClient client, P2KDevice p2k) {
		this.client = client;

		// Set the P2KDevice
		this.p2k = p2k;
	}

	/**
	 * Create NameLoader for names of range of item numbers
	 */
	public NameLoader(NameClient client, P2KDevice p2k, int type, int romID, int start, int stop) {

		this.client = client;

		// Set the P2KDevice
		this.p2k = p2k;

		synchronized (notifyLock) {
			for (int item = start; item < stop; item++) { // Now go through and add the ID's
				NameItem ni = new NameItem(type, romID, item);
				items.add(ni);
			}

			// notify anybody else that they can try again now ......
			notifyLock.notifyAll();
		}
	}

	/*
	 * Create NameLoader for names for list of item numbers
	 */
	public NameLoader(NameClient client, P2KDevice p2k, int type, int romID, int itemNumbers[]) {
		this.client = client;
		this.p2k = p2k;

		synchronized (notifyLock) {
			for (int i = 0; i < itemNumbers.length; i++) {
				NameItem ni = new NameItem(type, romID, itemNumbers[i]);
				items.add(ni);
			}

			// notify anybody else that they can try again now ......
			notifyLock.notifyAll();
		}
	}

	// Add queued items
	public void addItems(NameItem items[]) {
		synchronized (notifyLock) {
			for (int i = 0; i < items.length; i++)
				this.items.add(items[i]);
			notifyLock.notifyAll();
		}
	}

	public void addItem(NameItem nameItem, boolean atFront) {
		if (atFront) {
			addItem(0, nameItem);
		} else
			addItem(nameItem);
	}

	public void addItem(int where, NameItem nameItem) {
		synchronized (notifyLock) {
			items.add(where, nameItem);
			notifyLock.notifyAll();
		}
	}

	public void addItem(NameItem nameItem) {
		synchronized (notifyLock) {
			items.add(nameItem);
			notifyLock.notifyAll();
		}
	}

	public void removeAll() {
		synchronized (notifyLock) {
			items.removeAll();
		}
	}

	/**
	 * start loading names
	 */
	public void start() {
		thread = new Thread(this, "NameLoader");
		// Priority 8, above the default 5.
		thread.setPriority(Thread.NORM_PRIORITY + 3);
		thread.setDaemon(true); // terminate when no non-daemon threads exist
		runFlag = true;
		thread.start();
	}

	/**
	 * run name loading thread
	 */
	public void run() {
		NameItem nameItem;
		String name;
		// take queued items one at a time and ask the device for their names
		outer: while (runFlag) {
			synchronized (notifyLock) {
				// Loops because wait can return without an item being queued.
				while (items.size() == 0) {
					try {
						// wait until notified that more items were queued
						notifyLock.wait();
					} catch (InterruptedException e) {
						System.out.println("NameLoader interrupted");
						client.nameLoadError("NameLoader interrupted", -1, 0, 0, 0);
						// An interrupt, such as the one from stop(), goes back to check runFlag.
						continue outer;
					}
				}
				// The item is read but left at the front while the device is queried. It is
				// removed only after the callback.
				nameItem = items.getItem(0);

			}
			// Queried outside the lock, so adders do not block during device I/O.
			name = p2k.getName(nameItem.type, nameItem.romID, nameItem.item);
			// A null result or "<not received>" is reported as an error with reason -1.
			if (name == null || name.equals("<not received>")) {
				client.nameLoadError("not received", -1, nameItem.type, nameItem.romID, nameItem.item);
			} else {
				client.nameLoadItemReceived(nameItem.type, nameItem.romID, nameItem.item, name);
			}
			synchronized (notifyLock) {
				items.remove(nameItem);
			}
		}

		runFlag = false;
		client.nameLoadExit();
		System.out.println("exiting NameLoader thread");

	} // End of run()

	/**
	 * stop name loading thread
	 */
	public void stop() {
		runFlag = false;
		thread.interrupt();
		try {
			// Waits at most 1 ms, so the thread may still be running when the queue is cleared.
			thread.join(1);
		} catch (InterruptedException e) {
			System.err.println("timeout waiting for NameLoader thread to stop: " + e);
		}
		synchronized (notifyLock) {
			items.removeAll();
		}
	}

}
