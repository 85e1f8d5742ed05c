import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class AboutWindow extends Dialog implements ActionListener
{
	private static Frame hiddenFrame = new Frame();
	private static boolean isOpen = false;

	private Button okButton;
	private Panel buttonPanel;

	boolean autoLocate = true;


	/**
	 * Opens the About... dialog if it isn't already open.
	 */
	public static void display() {
		// The constructor shows the modal dialog and does not return until it is closed. isOpen
		// therefore stays true that whole time, and a second call made meanwhile opens nothing.
		if (!isOpen) {
			isOpen = true;
			new AboutWindow();
			isOpen = false;
		}
	}


	private AboutWindow()
	{
		// Always passes a null parent and autoshow true, so constructing the dialog also shows it.
		this(null, "About E-Loader", true);
	}

	private AboutWindow(Frame parent, String labelText, boolean autoshow)
	{
		// parent window can't be null
		super(parent == null ? hiddenFrame : parent, labelText, true);

		setResizable(false);

		Panel labelPanel = new Panel(new BorderLayout());
		add("North", labelPanel);

		// put the product logos at the top
		ImageCanvas emulogo = new ImageCanvas("images/emu_logo.gif", ImageCanvas.RESOURCE);
		emulogo.setBackground(Color.white);
		labelPanel.add("North", emulogo);
		ImageCanvas eloader = new ImageCanvas("images/eloader.gif", ImageCanvas.RESOURCE);
		eloader.xoffset = 80;
		eloader.setBackground(Color.white);
		labelPanel.add("Center", eloader);
		labelPanel.add("South", new LineCanvas());


		// a panel for miscelaneous labels
		Panel lp = new InsetPanel(12, 6, 0, 6);
		add("Center", lp);

		// put the about text in a label
		String text = new StringBuffer("Version ").append(Application.getVersionString()).append("\n")
					  .append("\u00a9 1999-2001 E-mu Systems, Inc.\n")
					  .append("All Rights Reserved").toString();
		MultiLineLabel versionLabel = new MultiLineLabel(text);
		lp.add(versionLabel);

		// the button panel
		Container buttonPanel = new InsetPanel(0, 0, 6, 6);
		((FlowLayout)buttonPanel.getLayout()).setAlignment(FlowLayout.RIGHT);
		add("South", buttonPanel);

		// add the 'OK' button
		okButton = new Button ("OK");
		ButtonBorder okb = new ButtonBorder(okButton);
		okButton.addActionListener(this);
		okButton.setActionCommand("ok");
		buttonPanel.add(okb);

		// add a custom window closing listener
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent ev) {
 				close();
			}});

		pack();

		// show the dialog
		if (autoshow) {
			show();
		}
	}

	/**
	 * Overrides java.awt.Window#show to provide positioning.
	 */
	public void show()
	{
		okButton.requestFocus();

		if (autoLocate) {
			Dimension dim = getToolkit().getScreenSize();
			Dimension us = getSize();
			// Centres the dialog horizontally and places it a third of the way down the screen. A
			// 300x150 dialog on a 1024x768 screen goes to (362, 206).
			setLocation((dim.width - us.width)/2,
						(dim.height - us.height)/3);
		}

		super.show();
	}

	/**
	 * Closes the about... dialog window.
	 */
	public void close()
	{
		setVisible(false);
		// Disposing releases the native window; display() builds a new AboutWindow on every call.
		dispose();
	}

	/**
	 * Handles action events. In most cases, it just closes the window.
	 */
	public void actionPerformed(ActionEvent e)
	{
		String cmd = e.getActionCommand();

		// dispatch button events
		if (cmd.equals("ok")) {
			close();
		}
	}

}
