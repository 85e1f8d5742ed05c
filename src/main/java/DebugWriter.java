/*
 * PrintWriter without autoflush over a DebugOutputStream; by default, output is discarded.
 */
import java.io.PrintWriter;

class DebugWriter extends PrintWriter {

  DebugOutputStream dos;
  
  
  public DebugWriter (DebugOutputStream os) {
    super (os);
    dos = os;
  }

  
  public DebugWriter () {
    this (new DebugOutputStream ());
  }

}
