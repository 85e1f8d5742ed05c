/*
 * Shows a modal AWT dialog listing the devices of a MidiPort and returns the chosen device ID, or
 * -1. Static helpers use it to reopen MidiSystem's input port, output port or both. pick() builds
 * a Picker, which fills its list in setup(), blocks in setVisible(true) until ok() or cancel()
 * hides it, then reads the chosen device's info and disposes itself. While one of the static
 * helpers is running, the static pickerOpen flag turns away calls to any of the three. A failure
 * to open a port closes all ports and shows an Alert.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.ItemSelectable;
import java.awt.List;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class xMidiDevicePicker
{
	Frame parent;

	/**
	 * Used as the dialog owner whenever the constructor receives a null Frame.
	 */
	Frame dummyParent = new Frame();

	public xMidiDevicePicker()
	{
		this(null);
	}

	public xMidiDevicePicker(Frame f)
	{
		if (f != null)
			parent = f;
		else
			parent = dummyParent;
	}

	/**
	 * Whatever pick returns is passed directly to port.getDeviceInfo, including -1 when the user
	 * cancels.
	 */
	MidiDeviceInfo pickDevice(MidiPort port)
	{
		return port.getDeviceInfo(pick(port, null));
	}

	/**
	 * A new single-use Picker is built on each call, with text as its title; the call returns only
	 * after the modal dialog closes.
	 */
	short pick(MidiPort port, String text)
	{
		Picker picker = new Picker(this, parent, text);
		return picker.pick(port);
	}

	/**
	 * Set while a static choose method shows a picker. A call that arrives meanwhile logs a
	 * message and returns at once, and chooseInput and chooseOutput then return false.
	 */
	static volatile boolean pickerOpen;
	static volatile boolean pickerOpen2;

	/**
	 * Asks for the input device first. Cancelling that dialog skips the output dialog. The ports
	 * are closed and reopened only after both devices have been picked.
	 */
	public static void chooseTarget()
	{
		if (pickerOpen)
		{
			System.err.println("subsumed extra event in chooseTarget");
			return;
		}
		pickerOpen = true;

		short newInputDeviceID;
		xMidiDevicePicker picker = new xMidiDevicePicker(null);
		newInputDeviceID = picker.pick(MidiSystem.getMidiIn(),
									   "Choose Input Device");
		if (newInputDeviceID != -1)
		{
			short newOutputDeviceID;
			newOutputDeviceID = picker.pick(MidiSystem.getMidiOut(),
											"Choose Output Device");
			if (newOutputDeviceID != -1)
			{
				try
				{
					// An open port is closed first, so each open call starts from a closed port.
					if (MidiSystem.getMidiIn().isOpen())
					{
						MidiSystem.closeInputPort();
					}
					if (MidiSystem.getMidiOut().isOpen())
					{
						MidiSystem.closeOutputPort();
					}
					MidiSystem.openInputPort(newInputDeviceID);
					MidiSystem.openOutputPort(newOutputDeviceID);

				}
				catch (MidiException e)
				{
					System.err.println("Exception caught opening midi input target: " + e);
					// closePorts clears both ports, so a failure leaves neither input nor output
					// open.
					MidiSystem.closePorts();
					new Alert("MIDI System Error!", "Unable to open the selected MIDI Device. It may have been removed from the MIDI setup or is in use by another application.");
				}
			}
		}
		pickerOpen = false;
	}

	/**
	 * Returns true only when a device was picked and its input port opened without a
	 * MidiException.
	 */
	public static boolean chooseInput()
	{
		if (pickerOpen)
		{
			System.err.println("subsumed extra event in chooseInput");
			return false;
		}
		pickerOpen = true;
		boolean result = false;
		xMidiDevicePicker picker = new xMidiDevicePicker(null);
		short newInputDeviceID = picker.pick(MidiSystem.getMidiIn(),
											 "Choose Input Device");
		if (newInputDeviceID != -1)
		{
			try
			{
				if (MidiSystem.getMidiIn().isOpen())
				{
					MidiSystem.closeInputPort();
				}

				MidiSystem.openInputPort(newInputDeviceID);
				result = true;
			}
			catch (MidiException e)
			{
				System.err.println("Exception caught opening midi input target: " + e);
				// Closes the output port as well as the input port, even though only input was
				// being changed.
				MidiSystem.closePorts();
				new Alert("MIDI System Error!", "Unable to open the selected MIDI input Device. It may have been removed from the MIDI setup or is in use by another application.");
			}
		}
		pickerOpen = false;
		return result;
	}

	/**
	 * Works like chooseInput, but for the output port.
	 */
	public static boolean chooseOutput()
	{
		if (pickerOpen)
		{
			System.err.println("subsumed extra event in chooseOutput");
			return false;
		}
		pickerOpen = true;

		boolean result = false;
		xMidiDevicePicker picker = new xMidiDevicePicker(null);

		short newOutputDeviceID = picker.pick(MidiSystem.getMidiOut(),
											  "Choose Output Device");
		if (newOutputDeviceID != -1)
		{
			try
			{
				if (MidiSystem.getMidiOut().isOpen())
				{
					MidiSystem.closeOutputPort();
				}

				MidiSystem.openOutputPort(newOutputDeviceID);
				result = true;
			}
			catch (MidiException e)
			{
				System.err.println("Exception caught opening midi output target: " + e);
				MidiSystem.closePorts();
				new Alert("MIDI System Error!", "Unable to open the selected MIDI output Device. It may have been removed from the MIDI setup or is in use by another application.");
			}
		}
		pickerOpen = false;
		return result;
	}

	/**
	 * Holds the chosen row in selectedIndex, which ok() sets to the list selection and cancel()
	 * sets to -1. The dialog is used once and disposed by pick.
	 */
	static class Picker extends Dialog implements ActionListener, ItemListener
	{
		private final xMidiDevicePicker owner; // the enclosing device picker
		Button okButton;
		Button cancelButton;
		int modalResult;

		List deviceList;
		int selectedIndex;
		/**
		 * After setup, entry n holds the device ID shown in list row n. idCount is the count the
		 * port reported, which can be larger than the number of rows.
		 */
		short[] idList;
		int idCount;

		boolean autoLocate;

		MidiDeviceInfo deviceInfo;

		Picker(xMidiDevicePicker owner, Frame parent, String title)
		{
			// The true argument makes the dialog modal, which is why setVisible(true) in pick
			// blocks until the dialog is hidden.
			super(parent, title, true);
			this.owner = owner;
			selectedIndex = -1;
			autoLocate = true;

			deviceInfo = new MidiDeviceInfo();

			setSize(350, 275);
			setResizable(false);

			Container contentPane = new InsetPanel(new BorderLayout(), 4, 4, 4, 4);
			add("Center", contentPane);

			deviceList = new List(10, false);
			deviceList.addActionListener(this);
			deviceList.addItemListener(this);
			contentPane.add("Center", deviceList);
			deviceList.addKeyListener(new KeyAdapter()
			{
				public void keyPressed(KeyEvent e)
				{
					switch (e.getKeyCode())
					{
						case KeyEvent.VK_CANCEL:
						case KeyEvent.VK_ESCAPE:
							cancel();
							e.consume();
							break;
						case KeyEvent.VK_TAB:
						case KeyEvent.VK_LEFT:
						case KeyEvent.VK_UP:
						case KeyEvent.VK_RIGHT:
							// With nothing selected, these keys select the first row and enable
							// OK. Once a row is selected, the key is left to the list's normal
							// handling.
							if ((deviceList.getSelectedIndex() < 0) &&
									(deviceList.getItemCount() > 0))
							{
								deviceList.select(0);
								okButton.setEnabled(true);
								e.consume();
							}
							break;
						case KeyEvent.VK_DOWN:
							if ((deviceList.getSelectedIndex() < 0) &&
									(deviceList.getItemCount() > 0))
							{
								// For example, with three devices and nothing selected, Down
								// selects row 2, the last one.
								deviceList.select(deviceList.getItemCount() - 1);
								okButton.setEnabled(true);
								e.consume();
							}
							break;
						// Enter confirms only when OK is enabled, that is, when a row has been
						// selected.
						case KeyEvent.VK_ENTER:
							if (okButton.isEnabled())
							{
								ok();
								e.consume();
							}
					}
				}
			});
			Container panel = new InsetPanel(new FlowLayout(FlowLayout.RIGHT), 4, 4, 4, 4);
			add("South", panel);

			cancelButton = new Button("Cancel");
			cancelButton.addActionListener(this);
			cancelButton.setActionCommand("cancel");
			cancelButton.addKeyListener(new KeyAdapter()
			{
				public void keyPressed(KeyEvent e)
				{
					switch (e.getKeyCode())
					{
						// Enter on the Cancel button cancels, whether or not a row is selected.
						case KeyEvent.VK_ENTER:
							cancel();
					}
				}
			});
			panel.add(cancelButton);

			okButton = new Button("OK");
			okButton.addActionListener(this);
			okButton.setActionCommand("ok");
			okButton.addKeyListener(new KeyAdapter()
			{
				public void keyPressed(KeyEvent e)
				{
					switch (e.getKeyCode())
					{
						case KeyEvent.VK_ENTER:
							if (okButton.isEnabled())
							{
								ok();
							}
					}
				}
			});

			panel.add(new ButtonBorder(okButton));

			pack();
			// pack() resizes the dialog to its preferred size, so the fixed 350 by 275 size is set
			// again after it.
			setSize(350, 275);
			if (autoLocate)
			{
				// center horizontally, upper third vertically
				Dimension screenSize = getToolkit().getScreenSize();
				Dimension dialogSize = getSize();
				// On a 1024 by 768 screen this gives x = (1024 - 350) / 2 = 337 and y = (768 -
				// 275) / 3 = 164, after integer division.
				setLocation((screenSize.width - dialogSize.width) / 2,
							(screenSize.height - dialogSize.height) / 3);
			}

			addWindowListener(new WindowAdapter()
			{
				public void windowClosing(WindowEvent e)
				{
					cancel();
				}

				// Keeps OK enabled only while a row is selected, so OK starts out disabled.
				public void windowActivated(WindowEvent e)
				{
					okButton.setEnabled(
							deviceList.getSelectedIndex() >= 0);
				}
			});

			deviceList.requestFocus();

		}

		/*
		pick()
		display the picker dialog and set the selected device
		returns id of the selected device, or -1
		*/
		short pick(MidiPort port)
		{
			// Stays -1 if the user cancels or the device info can't be read.
			short id = -1;
			setup(port);
			setVisible(true);
			if (selectedIndex >= 0)
			{
				MidiError err;
				err = port.GetDeviceInfo(idList[selectedIndex],
										 deviceInfo);
				if (err == MidiError.kNoErr)
				{
					System.out.println("picked device: " + deviceInfo.paramString());
					id = (short) deviceInfo.getID();
				}
				else
				{
					System.err.println("error getting device info: " + err);
				}
			}
			// The dialog is disposed after every pick, so a Picker can't be shown a second time.
			dispose();
			return id;
		}

		void setup(MidiPort port)
		{
			// get the names and id's of the available devices:
			MidiError err;

			// The array is sized from the reported count before the IDs are fetched into it.
			idCount = port.GetDeviceCount();
			idList = new short[idCount];

			err = port.GetDeviceIDList(idList);
			if (err != MidiError.kNoErr)
			{
				System.err.println("unable to get device list: " + err);
			}
			else
			{
				// Devices whose info can't be read get no row, and the IDs of the rows move up so
				// that row n is idList[n]. If the ID list itself fails, the list stays empty.
				for (int i = 0; i < idCount; i++)
				{
					err = port.GetDeviceInfo(idList[i], deviceInfo);
					if (err == MidiError.kNoErr)
					{
						// The row count is never larger than i, so this write only reaches entries
						// that have already been read. For example, IDs {5, 7, 9} where 7 fails
						// give rows for 5 and 9, and idList becomes {5, 9, 9}.
						idList[deviceList.getItemCount()] = idList[i];
						String name = deviceInfo.getName();
						if (Application.getDebugState())
						{
							// In debug state, each row also shows the device ID after the name.
							name += " (" + deviceInfo.getID() + ")";
						}
						deviceList.add(name);
					}
					else
					{
						System.err.println("unable to get device info: " + err);
					}
				}
			}
		}

		/*
		itemStateChanged()
		*/
		public void itemStateChanged(ItemEvent event)
		{
			ItemSelectable source = event.getItemSelectable();

			if (source == deviceList)
			{
				int i = deviceList.getSelectedIndex();
				okButton.setEnabled(i >= 0);
			}

		}

		/*
		actionPerformed()
		*/
		public void actionPerformed(ActionEvent event)
		{
			Object source = event.getSource();
			String arg = event.getActionCommand();

			// A List action event, from a double-click or Enter on an item, carries the item's
			// text as its command. It therefore reaches the deviceList source test and confirms
			// that row.
			if (arg.equals("ok"))
			{
				ok();
			}
			else if (arg.equals("cancel"))
			{
				cancel();
			}
			else if (source == deviceList)
			{
				ok();
			}
			else
			{
				System.err.println("unhandled DevicePicker.action.source: "
								   + source.toString());
			}
		}

		/*
		final void ok()
		*/
		final void ok()
		{
			// Gets -1 when no row is selected, which pick treats as a cancel.
			selectedIndex = deviceList.getSelectedIndex();
			setVisible(false);
		}


		/*
		final void cancel()
		*/
		final void cancel()
		{
			selectedIndex = -1;
			setVisible(false);
		}
	}
}
