/*
 * Holds a singly linked FIFO of posted objects and a list of QueueListeners. The constructor
 * starts a QueueDispatchThread that loops on waitNextElement and hands each object to
 * notifyQueueListeners, so postElement returns without waiting for listeners to run. Queue access
 * is synchronized on this object, and stop() ends the dispatcher.
 */
import java.util.Enumeration;
import java.util.Vector;

/**
 * Register for and dispatch queued elements.
 *
 *
 */
public class QueueMulticaster {

    /**
     * Head of the list; null means empty. Items are appended at the tail and taken from the head.
     */
    private QueueItem queue;
    private Vector queueListeners=new Vector();
    private QueueDispatchThread dispatcher;

    /**
     * Starts the dispatch thread at once. It runs until stop() is called.
     */
    public QueueMulticaster() {
        queue = null;
        dispatcher = new QueueDispatchThread(this);
        dispatcher.start();
    }

    /**
     * Ends the dispatch thread; elements posted later are not dispatched.
     */
    public void stop() {
        dispatcher.stop();
    }

    public synchronized void postElement(Object obj) {
        QueueItem newItem=new QueueItem(obj);
        if(queue==null) {
            queue=newItem;
            // Wakes waiters only on the change from empty to non-empty, because waitNextElement
            // waits only while the head is null.
            notifyAll();
        } else {
            // Walks from the head to the tail on every post; with three queued items, three steps
            // are taken before linking.
            for(QueueItem cur = queue; true; cur = cur.next) {
                if(cur.next==null) {
                    cur.next=newItem;
                    break;
                }
            }
        }
    }

    //block until an element exists
    public synchronized Object waitNextElement() throws InterruptedException {
        while(queue==null) wait();
        // wait() releases the lock so postElement can run, and the loop checks the head again
        // after each wakeup.
        QueueItem cur=queue;
        queue=queue.next;
        return cur.data;
    }

    public synchronized Object peekNextElement() {
        QueueItem cur = queue;
        if(cur != null)
            return cur.data;
        else
            return null;
    }

    synchronized void removeElement(Class type) {
        // Unlinks every item whose data is an instance of type or a subclass; prev moves only past
        // kept items, so from A, B, C with B matching, A.next becomes C.
        for(QueueItem cur=queue,prev=null;cur!=null;cur=cur.next) {
            if(type.isInstance(cur.data)) {
                if(prev==null) {
                    queue=cur.next;
                } else {
                    prev.next=cur.next;
                }
            } else {
                prev=cur;
            }
        }
    }

    synchronized void addListener(QueueListener l) {
        queueListeners.addElement(l);
    }

    synchronized void removeListener(QueueListener l) {
        queueListeners.removeElement(l);
    }

    /**
     * Runs listeners in registration order on the calling thread, which is the dispatch thread
     * when called from its run loop.
     */
    public void notifyQueueListeners(Object obj) {
        for(Enumeration e=queueListeners.elements();e.hasMoreElements();) {
            QueueListener l = (QueueListener)e.nextElement();
            l.elementPosted(obj);
        }

    }


}
