/*
 * An SMFWriter that copies events through while looking at bank-select messages and certain sysex
 * messages. For a bank-select MSB equal to oldMSB, the value is replaced by newMSB only when
 * replace is set; otherwise it is written unchanged. Sysex events are matched against two fixed
 * byte patterns, but every path passes them to SMFWriter.sysex unchanged. The matches only drive
 * DEBUG messages.
 */
import java.io.IOException;
import java.io.OutputStream;

public class SMFProgChangeConvertorWriter extends SMFWriter {
   private int oldMSB;
   private int newMSB;
   private boolean DEBUG = true;
   boolean replace = false;
   
   public SMFProgChangeConvertorWriter(OutputStream out, int oldMSB, int newMSB) {
      super(out);
      this.oldMSB = oldMSB;
      this.newMSB = newMSB;
   }

   /**
    * Masking with ~0xF drops the channel nibble, so 0xB3 becomes 0xB0 and matches a controller
    * message on any channel. A negative newMSB turns the conversion off.
    */
   public void voiceEvent3(int delta, int command, int controller, int value) throws IOException {
      // if control-message and controller 0 ("bank select msb")
      if(((command & ~0xF) == 0xB0) && controller == 0x00) {
         // section designed to convert p2k romID to multimode romID
         if(newMSB >= 0 && oldMSB == value) {  
            // Both branches return after writing, so the general write at the end of the method is
            // never reached for a matched event.
            if(replace) {
               if(DEBUG) System.out.println("converting msb " + value + " to " + newMSB);
               super.voiceEvent3(delta, command, controller, newMSB);
            }
            else {
               if(DEBUG) System.out.println("found romID" + value + " bank selects. NOT overridden");
               super.voiceEvent3(delta, command, controller, value);
            }
            return;
         }
      }
      super.voiceEvent3(delta, command, controller, value);
   }

   /**
    * Bytes 0, 1, 2, 4 and 5 of the array are compared; byte 3 is not checked.
    */
   public void sysex(int delta, byte[] sysex, int offset, int eventLength, int type) throws IOException {
      // if p2k multi mode romId table
      if(sysex[0] == (byte) 0xF0 &&
         sysex[1] == (byte) 0x18 &&
         sysex[2] == (byte) 0x0F &&
         sysex[4] == (byte) 0x55 &&
         sysex[5] == (byte) 0x0B) {
         if(DEBUG) System.out.println("p2k multiModeMap found");
         super.sysex(delta, sysex, offset, eventLength, type);
         return;
      }
      
      // if p2k parm block
      if(sysex[0] == (byte) 0xF0 &&
         sysex[1] == (byte) 0x18 &&
         sysex[2] == (byte) 0x0F &&
         sysex[4] == (byte) 0x55 &&
         sysex[5] == (byte) 0x01) {
         if(DEBUG) System.out.println("p2k parm block found");

         // parm block controller number & data
         int noOfParms = sysex[6];
         int ctl = 0;
         int lo = 0;
         int hi = 0;
         
         int i = 7;
         // Each parameter takes four bytes, starting at index 7: a two-byte 7-bit controller
         // number, then two data bytes. For example, hi = 1 and lo = 10 give ctl = (1 << 7) | 10 =
         // 0x8A.
         for(int parm = 0; parm < noOfParms; ++parm) {
            lo = sysex[i++];
            hi = sysex[i++];
            ctl = (hi << 7) | lo;
            int dataLo = sysex[i++];
            int dataHi = sysex[i++];

            if(hi == 1 && ctl == 0x8a) {
               if(DEBUG) System.out.println("p2k multimode romID found");
            }
         }
         // The parameter block is written unchanged; the scan above only reports what it finds.
         super.sysex(delta, sysex, offset, eventLength, type);
         return;
      }
      
      super.sysex(delta, sysex, offset, eventLength, type);
   }
}  // end class
