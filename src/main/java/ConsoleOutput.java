import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.TextArea;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;

//******************************************************************
class ConsoleOutput extends OutputStream
                    implements Runnable {
//******************************************************************

StringBuffer sb = new StringBuffer(2048);
private TextArea ta;
private Thread thread;
private String name;

private TextFileWriter logFile = null;
private boolean lineBuffered = false;

private volatile boolean runFlag;

public static final boolean EDITABLE = true,
                     		NOT_EDITABLE = false;

public ConsoleOutput()
    {
    this(null, false);
    }


public ConsoleOutput(boolean editable)
    {
    this(null, editable);
    }


public ConsoleOutput(String name)
    {
    this(name, false);
    }


public ConsoleOutput(String name, boolean editable)
    {
    this.name = name;
    ta = new TextArea();
    ta.setFont(new Font("Monospaced", Font.PLAIN, 10));
    ta.setEditable( editable );
	
    // On Windows, the flusher is woken only at line ends, and a larger font is used.
    if ( Application.isWindowsPlatform() )
        {
		setLineBuffered( true );
        ta.setFont(new Font("Monospaced", Font.PLAIN, 12));
		}

    // As a daemon, the flusher never keeps the JVM running. The raised priority helps output
    // appear promptly.
    thread = new Thread( this, getClass().getName() + " Flusher" );
    thread.setPriority( Thread.NORM_PRIORITY + 3 );
    thread.setDaemon( true );	
	
    runFlag = true;
    thread.start();
    }


public void setLineBuffered( boolean val )
	{
	lineBuffered = val;
	}


public synchronized void write(int i)
	throws IOException
	{
    // Each byte value becomes one char; for example, 65 appends 'A'.
    sb.append((char)i);

	// when line buffered, only wake the flusher at the end of a line
	if ( !lineBuffered  ||  ( i == '\r'  ||  i == '\n' ) )
		{
		notifyAll(); // notify flusher to dump the buffer
		}

	// Log file errors are ignored so console output carries on.
	if ( logFile != null )
		{
		try
			{ logFile.write(i); }
		catch ( IOException e )
			{ /* quiet it */ }
		}
	}


/**
 * The array overloads always wake the flusher, even when line buffered.
 */
public synchronized void write(char[] ca)
	throws IOException
	{
    sb.append(ca);
	notifyAll(); // notify flusher to dump the buffer

	if ( logFile != null )
		{
		try
			{ logFile.write(ca); }
		catch ( IOException e )
			{ /* quiet it */ }
		}
	}


public synchronized void write(char[] ca, int offset, int len)
	throws IOException
	{
    sb.append(new String(ca, offset, len));
	notifyAll(); // notify flusher to dump the buffer

	if ( logFile != null )
		{
		try
			{ logFile.write(ca, offset, len); }
		catch ( IOException e )
			{ /* quiet it */ }
		}
	}


/**
 * Order matters: pending text is flushed, then the log is closed, then the flusher is stopped.
 */
public synchronized void close()
	throws IOException
	{
	flush();
	closeLogFile();
	stop();
	}


public synchronized void flush()
	throws IOException
	{
	// The text is appended on the event thread: an append from this thread waits for the AWT tree
	// lock while holding the TextArea, and a relayout holding the tree lock waits for the TextArea.
	final String message = sb.toString();

	EventQueue.invokeLater(new Runnable()
		{
		public void run()
			{ ta.append(message); }
		});

	// Cleared under the lock, after the text is taken, so no text is lost between the two steps.
	sb.setLength(0);

	if ( logFile != null )
		{
		try
			{ logFile.flush(); }
		catch ( IOException e )
			{ /* quiet it */ }
		}
	}

public TextArea getTextArea()
    {
    return ta;
    }

public void setEditable( boolean val )
	{
    ta.setEditable( val );
	}
	
public boolean isEditable()
	{
    return ta.isEditable();
	}
	
public synchronized void clearSelection()
    {
	int sStart = ta.getSelectionStart();
	int sEnd = ta.getSelectionEnd();
	ta.replaceRange("", sStart, sEnd);
    }
	
public synchronized void clear()
	{
	ta.setText("");
	}
	
/**
 * Computes  and returns the actual length of the selection, based on
 * getSelectionStart() & getSelectionEnd()
 */
public synchronized int getSelectionLength()
	{
    
	// Returns 0 when nothing is selected, since start equals end.
	return ta.getSelectionEnd() - ta.getSelectionStart();
	    
	}

/**
 * Returns the length of the text area's contents.
 */
public synchronized int getContentLength()
	{
	String s = ta.getText();
	return s==null ? 0 : s.length();
	}

	
public synchronized void selectAll()
    {
    ta.selectAll();
    }
	
public synchronized void save(File f)
    { save(f.getPath()); }
public synchronized void save(String filename)
    {
    FileWriter fw;


    try
        {
        // Windows uses a plain FileWriter; other platforms use TextFileWriter.
        if ( Application.isWindowsPlatform() )
            { fw = new FileWriter( filename ); }
        else
            { fw = new TextFileWriter( filename ); }
        
        fw.write(ta.getText());


        fw.close();
        
        //try to set the creator and file type
        MacFileUtils.setFileTypeAndCreator(new File( filename ), "TEXT", "ttxt");
        }
    catch ( IOException e )
        {
        System.out.println("error saving console text contents: " + e.getMessage() );
        }
    }
	
	
/**
 * Copies the currently selected text into the system clipboard
 */
public synchronized void copySelectionToClipboard()
    {
    Clipboard systemClipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
    StringSelection selectedText = new StringSelection( ta.getSelectedText() );
    systemClipboard.setContents( selectedText, selectedText );
    }

/**
 * Copies the currently selected text into the system clipboard
 * and clears the selection afterward.
 */
public synchronized void cutSelectionToClipboard( )
	{
    Clipboard systemClipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
    StringSelection selectedText = new StringSelection( ta.getSelectedText() );
    systemClipboard.setContents( selectedText, selectedText );
	
	clearSelection();
	}	


public void openLogFile(String name)
    throws IOException
    {
    // Opening a new log closes the previous one first.
    if ( logFile != null )
    	closeLogFile();

    logFile = new TextFileWriter( name );
    }


public synchronized void closeLogFile()
    {
    if ( logFile == null )  return;

    try
        { logFile.close(); }
    catch ( IOException e )
        { System.err.println( "exception caught: " + e ); }

	logFile = null;
    }


/**
 * Each wake-up from a write causes one flush; text written while the flusher was not waiting is
 * flushed without waiting. The loop ends when stop clears runFlag and interrupts the wait.
 */
public void run()
	{
	while ( runFlag )
		{
		synchronized(this)
			{
			try
				{
				// wait releases the lock, so writers can append while the flusher sleeps.
				if ( sb.length() == 0 )
					wait();
				flush();
				}
			catch (InterruptedException e)
				{}
			catch ( IOException e )
				{ System.err.println( e ); }
			}
		}
	}


public void stop()
	{
	// runFlag is cleared before the interrupt, so the woken loop sees false and exits.
	runFlag = false;

	thread.interrupt();
	// Waits at most 1 ms, so the caller is never held for long.
	try{ thread.join(1); }
	catch (InterruptedException e)
		{ System.err.println( e ); }
	}

public void setPreferredSize(Dimension d)
	{ ta.setSize(d); }
}
