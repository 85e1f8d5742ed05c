/*
 * Builds and shows a frame whose bottom FlowLayout panel holds one button wrapped in a
 * ButtonBorder; closing the window disposes the frame.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ButtonBorderTest extends Frame {
	
Button b;
ButtonBorder bb;

public ButtonBorderTest()
    {
	setLayout( new BorderLayout() );
	
	addWindowListener
		(
		new WindowAdapter()
			{
			  public void windowClosing( WindowEvent we )
				{ dispose(); }
				
			}
		);

	
	add("North", new Panel(new BorderLayout()) );	
	Panel	smallButtons = new Panel( new FlowLayout() );

    add("South", smallButtons );
	
	b = new Button("test");
	bb = new ButtonBorder(b);
	smallButtons.add(bb);
    
	// Called from the constructor, so constructing the object opens the window.
	show();    
	}
}
