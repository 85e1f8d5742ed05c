import java.util.Enumeration;
import java.util.Vector;

/**
 * A FileDumpReqMulticaster is an implementation of a MidiSysExAdapter that broadcasts
 * file dump request events to registered FileDumpReqListeners. It is there to enable
 * event based manipulation of Midi sysex messages, instead of in-line processing.
 * @see FileDumpReqListener
 * @see FileDumpReqDepository
 */
public class FileDumpReqMulticaster extends MidiSysExAdapter
{
    /**
     * A single request object is refilled by every parse, so each listener receives this same
     * instance.
     */
    MidiFileDumpRequest      fdr = new MidiFileDumpRequest();
    String                   expectedFileType = null;
    String                   expectedFileName = null;
    int                      serverID;
    int                      requesterID;

    Vector                   listeners = new Vector();

/** This form defaults to no specified file type or name, or requestor & server */
    public FileDumpReqMulticaster()
    {
        // 127 is the wildcard in isQualifiedRequest, so any server and any requester qualify.
        this(null, null, 127, 127);
    }

/** Specify file type and name. 127 is assumed for requester and server */
    public FileDumpReqMulticaster(String expectedFileType, String expectedFileName)
    {
        this(expectedFileType, expectedFileName, 127, 127);
    }

/** Specify file type and name, requester, & server */
    public FileDumpReqMulticaster(String expectedFileType, String expectedFileName, int requesterID, int serverID)
    {
        // The adapter collects SysEx bytes into this 100-byte buffer.
        super(new byte[100]);
        setQualifiers(expectedFileType, expectedFileName, requesterID, serverID);
    }

/** Add a new listener */
    public void addListener(FileDumpReqListener listener)
    {
        listeners.addElement(listener);
    }

/** Remove the given listener */
    public void removeListener(FileDumpReqListener listener)
    {
        listeners.removeElement(listener);
    }

/** Sent out to all the listeners when completion is received */
    public synchronized void midiSysExComplete()
    {
        // Listeners run synchronously, in the order they were added, while this object's lock is
        // held.
        if (isFileDumpRequest())
        {
            parse();

            if (isQualifiedRequest(fdr))
            {
            Enumeration enumeration = listeners.elements();

                while (enumeration.hasMoreElements())
                {
                    ((FileDumpReqListener)enumeration.nextElement()).requestReceived(fdr);
                }
            }
        }
    }
    
    public void setQualifiers(String expectedFileType, String expectedFileName, int requesterID, int serverID)
    {
        this.expectedFileType = expectedFileType;
        this.expectedFileName = expectedFileName;
        this.serverID = serverID;
        this.requesterID = requesterID;
    }

    private boolean isQualifiedRequest(MidiFileDumpRequest req)
    {
        // A 127 ID or a null type or name accepts any value for that field. All four tests must
        // pass.
        return ((serverID == 127) || (serverID == req.serverID))
            && ((requesterID == 127) || (requesterID == req.requesterID))
            && ((expectedFileType == null) || (req.fileType.equals(expectedFileType)))
            && ((expectedFileName == null) || (req.fileName.equals(expectedFileName)));
    }

    private boolean isFileDumpRequest()
    {
int         cnt = getCount();
byte        buffer[] = getBuffer();

        // The count must be at least 11: ten header bytes plus one trailing byte, which leaves a
        // file name of zero or more bytes.
        return ((buffer != null) && (cnt >= 11))
            && (buffer[0] == (byte) 0xf0)
            && (buffer[1] == (byte) 0x7e)
            && (buffer[3] == (byte) 0x7)
            && (buffer[4] == (byte) 0x3)
        ;
    }

    private void parse()
    {
byte[]      buffer = getBuffer();

        // Layout: byte 2 is the server, byte 5 the requester, bytes 6 to 9 the file type, then the
        // name up to the last byte.
        fdr.serverID = buffer[2];
        fdr.requesterID  = buffer[5];
        fdr.fileType = new String(buffer, 6, 4);
        // The last byte is excluded. For example, a count of 15 gives a 4-byte name at indexes 10
        // to 13.
        fdr.fileName = new String(buffer, 10, this.getCount() - 11);
    }
    
}
