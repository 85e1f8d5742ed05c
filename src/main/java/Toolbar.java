/*
 * Small fixed-size frame with a row of ToolButtons above a label that shows the hovered button's
 * tip. Clicks go to the application as action commands. Visibility is simulated: the native frame
 * stays shown, and hiding parks it at -1000,-1000. userVisible holds the logical state and userLoc
 * the position to return to. Moves while logically visible are saved to user parameters, and the
 * saved position is restored at construction.
 */
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Label;
import java.awt.MenuBar;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class Toolbar extends Frame implements ActionListener,
									   MouseListener
{
	private MenuBar	menuBar;
	private Label	toolTipText;

	/**
	 * Target position when logically shown; setLocation updates it even while hidden.
	 */
	Point userLoc = new Point(0,0);
	/**
	 * Logical visibility; when false, the real frame still sits shown off-screen.
	 */
	boolean userVisible = false;

	
	public Toolbar(String title)
	{
		super(title);
		setResizable(false);					// fixed size
		setBackground(Main.getSystemDefaultColor());

		setLayout(new BorderLayout());

		createMenuBar();						// add the menu bar to the frame

		int panelInset = 0;
		// Windows gets a 3-pixel inset around the button panel; other platforms get none.
		if (Application.isWindowsPlatform()) panelInset = 3;

		// Create "Top" panel - buttons
		Container middlePanel = new InsetPanel(new FlowLayout(FlowLayout.LEFT), panelInset);
		add("North", middlePanel);

		ToolButton but;

		// Each button sends clicks to actionPerformed and hover events to mouseEntered and
		// mouseExited for the tip label; its command string identifies it to the application.
		middlePanel.add(but = new ToolButton("images/get.gif",  "Sequence Bank Browser"));
		but.addActionListener(this);
		but.addMouseListener(this);
		but.setActionCommand("bankBrowser");

		middlePanel.add(but = new ToolButton("images/put.gif",  "Sequence Downloader"));
		but.addMouseListener(this);
		but.addActionListener(this);
		but.setActionCommand("smfDownloader");
		
		middlePanel.add(but = new ToolButton("images/osd.gif", "OS Downloader"));
		but.addMouseListener(this);
		but.addActionListener(this);
		but.setActionCommand("osd");
		
		
		middlePanel.add(but = new ToolButton("images/monitor.gif",  "MIDI Monitor"));
		but.addMouseListener(this);
		but.addActionListener(this);
		but.setActionCommand("midiMonitor");

		middlePanel.add(but = new ToolButton("images/tracks.gif",  "MIDI Tracker"));
		but.addMouseListener(this);
		but.addActionListener(this);
		but.setActionCommand("midiTracker");

		middlePanel.add(but = new ToolButton("images/prefs.gif",  Application.isMacintoshPlatform() ? "Edit Preferences" : "Edit Options"));
		but.addActionListener(this);
		but.addMouseListener(this);
		but.setActionCommand("prefs");

		middlePanel.add(but = new ToolButton("images/exit.gif",  Application.isMacintoshPlatform() ? "Quit Application" : "Exit Application"));
		but.addActionListener(this);
		but.addMouseListener(this);
		but.setActionCommand("quit");

		InsetPanel panel = new InsetPanel(new FlowLayout(FlowLayout.LEFT), 0, 4, 0, 4);
		add("South", panel);

		// The tip label is set in 10-point italic through its panel's font.
		panel.add(toolTipText = new Label());
		panel.setFont(new Font("", Font.ITALIC, 10));
		
		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e) { Application.exit(0); }
			// Each activation disables the file menu's close item on this frame's menu bar.
			public void windowActivated(WindowEvent e)
			{
				MenuManager mgr = Application.getInstance().getMenuManager();
				mgr.setItemEnabled(Toolbar.this.getMenuBar(),
								   "file",
								   "close", false);
				
			} // end windowActivated()
		});

		
		addComponentListener(new ComponentAdapter() {
		  // Every move or resize is stored while the toolbar is shown; saveBounds skips the off-screen ones.
		  public void componentResized(ComponentEvent pEvent)		{ saveBounds(); }	
			public void componentMoved(ComponentEvent pEvent) { saveBounds(); }
		});
		
		// Calls on super bypass the overridden visibility methods so the native frame state can be
		// set directly.
		super.setVisible(false);

		pack();
		Insets insets = getInsets();
		// Content height of 36 plus the frame's insets, which pack() has made available; Mac adds
		// 20. For example, insets of 23 top and 4 bottom give 63.
		int height = 36 + insets.top + insets.bottom;
		if (Application.isMacintoshPlatform())
			height += 20;							// extra height on Mac
		setSize( 230, height);
		// Shown off-screen so the native window exists while the toolbar stays logically hidden.
		super.setLocation(-1000,-1000);
		super.show();
		// Because userVisible is still false, the saved position only goes into userLoc; a later
		// setVisible(true) moves there.
		loadBounds();
	} // end constructor


	private void createMenuBar()
	{
        // Create menu bar
		MenuManager mgr = Application.getInstance().getMenuManager();
        
		menuBar = mgr.createMenuBar(this);	
        
        // Create each menu
        menuBar.add(mgr.createMenu("midi", this));
		menuBar.add(mgr.createMenu("window", this));

		menuBar.setHelpMenu(mgr.createMenu("help", this));

		setMenuBar(menuBar);
	} // end createMenuBar()
	

	/**
	 * Stores the full bounds, size included, though loadBounds reapplies only x and y.
	 */
	final void saveBounds()
	{
		if (userVisible)
			Main.getMainInstance().getUserParameters().setToolbarBounds(this.getBounds());
	} // end saveBounds()

	
	private void loadBounds()
	{
		Rectangle rect = Main.getMainInstance().getUserParameters().getToolbarBounds();
		this.setLocation(rect.x, rect.y);
	}
	
	
	public void actionPerformed(ActionEvent e)
	{
		Application.getInstance().actionPerformed(e);
	} // end actionPerformed()


	public void setLocation(Point xy)	{ setLocation(xy.x, xy.y); }
	
	
	public void setLocation(int x, int y)
	{
		// Any negative coordinate resets both to 0; for example, (-5, 40) becomes (0, 0).
		if ((x < 0) || (y < 0)) { x = y = 0; }
		userLoc = new Point(x, y);
		// Only a logically visible frame actually moves; otherwise the point waits in userLoc.
		if (super.isVisible() && (userVisible))
		  super.setLocation(x,y);
	} 


	public void setVisible(boolean visible)
	{
	  // Showing moves back to userLoc and raises the frame; hiding parks it off-screen and lowers
	  // it.
	  if (visible) { userVisible = true;
	             super.setLocation(userLoc.x,userLoc.y);
	             toFront(); 
	          }
	  else { userVisible = false;
	         super.setLocation(-1000,-1000);
			 toBack();
	       }
	}

	
	/**
	 * Reports logical visibility, not whether the native window is shown.
	 */
	public boolean isVisible() { return userVisible; }
	
	// 
	// Methods to force use of our new visibility methods which take
	// fake locations into account.
	//
	public void show() { setVisible(true); }
	public void hide() { setVisible(false); }


	public void mousePressed(MouseEvent e)	  { }

	
	public void mouseReleased(MouseEvent e)	  { }
	
	
	public void mouseClicked(MouseEvent e)	  { }

	
	public void mouseEntered(MouseEvent e)
	{
		Object source = e.getSource();
		if (source instanceof ToolButton)
		{
			ToolButton but = (ToolButton) source;
			// Invalidate plus validate relays out the frame so the label can resize to the new
			// text.
			toolTipText.setText( but.getToolTipText() );
			toolTipText.invalidate();
			validate();
		} // end if
	} // end mouseEntered()

	
	public void mouseExited(MouseEvent event)
	{
		Object source = event.getSource();
		if (source instanceof ToolButton)
		{
			toolTipText.setText( null );
			toolTipText.invalidate();
			validate();
		} // end if
	} // end mouseExited()

} // end Toolbar
