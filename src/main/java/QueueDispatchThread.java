/**
 * Someone posted a msg to the QueueMulticaster that registered objects
 * are interested in. Dispatch it from the run thread so we don't block
 * the producer.
 */
class QueueDispatchThread implements Runnable {

    Thread t;
    boolean running=true;
    QueueMulticaster qm;

    public QueueDispatchThread(QueueMulticaster qm) {
        this.qm=qm;
    }

    public void start() {
        // Not marked daemon here; it inherits daemon status from the creating thread.
        t=new Thread(this,"QueueMulticaster Dispatch Thread");
        t.start();
    }

    /**
     * The interrupt breaks out of wait() in waitNextElement, so running is rechecked and the loop
     * ends.
     */
    public void stop() {
        running=false;
        t.interrupt();
        try { t.join(); } catch(InterruptedException e) {}
    }

    public void run() {
        while(running) {
            try {
                Object obj=qm.waitNextElement();//blocks until queue has element
                // Listeners run on this thread, after the queue lock is released.
                qm.notifyQueueListeners(obj);
            }
            catch(InterruptedException e) {
                System.err.println("QueueDispatchThread interrupted: "+e);
            }

        }
    }
}
