import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class Alert extends Dialog implements ActionListener
{
	/**
	 * Shared owner for every alert created without a parent frame.
	 */
	private static final Frame hiddenFrame = new Frame();

	private String message;
	private Button buttons[];
	private int defaultButton;

	private boolean autoLocate = true;

	/**
	 * Index of the clicked button, or WINDOW_CLOSED when the dialog was closed from its title bar.
	 */
	int result;

	private MultiLineLabel messageLabel;

	public static final int WINDOW_CLOSED = -1;
	public static final int ICON_NONE = 0;
	public static final int ICON_STOP = 1;
	public static final int ICON_WARNING = 2;
	public static final int ICON_MESSAGE = 3;

	public static final int DEFAULT_BUTTON_NONE = -1;
	public static final int DEFAULT_BUTTON_LAST = -2;

	public static final boolean AUTO_SHOW = true;
	public static final boolean NO_AUTO_SHOW = false;


	public Alert(Frame parent, String msg) {
		this(parent, null, msg, AUTO_SHOW, null, ICON_MESSAGE);
	}

	public Alert(String msg) {
		this(hiddenFrame, null, msg, AUTO_SHOW, null, ICON_MESSAGE);
	}

	public Alert(String msg, int icon) {
		this(hiddenFrame, null, msg, AUTO_SHOW, null, icon);
	}

	public Alert(String title, String msg) {
		this(hiddenFrame, title, msg, AUTO_SHOW, null, ICON_MESSAGE);
	}

	public Alert(String title, String msg, int icon) {
		this(hiddenFrame, title, msg, AUTO_SHOW, null, icon);
	}

	/**
	 * Constructors that take button labels never show the dialog. The caller calls show(), which
	 * blocks while the modal dialog is open, and then reads getResult().
	 */
	public Alert(String msg, String items[]) {
		this(hiddenFrame, null, msg, NO_AUTO_SHOW, items, ICON_MESSAGE);
	}

	public Alert(String msg, String items[], int icon) {
		this(hiddenFrame, null, msg, NO_AUTO_SHOW, items, icon);
	}

	public Alert(Frame parent, String title, String msg, String items[]) {
		this(parent, title, msg, NO_AUTO_SHOW, items, ICON_MESSAGE);
	}

	public Alert(String title, String msg, String items[]) {
		this(hiddenFrame, title, msg, NO_AUTO_SHOW, items, ICON_MESSAGE);
	}

	/**
	 * Creates an alert window with custom buttons that is not shown automatically.
	 *
	 * @param title the title of this dialog
	 * @param msg the message to display
	 * @param items an array of string labels for the buttons
	 * @param icon the icon to display
	 */
	public Alert(String title, String msg, String items[], int icon) {
		this(hiddenFrame, title, msg, NO_AUTO_SHOW, items, icon);
	}

	/**
	 * Creates an alert window with custom buttons; the last button is the default.
	 *
	 * @param frame the parent frame for this dialog
	 * @param title the title of this dialog
	 * @param msg the message to display
	 * @param autoshow whether this dialog should be shown automatically
	 * @param items an array of string labels for the buttons
	 * @param icon the icon to display
	 */
	public Alert(Frame frame, String title, String msg, boolean autoshow, String items[], int icon) {
		this(frame, title, msg, items, DEFAULT_BUTTON_LAST, icon);

		// Shown only after the other constructor has finished the layout, so pack() has already
		// fixed the size that show() centres on.
		if (autoshow) show();
	}

	/**
	 * Creates an alert window with custom buttons.
	 *
	 * @param frame the parent frame for this dialog
	 * @param title the title of this dialog
	 * @param msg the message to display
	 * @param items an array of string labels for the buttons
	 * @param defaultItem the index of the default button, DEFAULT_BUTTON_NONE or DEFAULT_BUTTON_LAST
	 * @param icon the icon to display
	 */
	public Alert(Frame frame, String title, String msg, String items[], int defaultItem, int icon) {
		// parent window can't be null
		super(frame == null ? hiddenFrame : frame, title, true);

		setResizable(false);
		setLayout(new BorderLayout());

		setBackground(Main.getSystemDefaultColor());

		// the top panel holds the icon and the message
		Container topPanel = new Panel();
		add("Center", topPanel);

		if (icon != ICON_NONE) {
			String iconResource = null;
			switch (icon) {
				case ICON_STOP:
					iconResource = "images/stop.gif";
					break;

				case ICON_WARNING:
					iconResource = "images/warning.gif";
					break;

				case ICON_MESSAGE:
					iconResource = "images/message.gif";
					break;
			}

			Container iconPanel = new InsetPanel(6,6,6,6);
			topPanel.add(iconPanel);
			iconPanel.add(new ImageCanvas(iconResource, ImageCanvas.RESOURCE));
		}

		// a panel for the message
		Container msgPanel = new Panel();
		topPanel.add(msgPanel);

		messageLabel = new MultiLineLabel(msg, MultiLineLabel.LEFT);
		msgPanel.add(messageLabel);


		// the button panel
		Container buttonPanel = new InsetPanel(0, 6, 0, 6);
		((FlowLayout)buttonPanel.getLayout()).setAlignment(FlowLayout.RIGHT);
		add("South", buttonPanel);

		// With no labels a single OK button is used; it is the default, and clicking it gives
		// result 0.
		if (items == null || items.length == 0)
		{
			// add the default 'OK' button
			buttons = new Button[1];
			buttons[0] = new Button ("OK");
			buttons[0].addActionListener(this);
			// The action command is the button's index, which actionPerformed parses back into
			// result.
			buttons[0].setActionCommand(Integer.toString(0));
			buttonPanel.add(new ButtonBorder(buttons[0]));
			this.defaultButton = 0;
		}
		else
		{
			// set the default button.
			if (defaultItem == DEFAULT_BUTTON_LAST) {
				// With labels {"Cancel", "Save"} the default is index 1, "Save".
				this.defaultButton = items.length - 1;
			} else if (defaultItem == DEFAULT_BUTTON_NONE) {
				this.defaultButton = DEFAULT_BUTTON_NONE;
			} else {
				this.defaultButton = defaultItem;
			}


			buttons = new Button[items.length];
			for (int i = 0; i < buttons.length; i++)
			{
				buttons[i] = new Button(items[i]);
				buttons[i].addActionListener(this);
				buttons[i].setActionCommand(Integer.toString(i));
				if (i == this.defaultButton) {
					// make the default button different.
					buttonPanel.add(new ButtonBorder(buttons[i]));

					// save the default button index
					this.defaultButton = i;
				}
				else
				{
					buttonPanel.add(buttons[i]);
				}
			}
		}

		// Stays WINDOW_CLOSED unless a button is clicked.
		result = WINDOW_CLOSED;

		pack();

		// add a custom window closing listener
		addWindowListener(
			new WindowAdapter() {
				public void windowClosing(WindowEvent ev)
				{
					result = WINDOW_CLOSED;
					close();
				}
			});
	}


	/**
	 * Overrides java.awt.Window#show to provide positioning.
	 */
	public void show()
	{
		Toolkit.getDefaultToolkit().beep();

		// request focus for the default button
		if (defaultButton != DEFAULT_BUTTON_NONE) {
			buttons[defaultButton].requestFocus();
		}

		if (autoLocate) {
			Dimension dim = getToolkit().getScreenSize();
			Dimension us = getSize();
			// Same placement as the About dialog: centred horizontally, a third of the way down
			// the screen.
			setLocation((dim.width - us.width)/2,
						(dim.height - us.height)/3);
		}

		super.show();
	}


	/**
	 * Closes the alert window.
	 */
	public void close()
	{
		setVisible(false);
		dispose();
	}


	/**
	 * Defines the default button for this dialog.
	 */
	public void xsetDefaultButton(int id)
	{
		// Accepts 0 to buttons.length - 1 or DEFAULT_BUTTON_NONE; any other value, including
		// DEFAULT_BUTTON_LAST, leaves no default. This only changes which button show() focuses;
		// the bordered button picked in the constructor stays.
		if (id < buttons.length && (id >= 0 || id == DEFAULT_BUTTON_NONE))
		{
			defaultButton = id;
		} else {
			System.err.println("default button greater than button array: " + id);
			this.defaultButton = DEFAULT_BUTTON_NONE;
		}
	}


	/**
	 * Returns the result of the dialog, that is, the index of the button that was
	 * clicked to close the dialog, or WINDOW_CLOSED if no button was clicked.
	 */
	public int getResult()
	{
		return result;
	}


	/**
	 * Handles action events. In most cases, it just closes the window.
	 */
	public void actionPerformed(ActionEvent e)
	{
		String cmd = e.getActionCommand();

		if (e.getSource() instanceof Button)
		{
			// parse the action command
			result = Integer.parseInt(cmd);
			close();
		}
	}


	public void setMessage(String msg)
	{
		messageLabel.setText(msg);
	}
}
