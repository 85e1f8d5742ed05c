/**
* A class that ensures that only one object of a specific object type is
* ever made available on a Put() operation.
   <b>NOTE:</b> Only one producer and one consumer permitted.
*/
public class Depository {
   /**
    * Single-slot handoff between one producer and one consumer, guarded by this object's monitor.
    */
   private boolean  cAvailableFlag; // no message
   private Object   cContents;
    private boolean DEBUG = false;
   
   /**
    * Gets the depository item, waiting for a Put() if the depository is empty.
    * @return The depository item.
    * @see #Put(Object)
   */
   public synchronized Object Get() throws InterruptedException {
      if (!cAvailableFlag) {  //Still waiting for first Put()?
          // A wakeup without a Put waits again, so only a Put ends the wait.
          cContents = null;
          try {
              if (DEBUG)
                 System.out.println("waiting on depository");
              while (!cAvailableFlag)
                  wait();  //for the first Put()
           }
          catch (InterruptedException except) {
              System.err.println("depository unlocked");
              except.printStackTrace();
              throw except;
           }
      }
              if (DEBUG)
                 System.out.println("depository item inserted. notifying clients");
      // Wakes a producer blocked in Put until the slot empties.
      notifyAll();
      cAvailableFlag = false;  //does not guarantee that the data ever gets to the Get()!!
      return cContents;
   }
    /**
     * waits for timeout before returning null (depository item not found).
     */
   public synchronized Object Get(long timeout) throws InterruptedException
   {
       if (!cAvailableFlag) {  //Still waiting for first Put()?            
           // If the timeout passes without a Put, the cleared contents make this return null.
           cContents = null;
           try {
               // A wakeup without a Put waits out the rest of the timeout.
               long end = System.currentTimeMillis() + timeout;
               do
                   wait(timeout);
               while (!cAvailableFlag && (timeout = end - System.currentTimeMillis()) > 0);
           }
           catch (InterruptedException ex) {
               throw ex;
           }
       }
       notifyAll();
       cAvailableFlag = false;
       return cContents;
   }
   /**
    * Checks the depository without waiting, and if there is an object in the depository,
    * the item is not removed, and a reference is returned.
    * @return The depository item, or null if the depository was empty.
    * @see #Get()
   */
   public Object Peek() {
      // Leaves the flag set, so the next Get still returns this item.
      if (isFull()) {
         return cContents;
      }
      return null;
   }
   
   /**
    * Checks if there is something in the depository, and if so, it is destructively
    *   removed.
    */
   public synchronized void empty() {
      if (isFull()) {
         try {
            // The lock is already held and the slot is full, so Get returns without waiting.
            Get();
         }
         catch (InterruptedException except) {
            throw new Error("Impossible: InterruptedException in Depository:empty");
         }
              if (DEBUG)
                 System.out.println("depository item discarded.");
      }
         
   }
   /**
    * Puts an object into the depository and unblocks all pending Get()
    *   operations.
    *   This depository will wait if it contains an unread object, and
    *   does not permit the new object to be placed until the current item
    *   has been read.
    * <b>NOTE:</b> Only one producer and one consumer permitted.
    * @param contents The depository item.
    * @see #Get()
   */
   public synchronized void Put(Object contents) throws InterruptedException {
      // Blocks while the previous item is unread, until a Get clears the flag and notifies.
      if (cAvailableFlag) {  // still waiting for someone to Get() it?
          try {
              if (DEBUG)
                  System.out.println("object in repository. waiting to put in another at " + System.currentTimeMillis());
              while (cAvailableFlag)
                  wait();
          }
          catch (InterruptedException except) {
              throw except;
          }
      }
              if (DEBUG)
                 System.out.println("object Put in repository at " + System.currentTimeMillis());
      cContents = contents;
      // The flag is set only after the contents are stored, so a waiting Get sees both under the
      // lock.
      cAvailableFlag = true;
        notifyAll();  //notify clients
              if (DEBUG)
                 System.out.println("clients have been notified.");
       }
  /** Puts an object into the depository if already empty.
   * @return True if put inside.  False signifies that the depository was full to begin with.
   * <b>NOTE:</b> Only one producer and one consumer permitted.
   */
   public boolean putIfEmpty(Object contents) {
      // Returns the emptiness seen before the put.
      boolean  isEmpty = isEmpty();
      if (isEmpty()) {
         try {
            Put(contents);  //put inside!
         }
         catch (InterruptedException except) {
            throw new Error ("Impossible: InterruptedException in PutIfEmpty!");
         }
      }
      return isEmpty;
   }
   
   /**
    * Checks if the depository contains an object.
    * @return If there is an object in the depository.
   */
   public boolean isFull() {
      return cAvailableFlag;
   }
   /**
    * Checks if the depository doesn't contain an object.
    * @return If there is not an object in the depository.
   */
   public boolean isEmpty() {
      return !cAvailableFlag;
   }
}
