/*
 * PrintWriter with autoflush over a ConsoleOutput, so each println reaches the console at once,
 * and the wrapped stream's text area and size are exposed through it.
 */
import java.awt.Dimension;
import java.awt.TextArea;
import java.io.OutputStream;
import java.io.PrintWriter;

class ConsoleWriter extends PrintWriter {

    private ConsoleOutput out;
    
    
    public ConsoleWriter(ConsoleOutput out) {
	super(out, true);
	this.out = out;
    }
    

    public ConsoleWriter() {
	this(new ConsoleOutput());
    }


    public TextArea getTextArea() {
	return out.getTextArea();
    }

    
    public OutputStream getOutputStream() {
	return out;
    }
	

    public ConsoleOutput getConsoleOutput() {
	return out;
    }


    public void setPreferredSize(Dimension size) {	
	out.setPreferredSize(size);
    }


} // ConsoleWriter
