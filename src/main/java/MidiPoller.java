/**
 * A Runnable object that polls a MidiIn object for incoming MIDI data.
 *
 * To use a MidiPoller, construct it with the MidiIn port to poll, then
 * start() it. When the application is shutting down, it should call
 * stop() so that the polling thread exits.
 *
 * Call start only once.
 */
class MidiPoller implements Runnable {

    /**
     * Volatile so the polling thread sees stop() clearing the flag without locking.
     */
    private volatile boolean doRun = true;

    private int sleepTime = 50;

    private MidiIn port;

    private Thread thread;

    MidiPoller(MidiIn port) {
        if (port == null) {
            throw new NullPointerException();
        }
        this.port = port;
    }

    /**
     * Start this poller. It creates its own private thread.
     */
    public void start() {
        thread = new Thread(this, "MidiPoller Thread");
        thread.setPriority(7);
        // Daemon, so a missed stop() does not keep the JVM running.
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Stop this poller. This is usually called during a shutdown sequence.
     */
    public void stop() {
        // Calling stop() before start() throws NullPointerException because thread is still null.
        doRun = false;
        // Interrupt cuts short the current sleep, so the loop rechecks doRun without waiting up to
        // 50 ms.
        thread.interrupt();

        // wait for the polling thread to finish
        try {
            thread.join();
        } catch (InterruptedException ie) {
        }
    }

    public void run() {
        while (doRun) {
            if (port.BytesAvailable() != 0) {
                MidiIn.ReceivedInput();

                try {
                    // After input arrives, poll again after 10 ms rather than the idle 50 ms.
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                }
            } else {
                // never busy wait
                try {
                    Thread.sleep(sleepTime);
                } catch (InterruptedException e) {
                }
            }
        }

        System.out.println("MidiPoller.run exiting");
    }
}
