/*
 * An SMFWriter that rewrites the file at a new PPQN by scaling every delta time. header must be
 * called first, because it creates the converter that writeTime and trackStart use.
 */
import java.io.IOException;
import java.io.OutputStream;

public class SMFTimeTranslatingWriter extends SMFWriter {
   private SMFTimeConvertor tc;
   
   private int newPPQN;

   public SMFTimeTranslatingWriter(OutputStream out, int newPPQN) {
      super(out);
      this.newPPQN = newPPQN;
   }

   public void header(int format, int numTracks, int oldPPQN)
                                          throws IOException {
      // Built from the file's own division; the header then records newPPQN in its place.
      tc = new SMFTimeConvertor(oldPPQN, newPPQN);
      
      super.header(format, numTracks, newPPQN);
   }

   public void writeTime(int delta) throws IOException {
      // Every event delta passes through here, so all event times are rescaled together.
      super.writeTime(tc.convertTicks(delta));
   }

   public void trackStart() throws IOException {
      // The rounding error carried over is cleared at each track start, because deltas restart per
      // track.
      tc.resetError();
      super.trackStart();
   }
}  // end class SMFTimeTranslatingWriter
