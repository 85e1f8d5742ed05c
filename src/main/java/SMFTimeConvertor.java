/**
 * Rescales tick deltas from one PPQN to another and carries the fractional remainder forward. For
 * example, from 480 to 96, three deltas of 7 give 1.4 each: the outputs are 1, 1, then 2, once the
 * carried error 1.2 passes 1. NO_CONVERSION keeps the old PPQN.
 */
public class SMFTimeConvertor {
   public static final int NO_CONVERSION = -1;
   private int oldPPQN;
   private int newPPQN;
   private double errorAccum;
   
   public SMFTimeConvertor(int oldPPQN, int newPPQN) {
      this.oldPPQN = oldPPQN;
      this.newPPQN = newPPQN == NO_CONVERSION ? oldPPQN : newPPQN;
   }

   public int convertTicks(int oldTicks) {
      if(oldPPQN == newPPQN) return oldTicks;
      
      double correctTime = ((double) oldTicks) * newPPQN / oldPPQN;
      
      int newTicks = (int) correctTime;
      errorAccum += correctTime - newTicks;

      int adjust = 0;
      if(errorAccum < -1 || errorAccum > 1) {
         adjust = (int) errorAccum;
         errorAccum -= adjust;
      }

      newTicks += adjust;
      return newTicks; 
   }
   
   public void resetError() {
      errorAccum = 0;
   }
}
