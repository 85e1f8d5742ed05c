/**
 * A FileDumpPacketListener that accepts file dump request packets.
 * A typical use of this and related classes is as follows:
 
        fileDumpRequestListener = new FileDumpRequestListener();

        SysExTransportManager.getInstance().registerFileDumpRequestListener(fileDumpRequestListener);

        fileDumpRequestListener.setFileType("UFLD");
*/

public class FileDumpRequestListener extends FileDumpPacketListener
{
    String      cFileType = null;
    String      cFileName = null;
    /**
     * 0x7f is 127, which secondaryPacketFilter treats as accepting any requester.
     */
    int         cRequesterID = 0x7f;

/**
 * Accepts only packets whose type byte marks a file dump request
 */
    protected boolean primaryPacketFilter(MidiSysexPacket packet)
    {
        // Adds a test on top of the base filter: byte 4 must be 0x3.
        return super.primaryPacketFilter(packet)
                && ((packet.data()[4])
                                == (byte) 0x3)        // file dump request
        ;
    }

/**
 * Sets the type of file to watch for
 */
    public void setFileType(String fileType)
    {
        cFileType = fileType;
    }

/**
 * Gets the type of file to watch for
 */
    public String getFileType()
    {
        return cFileType;
    }

/**
 * Sets the name of file to watch for
 */
    public void setFileName(String fileName)
    {
        cFileName = fileName;
    }

/**
 * Gets the name of file to watch for
 */
    public String getFileName()
    {
        return cFileName;
    }

    protected MidiFileDumpRequest packet2Request(MidiSysexPacket packet)
    {
MidiFileDumpRequest req = new MidiFileDumpRequest();

        // Uses the same byte offsets as FileDumpReqMulticaster.parse.
        req.serverID = packet.data()[2];

        req.requesterID  = packet.data()[5];

        req.fileType = new String(packet.data(),
                                  6,
                                  4);

        // For example, a 16-byte packet gives a 5-byte name at indexes 10 to 14. The final byte is
        // left out.
        req.fileName = new String(packet.data(),
                                  10,
                                  packet.length() - 10 - 1);    // e.g. f0 7e 7f 7 3 7f 0x f7
        return req;
    }

/**
 * Accepts only requests matching the requester id, file type and file name
 */
    protected boolean secondaryPacketFilter(MidiSysexPacket packet)
    {
// The packet is parsed before the base filter runs, so it must already hold at least 11 bytes.
MidiFileDumpRequest req = packet2Request(packet);

        // filter requests that don't have requester id we're interested in
        return super.secondaryPacketFilter(packet)
            && (    (cRequesterID == 127)   // accept any request
                 || (cRequesterID == req.requesterID)       // specific requester id
            )
            && (    (cFileType == null)
                 || (cFileType.equals(req.fileType))
            )
            && (    (cFileName == null)
                 || (cFileName.equals(req.fileName))
            )
        ;
    }

/**
 * It assumed the request matches fileType and filename before this is called
 */
    public void consumePacket(MidiSysexPacket packet)
    {
// The packet is parsed again here. The request built in the filter is not kept.
MidiFileDumpRequest req = packet2Request(packet);

        SysExTransportManager.getInstance().handleFileDumpRequest(req);
    }
}
