/*
 * Builds one modal help dialog and reuses it. display() creates the single instance on its first
 * call and shows it if it is hidden. The dialog stacks two logo images and a divider above a fixed
 * help text, with a row of buttons below. The two link buttons open a URL read from application
 * properties in the system browser. Every button, like closing the window, hides and disposes the
 * dialog.
 */
import edu.stanford.ejalbert.BrowserLauncher;
import edu.stanford.ejalbert.exception.BrowserLaunchingExecutionException;
import edu.stanford.ejalbert.exception.BrowserLaunchingInitializingException;
import edu.stanford.ejalbert.exception.UnsupportedOperatingSystemException;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * HelpWindow is a modal dialog window that displays help and support information.
 */
public class HelpWindow extends Dialog implements ActionListener
{
/**
 * Created lazily by display() and kept after close(), so later calls reuse it rather than build a
 * new dialog.
 */
private static HelpWindow instance;

// we have to create a hidden frame object to make a window since it is
// impossible to create a modal Dialog unless its parent is a Frame
private static final Frame hiddenFrame = new Frame();
private Panel buttonPanel;
private Button okButton;

/**
 * If instance isn't created yet, then create it.
 * If it isn't visible, then show() it.
 */
public static void display()
{
	if (instance == null)
		instance = new HelpWindow();

	if (!instance.isVisible())
		instance.show();
}

private HelpWindow()
{
	super(hiddenFrame, "Help With E-Loader", true);
	setResizable(false);

Panel       mainPane;

	// add general info panel on top of help panel
	mainPane = new Panel();
	mainPane.setLayout(new BorderLayout());
	add("North", mainPane);
	Panel p = new InsetPanel(new BorderLayout(), 0, 0, 5, 0);
	mainPane.add("North", p);

	// Both images load from the class path; each xoffset shifts its image right within its canvas.
	ImageCanvas imageCanvas = new ImageCanvas("images/emu_logo.gif", ImageCanvas.RESOURCE);
	imageCanvas.setBackground(Color.white);
	imageCanvas.xoffset = 20;
	p.add("North", imageCanvas);

	imageCanvas = new ImageCanvas("images/eloader.gif", ImageCanvas.RESOURCE);
	imageCanvas.xoffset = 90;
	imageCanvas.setBackground(Color.white);
	p.add("Center", imageCanvas);

	p.add("South", new LineCanvas());

	Panel infoPane = new InsetPanel(5, 10, 5, 10);
	mainPane.add("South", infoPane);

	String helpText =
		"For help with this application first refer to the Operation Manual " +
		"and the Release Notes that came with it. For additional information, " +
		"the latest updates to this application and other E-mu products visit " +
		"the E-mu Support web site.\n\n" +
		"E-mu's Home Page is at www.vendor.example\n" +
		"The Support site is at www.vendor.example/support\n" +
		"E-mail the Support Group at support@vendor.example\n" +
		"Phone us at (555) 010-0199 (8-5 PST)\n" +
		"Send Postal Mail to:\n" +
		"Vendor Support\n" +
		"P.O. Box 1000\n" +
		"Springfield, ST 00000\n" +
		"United States of America";
	MultiLineLabel label = new MultiLineLabel(helpText, MultiLineLabel.LEFT);
	label.setWidth(400);
	infoPane.add(label);

	// now add buttons
	buttonPanel = new InsetPanel(0, 8, 8, 8);
	add("South", buttonPanel);
	((FlowLayout)buttonPanel.getLayout()).setAlignment(FlowLayout.CENTER);

	Button b = new Button("Go to E-mu Support Web Site");
	b.addActionListener(this);
	b.setActionCommand("website");
	buttonPanel.add(b);

	b = new Button("E-mail us");
	b.addActionListener(this);
	b.setActionCommand("email");
	buttonPanel.add(b);

	okButton = new Button("OK");
	okButton.addActionListener(this);
	okButton.setActionCommand("ok");
	// The OK button is wrapped in a ButtonBorder before it is added, but its action still reaches
	// this dialog through the listener set above.
	buttonPanel.add(new ButtonBorder(okButton));

	addWindowListener(
		new WindowAdapter()
		{
			public void windowClosing(WindowEvent we)
			{
				close();
			}
		});

	// pack() fixes the dialog size from its contents, and show() reads that size to place the
	// window.
	pack();
}

boolean autoLocate = true;

/**
 * Focuses OK and, while autoLocate is true, centers the dialog horizontally and puts it a third of
 * the way down the screen; a 400x300 dialog on a 1024x768 screen lands at (312, 156).
 */
public void show()
{
	okButton.requestFocus();

	if (autoLocate)
	{
	Dimension screenSize = getToolkit().getScreenSize();
	Dimension mySize = getSize();

		setLocation((screenSize.width - mySize.width)/2, (screenSize.height - mySize.height)/3);
	}

	super.show();
}

/**
 * Hides and releases the native window; the static instance stays set, so display() reuses it.
 */
public void close()
{
	setVisible(false);
	dispose();
}

/**
 * Dispatches on the command string set on each button; a failed URL open is only logged, and the
 * dialog closes anyway.
 */
public void actionPerformed(ActionEvent ee)
{
String com = ee.getActionCommand();

	if (com.equals("ok"))
	{
		close();
	}
	else if (com.equals("website"))
	{
		try
		{
			// The target comes from the support URL property; the e-mail button reads a mailto
			// property the same way.
			BrowserLauncher.openURL(Application.getProperty("application.vendor.url.support"));
		}
		catch (UnsupportedOperatingSystemException | BrowserLaunchingExecutionException | BrowserLaunchingInitializingException e)
		{
			System.err.println("unable to open URL. " + e);
		}
		close();
	}
	else if (com.equals("email"))
	{
		try
		{
			BrowserLauncher.openURL(Application.getProperty("application.vendor.url.mailto"));
		}
		catch (UnsupportedOperatingSystemException | BrowserLaunchingExecutionException | BrowserLaunchingInitializingException e)
		{
			System.err.println("unable to open URL. " + e);
		}
		close();
	}
}
}
