/*
 * Lightweight AWT button that draws a loaded image over a bevel border, lowered while pressed. It
 * handles its own mouse events: a press shows the pressed look, leaving clears it, and re-entering
 * while still held restores it. Releasing fires an ActionEvent to the listener chain only if the
 * pointer is still inside. Tooltip text is only stored, for a container to display.
 */
import java.awt.AWTEventMulticaster;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.ImageProducer;
import javax.swing.border.BevelBorder;
import java.io.IOException;
import java.net.URL;

class ToolButton extends Component implements MouseListener
{
	private BevelBorder pressedBorder;
	private BevelBorder unpressedBorder;
	private boolean state;
	private Icon icon;
	private boolean isPressed;
	private ActionListener actionListener;
	private String actionCommand;
	private String toolTipText;
	private Image image;
	

	public ToolButton(String imageFn, String tip)
	{
		// Fixed 24x24 size, a 16-pixel image plus border margin; getPreferredSize returns it so
		// layouts keep it.
		setSize(16+8,16+8);
		unpressedBorder = new BevelBorder(BevelBorder.RAISED);
		pressedBorder = new BevelBorder(BevelBorder.LOWERED);
		toolTipText = tip;
		// The image is looked up on the system class path; a missing resource leaves image null.
		image = getImage(ClassLoader.getSystemResource(imageFn));
		addMouseListener(this);
	} // end constructor


	/**
	 * Loads synchronously, waiting up to five seconds. Returns null on a null URL, a read failure
	 * or a tracker error. After a timeout or interrupt it still returns the image, which may be
	 * incomplete.
	 */
	public Image getImage(URL url)
	{
		Image image;
		
		MediaTracker tracker = new MediaTracker(this);
		if (url == null) {
			System.err.println("url passed to ImageCanvas.setImage was null.");
			return null;
		}
		try {
			ImageProducer ip = (ImageProducer)url.getContent();
			image = Toolkit.getDefaultToolkit().createImage(ip);
		}
		catch (IOException ex) {
			System.err.println("unable to load image: " + ex);
			return null;
		}
		tracker.addImage(image, 0);
		try {
			tracker.waitForID(0, 5000);
		}
		catch (InterruptedException ex) {
			System.err.println("image load timed out: " + url);
		}
		if (tracker.isErrorAny()) {
			System.err.println("MediaTracker error on image filename " + url);
			return null;
		}
		tracker.removeImage(image, 0);
		return image;
	}


	public void setState(boolean pState)
	{
		// Repaints only on a real change, so repeated mouse events cause no extra paints.
		if (pState != state)
		{
			state = pState;
			repaint();
		} // end if
	} // end setState()
	
	
	public boolean getState() 
	{
		return state;
	} // end getState()
	
	
	public synchronized void addActionListener(ActionListener l)
	{
		if (l == null)						// don't add a null listener
		{
			return;
		} // end if

		// The multicaster chains listeners, so several can be added and each gets the event.
		actionListener = AWTEventMulticaster.add(actionListener, l);
	} // end addActionListener()


	public synchronized void removeActionListener(ActionListener l)
	{
		if (l == null)						// don't remove a null listener
		{
			return;
		} // end if

		actionListener = AWTEventMulticaster.remove(actionListener, l);
	} // end removeActionListener()
	
	
	public void setActionCommand(String pActionCommand) 
	{
		actionCommand = pActionCommand;
	} // end setActionCommand()


	public String getActionCommand()
	{
		// Falls back to "ToolButton" so listeners never receive a null command.
		return ((actionCommand == null) ? ("ToolButton") : (actionCommand));
	} // end getActionCommand()
	
	
	protected void processActionEvent(ActionEvent pEvent)
	{
		if (actionListener != null)
		{
			actionListener.actionPerformed(pEvent);
		} // end if
	} // end processActionEvent()


	public void setToolTipText(String pTip)
	{
		toolTipText = pTip;
	} // end setToolTipText()
	
	
	public String getToolTipText()
	{
		return toolTipText;
	} // end getToolTipText()
	
	
	public void mousePressed(MouseEvent e)
	{
		isPressed = true;
		setState(true);
	} // end mousePressed()


	public void mouseReleased(MouseEvent e)
	{
		isPressed = false;
		setState(false);
		Point pt = e.getPoint();
		// A release outside the bounds cancels the click: the look resets, but no action fires.
		if (contains(pt.x, pt.y))
		{
			processActionEvent(new ActionEvent(this, 0, getActionCommand()));
		} // end if
	} // end mouseReleased()

	
	public void mouseClicked(MouseEvent e) {}
	
	
	public void mouseEntered(MouseEvent e)
	{
		// Restores the pressed look when the pointer returns with the button still held, since
		// mouseExited cleared it.
		if (isPressed)
		{
			setState(true);
		}
	} // end mouseEntered()

	
	public void mouseExited(MouseEvent e)
	{
		setState(false);
	} // end mouseExited()


	public void paint(Graphics g)
	{
		Dimension d = getSize();
		int width = d.width;
		int height = d.height;
		if (state == true)
			pressedBorder.paintBorder(this,g,0,0,width,height);
		else
			unpressedBorder.paintBorder(this,g,0,0,width,height);
		
		// Drawn at 2,2 to sit inside the bevel; with a null observer, late image data does not
		// trigger a repaint.
		g.drawImage(image,2,2,null);
	} // end paint()
	
	
	public Dimension getPreferredSize()
	{
		return getSize();
	} // end getPreferredSize()

} // end ToolButton
