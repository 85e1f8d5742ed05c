/*
 * Panel bound to one P2KDevice, showing a Refresh button, numeric fields for the basic channel,
 * basic preset and basic ROM ID, and 16 channel-enable checkboxes. Every edit follows the same
 * pattern: the new value is sent to the device, then the affected fields are read back from the
 * device instead of keeping the typed value. Refresh reads all fields and checkboxes back. Preset
 * and ROM ID are read for the basic channel the device currently reports, so changing the basic
 * channel also refreshes them.
 */
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Panel showing and editing the MIDI channel-wide settings of the device
 */

class P2KChannelPanel extends InsetPanel implements P2KConstants {
	P2KDevice p2k;

	ParmField basicChannel;
	ParmField basicRomID;
	ParmField basicPreset;
	ParmField editChannel;
	ParmField editPreset;
	ParmField progChange;
	Button refresh;
	Button send;
	Checkbox updaterEnable;
	Checkbox autoUpdateButton; // enables panel live updates from edits
	CheckboxArrayPanel enableBoxes;

	public P2KChannelPanel(P2KDevice p2k) {
		super(2, 2, 2, 2);
		this.setBorderStyle(2);
		this.p2k = p2k;

		setLayout(new FlowLayout());
		Container c2 = new Panel(new FlowLayout());
		add(c2);
		c2.add(new Label("P2KChannelPanel"));
		c2.add(refresh = new Button("Refresh"));
		// Reads every displayed value back from the device without sending anything.
		refresh.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				updateBasicChannel();
				updateBasicRomID();
				updateBasicPreset();
				updateEditChannel();
				updateChannelEnables();
			}
		});

		Container c = new Panel(new GridLayout(2, 2));
		add(c);

		c.add(basicChannel = new ParmField("Basic Channel:", 0, 31, 0, 0));
		basicChannel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The device must take the new basic channel first, because the preset and ROM ID
				// read-backs below look up whatever channel the device now reports.
				p2k.setBasicChannel(basicChannel.getValue());
				updateBasicChannel();
				updateBasicPreset();
				updateBasicRomID();
			}
		});

		c.add(basicPreset = new ParmField("Basic Preset:", 0, 16383, 0));
		basicPreset.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The preset is sent to the channel shown in the Basic Channel field, but
				// updateBasicPreset reads it back for the channel the device reports. After a
				// basic channel edit or a refresh, the two channels are the same.
				p2k.sendChannelParm(basicChannel.getValue(), PARM_CHANNEL_PRESET, basicPreset.getValue());
				updateBasicPreset();
			}
		});

		c.add(basicRomID = new ParmField("Basic ROM ID:", 0, 127, 0));
		basicRomID.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The preset is refreshed as well, because it is read back for the same channel.
				p2k.sendChannelParm(basicChannel.getValue(), PARM_CHANNEL_ROMID, basicRomID.getValue());
				updateBasicRomID();
				updateBasicPreset();
				updateEditChannel();
			}
		});

		editChannel = new ParmField("Edit Channel:", 0, 15, 0, 0);
		editChannel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				p2k.sendParm(PARM_CHANNEL_EDIT, editChannel.getValue());
				updateEditChannel();
			}
		});

		Container channelEnableBoxes = new Panel(new FlowLayout());
		add(channelEnableBoxes);
		enableBoxes = new CheckboxArrayPanel("Channel Enable:", 16);
		channelEnableBoxes.add(enableBoxes);
		enableBoxes.setAllItems(true);
		enableBoxes.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				Object item = e.getItem();
				int stateChange = e.getStateChange();

				// The item is the Integer channel index. The new state is sent as 1 or 0.
				int channel = ((Integer) item).intValue();
				// Checking the box for channel 5 sends enable 1 for channel 5; unchecking it sends
				// 0.
				int enable = stateChange == ItemEvent.SELECTED ? 1 : 0;
				p2k.sendChannelParm(channel, PARM_CHANNEL_ENABLE, enable);
				updateChannelEnable(channel);
				updateEditChannel();
			}
		});

		this.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				System.out.println(e);
			}
		});

	}

	/**
	 * set channel enable state to true/false
	 */
	public void setChannelEnable(int channel, boolean on) {
		Checkbox cb = enableBoxes.boxes.getElement(channel);
		// A programmatic setState in AWT fires no ItemEvent, so reading back a value never sends
		// it to the device again.
		if (cb.getState() != on) {
			cb.setState(on);
		}
	}

	void updateBasicChannel() {
		basicChannel.setValue(p2k.getParm(PARM_CHANNEL_BASIC));
	}

	void updateBasicPreset() {
		// The preset is read for whatever basic channel the device reports now.
		basicPreset.setValue(p2k.getChannelParm(p2k.getParm(PARM_CHANNEL_BASIC), PARM_CHANNEL_PRESET));
	}

	void updateBasicRomID() {
		basicRomID.setValue(p2k.getChannelParm(p2k.getParm(PARM_CHANNEL_BASIC), PARM_CHANNEL_ROMID));
	}

	void updateEditChannel() {
	}

	void updateChannelEnables() {
		// Covers channels 0 to 15, matching the 16 checkboxes created in the constructor.
		for (int i = 0; i < 16; i++)
			updateChannelEnable(i);
	}

	void updateChannelEnable(int channel) {
		enableBoxes.setItem(channel, p2k.getChannelParm(channel, PARM_CHANNEL_PRESET) != 0);
		setChannelEnable(channel, p2k.getChannelParm(channel, PARM_CHANNEL_ENABLE) != 0);
	}

	public Dimension getPreferredSize() {
		// Fixed size, whatever the contents are.
		return new Dimension(450, 180);
	}
}
