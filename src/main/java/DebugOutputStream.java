/*
 * OutputStream for debug text that writes to a given stream, a buffered file, or a
 * NullOutputStream that takes everything. The enabled flag gates only the write methods; flush and
 * close always pass through, and every IOException from the inner stream is ignored.
 */
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

class DebugOutputStream extends OutputStream {
	
    private OutputStream outStream     = null;
    private boolean      enabled  = true;
    
      
    public DebugOutputStream () {
      outStream = new NullOutputStream (); 
    }
    
    public DebugOutputStream (OutputStream os) {
      outStream = os; 
    }
    
    public DebugOutputStream (String fn) { 
      // A null or empty name, "/dev/null" or "none" skips the file, and an open failure leaves the
      // stream null; both cases fall back to NullOutputStream below, so outStream is never null.
      if (fn != null && 
          !fn.equals("") && 
          !fn.equals("/dev/null") &&
          !fn.equals("none")) {
        try {
          outStream = new BufferedOutputStream (new FileOutputStream (fn));
        } catch (IOException ex) { 
          System.out.println ("could not open DebugOutputStream: " + ex.getMessage()); 
        }
      }
      if (outStream == null) { outStream = new NullOutputStream (); }
    }
      
    
    public void setEnable (boolean b) {
      enabled = b;
    }

    
    public boolean getEnable () {
      return enabled;
    }

    
    /**
     * An overload, not an override of OutputStream.write(int); callers passing a byte variable
     * reach this one.
     */
    public void write(byte b) {
      try {
        if (enabled) { outStream.write (b); }
      } catch (IOException e) { }
    }
    
    
    public void write(int b) {
      try {
        if (enabled) { outStream.write (b); }
      } catch (IOException e) { }
    }
    
    
    /**
     * Write failures are swallowed here, so the caller gets no sign that output was lost.
     */
    public void write(byte[] b, int off, int len) {
      try {
        if (enabled) { outStream.write (b, off, len); }
      } catch (IOException e) {
      
      }
    }
    
    
    public void write(byte[] b) {
      try {
        if (enabled) { outStream.write (b); }
      } catch (IOException e) {
      
      }
    }
    
    
    public void flush() {
      try   { outStream.flush (); } 
      catch (IOException ioe) { }
    }
    
    
    public void close() {
      try   { outStream.close (); } 
      catch (IOException ioe) { }
    }

}
