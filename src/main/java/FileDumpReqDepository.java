/**
 * A FileDumpReqDepository is an implementation of a FileDumpReqListener.
 * It is typically registered with, (and thus receives events from) a
 * FileDumpReqMulticaster whenever a qualifying file dump request is received.
 * It should then <b>immediately</b> halt further processing of the Midi
 * SysEx data stream, as the next in a requestor-server sequence (always begun
 * by receiving a file dump request) should be either a file dump header or
 * a call to time out
 * @see FileDumpHeaderDepository
 * @see FileDumpRequestListener
 * @see Depository
 * @see Retriever
 */
public class FileDumpReqDepository implements FileDumpReqListener
{

    int                     fileDumpRequestCount = 0;
    Depository              dep = new Depository();

/**
 * Callback when events are recieved
 * @param request    the MidiFileDumpRequest received
 */
    public synchronized void requestReceived(MidiFileDumpRequest request)
    {
        // The post-increment compares the old count, so only the call that finds it at 0 stores a
        // request. Later requests are counted and dropped until clearStatus resets the count; the
        // shared lock keeps a reset from falling between the count and the store.
        if (fileDumpRequestCount++ <= 0)    // only the first request is stored
        {
            System.out.println("FileDumpReqRepository.requestReceived: " + request.paramString());
            try
            {
                dep.Put(request);
            }
            catch (InterruptedException e)
            {
                // An interrupted Put is only logged. The count has already advanced, so nothing is
                // stored until clearStatus.
                System.err.println("exception caught attempting to call Put on the FileDumpReqRepository: " + e);
            }
        }
    }

/** Check whether the depository is empty of objects */
    public boolean receivedValidRequest()
    {
        return !dep.isEmpty();
    }

/** Request the object from the depository */
    public synchronized MidiFileDumpRequest getRequest()
    {
        // Peek leaves the request in place, so receivedValidRequest stays true until clearStatus.
        return (MidiFileDumpRequest)dep.Peek();
    }

/** Reset the depository by emptying it out and resetting its receipt count */
    public synchronized void clearStatus()
    {
        dep.empty();
        fileDumpRequestCount = 0;
    }
}
