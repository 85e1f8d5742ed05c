/**
 * FileDumpReqListener is a listener interface for receipt of a request to start
 * a file dump operation. FileDumpReqListeners are encouraged to
 * <b>immediately</b> halt further processing of Midi SysEx data upon receipt of
 * a file dump request event.
 * @see FileDumpHeaderListener
 */
interface FileDumpReqListener
{
    /**
     * Called once for each request that passes the multicaster's qualifiers.
     */
    public void requestReceived(MidiFileDumpRequest request);
}
