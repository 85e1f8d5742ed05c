/*
 * Wraps a 70-byte buffer with accessors at fixed offsets: a short at 0, an int at 2 and 64 name
 * bytes starting at 6.
 */
import com.apple.mrj.jdirect.ByteArrayStruct;
import com.apple.mrj.jdirect.Struct;

public class FSSpecStruct extends ByteArrayStruct {

  public FSSpecStruct() {
      super(sizeOfFSSpec);
  }
  
  /**
   * Copies sizeOfFSSpec bytes from proxy at offset.
   */
  public FSSpecStruct (Struct proxy, int offset) {
      super(sizeOfFSSpec);
      // this will perform a copy
      setBytesAt(0, proxy.getBytesAt(offset, sizeOfFSSpec));
  }
  
  protected FSSpecStruct(int len) {
      super(len);
  }
  
  public final short getVRefNum() {
  	return getShortAt(0);
  }
  
  public final void setVRefNum(short value) {
  	setShortAt(0, value);
  }
  
  public final int getParID() {
  	return getIntAt(2);
  }
  
  public final void setParID(int value) {
  	setIntAt(2, value);
  }
  
  public final byte[] getName() {
  	return getBytesAt(6, 64);
  }
  
  public final void setName(byte[] bytes) {
  	setBytesAt(6, bytes);
  }
  
  public static final int sizeOfFSSpec = 70;
}
