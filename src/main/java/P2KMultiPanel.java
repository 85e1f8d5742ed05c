/*
 * Editor for a multi setup. A left column holds a Sync button, the basic channel, the setup name
 * and the MIDI mode; a scrolling grid on the right holds volume, pan, ROM, preset and name for
 * each channel. Sync reads multi setup 0 from the device and copies it into every field. Picking a
 * MIDI mode sends that parameter at once. Editing a channel's ROM or preset field makes the panel
 * re-read the other field and the preset name from the device.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.ScrollPane;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class P2KMultiPanel extends InsetPanel
implements MidiListener, P2KConstants,ActionListener{

    P2KDevice p2k;
    MidiInterpreter midiInterp;
    MidiOut midiOut;

    /**
     * Sets the length of every per-channel array and the number of grid rows; updateItems reads
     * channelInfo entries 0 to numChannels-1, so the setup must hold at least that many.
     */
    int numChannels;

    P2KChannelParmField[] vol;
    P2KChannelParmField[] pan;
    P2KChannelParmField[] rom;
    P2KChannelParmField[] preset;
    P2KParmField basicChannel;
    Checkbox[] enable;// not implemented
    Label[] name;
    Label multiName;
    Choice midiMode;

    public P2KMultiPanel(P2KDevice p2k, int numChannels,
			 MidiInterpreter midiInterp, MidiOut midiOut) {
	super(4,4,4,4,2);

	this.midiInterp = midiInterp;
	this.midiOut = midiOut;

	this.p2k = p2k;
	this.numChannels = numChannels;

	// create the outer layout
	setLayout(new BorderLayout());

	// create the left-hand panel with generic multi parameters
	Container cont0 = new InsetPanel(new ColumnLayout());
	add("West",cont0);

	Button b;
	cont0.add(b=new Button("Sync"));
	b.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent evt) {
		updateItems();
	    }
	});

	cont0.add(basicChannel = new P2KParmField(p2k, "Basic Channel:",
						  PARM_CHANNEL_BASIC,
						  0,
						  32,
						  0));

	cont0.add(multiName = new Label("<setup name>"));
	cont0.add(midiMode = new Choice());
	
	midiMode.add("Omni");
	midiMode.add("Poly");
	midiMode.add("Multi");

	midiMode.addItemListener(new ItemListener() {
	    public void itemStateChanged(ItemEvent evt) {
		String s = (String)evt.getItem();
		// Choice order Omni, Poly, Multi gives 0, 1, 2 for the MIDI mode. updateItems selects by
		// the same index, so the two must stay in the same order.
		int mode = s.equals("Omni") ? 0 : s.equals("Poly") ? 1 : 2;
		P2KMultiPanel.this.p2k.sendParm(PARM_MASTER_MIDI_MODE, mode);
	    }
	});

	// create a scrollable pane for the channel parameters
	ScrollPane sp = new ScrollPane();
	add("East",sp);

	// The block increment of 336+2 equals this height of 338, so a page scroll moves by one
	// viewport; 336 is eight unit steps of 42.
	sp.setSize(575,338);

	sp.getVAdjustable().setUnitIncrement(42);
        sp.getVAdjustable().setBlockIncrement(336+2);

	// With the row count fixed and columns set to 0, GridLayout works out the columns from the
	// child count: five components per channel gives 5*32/32 = 5 columns.
	Container cont1 = new InsetPanel(new GridLayout(numChannels,0));
	sp.add("Center",cont1);

	vol = new P2KChannelParmField[numChannels];
	pan = new P2KChannelParmField[numChannels];
	rom = new P2KChannelParmField[numChannels];
	preset = new P2KChannelParmField[numChannels];
	name = new Label[numChannels];
	enable = new Checkbox[numChannels];

	// add all of the channel params
	for (int x=0; x<numChannels; ++x) {
	    // The label prefix counts from 0, for example "0) Vol:", matching the channel index x
	    // passed to the field.
	    cont1.add(vol[x] = new P2KChannelParmField
		(p2k, (x+")")+" Vol:",
		 x, PARM_CHANNEL_VOLUME, 0, 127, 127));

	    cont1.add(pan[x] = new P2KChannelParmField
		(p2k, "Pan:",
		 x, PARM_CHANNEL_PAN, 0, 127, 64));

	    cont1.add(rom[x] = new P2KChannelParmField
		(p2k, "ROM:",
		 x, PARM_CHANNEL_ROMID, 0, 127, 0));

	    cont1.add(preset[x] = new P2KChannelParmField
		(p2k, "Preset:",
		 x, PARM_CHANNEL_PRESET, 0, 2048, 0));

	    cont1.add(name[x] = new Label("<name not loaded>"));

	    // The panel listens to the ROM and preset fields so that actionPerformed can refresh the
	    // partner field and the name of the row that changed.
	    rom[x].addActionListener(this);
	    preset[x].addActionListener(this);
	    rom[x].addActionListener(this);
	}
    }

    /**
     * The source is matched by identity against the rom array and then the preset array. For
     * example, an event from rom[3] returns 3, so preset[3] and name[3] are reloaded from the
     * device's channel 3. A source that matches neither array gets -1 from both searches and is
     * ignored.
     */
    public void actionPerformed(ActionEvent evt) {
			// update preset on an actionEvent in romID
	Object src = evt.getSource();
	int ch;

	if (src instanceof P2KChannelParmField) {
	    if ((ch = findRomField((P2KChannelParmField)src))>=0){
		preset[ch].setValue(p2k.getChannelParm(ch,PARM_CHANNEL_PRESET));
		name[ch].setText(p2k.getChannelPresetName(ch));
		
	    } else if ((ch = findPresetField((P2KChannelParmField)src))>=0) {
		rom[ch].setValue(p2k.getChannelParm(ch,PARM_CHANNEL_ROMID));
		name[ch].setText(p2k.getChannelPresetName(ch));
	    }
	}
    }

    /**
     * m.midiMode is used directly as the Choice index, so it must be 0, 1 or 2, or select rejects
     * it. Each channel name costs a separate query to the device.
     */
    public void updateItems() {
	P2KMultiSetup m =  p2k.getMultiSetup(0);
	basicChannel.setValue(m.basicChannel);
	multiName.setText(m.name);
	midiMode.select(m.midiMode);

	for (int x=0; x<numChannels; ++x) {
	    vol[x].setValue(m.channelInfo[x].volume);
	    pan[x].setValue(m.channelInfo[x].pan);
	    rom[x].setValue(m.channelInfo[x].romID);
	    preset[x].setValue(m.channelInfo[x].preset);
	    name[x].setText(p2k.getChannelPresetName(x));
	}

    }
    /**
     * Compares by reference and returns the channel index, or -1 when src is not one of the ROM
     * fields.
     */
    private int findRomField(P2KChannelParmField src) {
	int i;
	for (i=0; i<numChannels; i++) {
	    if (src == rom[i])
		return i;
	}
	return -1;
    }
    private int findPresetField(P2KChannelParmField src) {
	int i;
	for (i=0; i<numChannels; i++) {
	    if (src == preset[i])
		return i;
	}
	return -1;
    }

}
