import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

// reads input from the console a line at a time and reports each command
class InputScanner implements Runnable
{
private volatile boolean    runFlag = true;
private Thread              thread;
InputStream                 inStream;

    public InputScanner(InputStream inStream)
    {
        this.inStream = inStream;
    }

    public void start()
    {
        thread = new Thread(this, "ConsoleInput scanner");
        // A daemon thread does not keep the JVM running while it waits for input.
        thread.setDaemon(true);
        thread.start();
    }

    public void stop()
    {
        // The flag is only checked between lines, so join waits until the current readLine
        // returns. start must have been called first.
        runFlag = false;
        try
        {
            thread.join();
        }
        catch (InterruptedException ignore) {}
    }

/**
 * Scans the input stream a line at a time and prints each line
 */
    public void run()
    {
    BufferedReader  in = new BufferedReader(new InputStreamReader(inStream));
    String          commandString;

        while (runFlag)
        {
            try
            {
                commandString = in.readLine();
                if (commandString == null)
                    break;  // end of input
                System.out.println("command needs dispatching: " + commandString);
            }
            catch (Exception e)
            {
                // A failed read is logged and the loop keeps going. Only end of input or the flag
                // ends it.
                System.err.println("exception caught: " + e);
                e.printStackTrace();
            }
        }
    }
}
