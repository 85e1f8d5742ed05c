/**
 * Receives each command line entered in CommandLineField, newline included.
 */
interface CommandListener
    {
    abstract void doCommand(String cmd);
    }
