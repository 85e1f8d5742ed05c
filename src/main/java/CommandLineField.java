/*
 * Gives the user a one-line, 80-column command field; pressing Enter takes the text, adds a
 * newline, clears the field, and passes the line to a ConsoleInput, then an OutputStream, then
 * each CommandListener in the order added. The input and output may each be null and are then
 * skipped.
 */
import java.awt.Font;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Vector;

//********************************************************************
class CommandLineField extends Panel
                       implements KeyListener {
//********************************************************************

TextField field;
OutputStream output;
ConsoleInput input;
boolean fixedWidth;
Vector listeners;


public CommandLineField()
    {
    this(null, null);
    }


public CommandLineField(ConsoleInput input)
    {
    this(input, null);
    }


public CommandLineField(OutputStream output)
    {
    this(null, output);
    }
        

public CommandLineField(ConsoleInput ip, OutputStream op)
    {
    output = op;
    input = ip;
    
    listeners = new Vector();
    
    field = new TextField(80);
    field.setFont(new Font("Monospaced", Font.PLAIN, 10));
    field.addKeyListener(this);
    add(field);    
    fixedWidth=true;
    }
    
public void addListener(CommandListener l)
    {
    listeners.addElement(l);
    }

public void removeListener(CommandListener l)
    {
    listeners.removeElement(l);
    }
    
public void keyTyped(KeyEvent e) {}
public void keyPressed(KeyEvent e)
    {    
    if ( e.getKeyCode() == KeyEvent.VK_ENTER )
        {
        String command = field.getText();        
        
        // Typing ls sends "ls\n" to every target, so line readers see a complete line.
        String eol = command + '\n';

        field.setText("");        
        
        if ( input != null )
            {
            input.receive(eol);
            }
        
        if ( output != null )
            {
            // Bytes use the platform default charset; a failed write is ignored and the listeners
            // still run.
            try
                { output.write(eol.getBytes()); }
            catch ( java.io.IOException e2 )
                { /* nada */ }
            }
        
        // Listeners run on the AWT event thread that delivered the key press.
        Enumeration e2 = listeners.elements();
        while ( e2.hasMoreElements() )
            { ((CommandListener) e2.nextElement()).doCommand(eol); }
        }
    }

    
public void keyReleased(KeyEvent e) {}
}
