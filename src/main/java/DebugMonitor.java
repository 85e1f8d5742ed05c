/**
 * Prints each debug message as one line on current System.out.
 */
class DebugMonitor {

    static void msg(String s) { 
      System.out.println(s);
    }

}
