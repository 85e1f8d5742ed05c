/**
 * Holds the four values of one file dump request: requester ID, server ID, file type and file
 * name. The no-argument constructor goes through init, which sets both IDs to 127 and both strings
 * to null. equals compares the IDs by value and the strings null-safely, so two null names match.
 * clone is the shallow Object.clone, so the copy shares the same String objects. Because the class
 * implements Cloneable, the empty catch is not expected to run; if it did, clone would return
 * null.
 */
class MidiFileDumpRequest implements Cloneable {
  int requesterID;
  int serverID;
  String fileType;
  String fileName;

  MidiFileDumpRequest() {
    init();
  }

  MidiFileDumpRequest(int requesterID, int serverID, String fileType, String fileName) {
    this.requesterID = requesterID;
    this.serverID 	 = serverID;
    this.fileType    = fileType;
    this.fileName    = fileName;
  }

  public void init() {
    requesterID 	= 127;
    serverID 		= 127;
    fileType        = null;
    fileName        = null;
  }

  public String getFileName() {
    return fileName;
  }

  public String getFileType() {
    return fileType;
  }

  public int getServerID() {
    return serverID;
  }

  public int getRequesterID() {
    return requesterID;
  }

  public String paramString() {
    return
      "requesterID: " + requesterID +
      " serverID: " + serverID +
      " fileType: '" + fileType + "'" +
      " fileName: '" + fileName + "'";
  }


  public boolean equals(Object o) {
    if (o == null || !(o instanceof MidiFileDumpRequest)) {
      return false;
    }

    MidiFileDumpRequest e = (MidiFileDumpRequest)o;

    return
      e.requesterID 	== requesterID &&
      e.serverID 		== serverID &&
      (e.fileType == null ? fileType == null : e.fileType.equals(fileType)) &&
      (e.fileName == null ? fileName == null : e.fileName.equals(fileName));
  }

  public Object clone() {
    Object o = null;
    try {
      o = super.clone();
    } catch(CloneNotSupportedException e) {
    }
    return o;
  }
}
