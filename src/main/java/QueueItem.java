/**
 * Node of the singly linked FIFO list kept by QueueMulticaster.
 */
class QueueItem {

    Object data;
    QueueItem next;

    QueueItem(Object data) { this.data=data; }
}
