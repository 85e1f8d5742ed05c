/*
 * Turns text handed in through receive, from another thread, into a blocking input stream, and
 * readLine reads it back as lines through a BufferedReader over this same stream. Buffered text
 * sits in sb with index marking the next unread character, and both read methods wait on this
 * object until receive appends and notifies.
 */
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

//***************************************************************************
class ConsoleInput extends InputStream {
//***************************************************************************

private StringBuffer sb;
private int index;

private volatile boolean runFlag = true;

private InputStreamReader isr;

private BufferedReader in;


byte[] byteBuf = null;

public ConsoleInput()
	{
	sb = new StringBuffer(512);
	isr = new InputStreamReader(this);
	in = new BufferedReader(isr);
	}


public synchronized void receive( String s )
	{
	sb.append( s );
	notifyAll();
	}


public String readLine()
    {
    String ret = null;
    try
        { ret = in.readLine(); }
    catch ( IOException e )
        {
        System.err.println( "exception caught: " + e );
        e.printStackTrace();
        }
    
    return ret;
    }


public synchronized int read()
	{
	// Once drained the buffer is emptied before waiting, so sb does not grow across lines.
	try { while ( available() == 0 ) { sb.setLength(0); byteBuf=null;index=0; wait(); } return sb.charAt(index++); }
	catch ( InterruptedException e )
	    {
	    System.err.println( "Exception in ConsoleInput.read." );
	    e.printStackTrace();
	    return -1;
	    }
	}


public synchronized int read( byte[] bb, int off, int len )
	{
	if ( available() == 0 )
		{
		try
			{
			wait();
			}
		catch ( InterruptedException e )
			{
			System.err.println( "exception caught: " + e );
			e.printStackTrace();
			return -1;
			}
		}


	int av = available();

	// Copies at most len; anything left over stays for the next call.
	if ( av > len )
		av = len;

	// With "hi there\n" buffered, index 0 and len 4, "hi t" is copied and index becomes 4.
	System.arraycopy
		(
		sb.toString().getBytes(),
		index,
		bb,
		off,
		av
		);

	index += av;

	if ( available() == 0 )
		{
		sb.setLength(0);
		index = 0;
		}

	return av;
	}


public synchronized int available()
	{
	return ( sb.length() - index );
	}
}
