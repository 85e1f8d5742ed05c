/*
 * Builds a window that shows MIDI activity per channel and lets the user play notes. Incoming note
 * on and off events from the MidiInterpreter go to the strip for their channel and to a
 * MidiKeyboard. Mouse presses, drags and releases on MidiKey components send note on and off
 * through MidiOut at velocity 0x40, and pressedKey tracks the one held key. A status listener
 * refreshes the input device label, and dispose detaches both listeners from MidiSystem;
 * MidiSystem must be inited before the window is built.
 */
import java.awt.Color;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.MenuShortcut;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class MidiTracker extends Frame  implements ActionListener, MouseListener
{
	private MenuBar menuBar;
	private MidiKeyboard keyboard;
	private MidiStrip[] strips;
	private MidiListener midiListener;
	private MidiSystemStatusListener statusListener;
	private boolean mouseDown = false;
	private MidiOut midiOut;
	private MidiKey pressedKey;
	private Label deviceLabel;
	private Label info;
	
	/**
	 * Both strings are indexed by note number mod 12; an 's' in accidentals marks a sharp, so
	 * index 1 reads as C#.
	 */
	private final static String noteNames = "CCDDEFFGGAABCC";
	private final static String accidentals = "nsnsnnsnsnsn";

	public MidiTracker() {
		super("MIDI Tracker");
	
		setResizable(true);
		setBackground(new Color(102,102,51).brighter());

		createMenuBar();

		// Add Insets Panel
		Container panel = new InsetPanel(new GridLayout(0,1), 10, 10, 10, 10, InsetPanel.SOLID_BORDER);
		add(panel);

		midiOut = MidiSystem.getMidiOut();

		deviceLabel = new Label("Device:"); 
		panel.add(deviceLabel);

		keyboard = new MidiKeyboard();

		// One strip per MIDI channel; the note callbacks index this array by channel, so incoming
		// channels must be 0 to 15.
		strips = new MidiStrip[16];
		for(int i = 0; i < 16; i++) {
			panel.add(strips[i] = new MidiStrip());
			strips[i].setChannel(i);
			strips[i].addMouseListener(this);
		}

		info = new Label();
		panel.add(info);
		
		// Closing the window goes through dispose, which also detaches the MIDI listeners.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				dispose();
			}
			public void windowActivated(WindowEvent e) {
				updateMenu();
				updateLabels();
			}
		});
		
		addMouseListener(this);

		// This callback runs on the status poller thread, not the AWT event thread. It is kept in
		// statusListener so dispose can remove it.
		MidiSystem.addStatusListener(statusListener = new MidiSystemStatusListener() {
			public void midiStatusChanged(MidiSystemStatus aStat) {
				// Only the input device name is refreshed; the event's contents are not inspected.
				updateLabels();
			}
		});
	
		MidiSystem.getMidiInterpreter().addListener(midiListener = 
			new MidiAdapter() {
				public void midiNoteOff(int aChannel, int aNote, int aVelocity) {
					// Each note goes both to its channel's strip and to the shared keyboard.
					strips[aChannel].noteOff(aChannel, aNote, aVelocity);
					keyboard.noteOff(aChannel, aNote, aVelocity);
				}
				public void midiNoteOn(int aChannel, int aNote, int aVelocity) {
					strips[aChannel].noteOn(aChannel, aNote, aVelocity);
					keyboard.noteOn(aChannel, aNote, aVelocity);
				}
				public void midiKeyPressure(int aChannel, int aNote, int aPressure) {}
				public void midiController(int aChannel, int aController, int aValue) {}
				public void midiProgChange(int aChannel, int aProgram) {}
				public void midiChannelPressure(int aChannel, int aPressure) {}
				public void midiPitchWheel(int aChannel, int aValue) {}
				public void midiModeSelect(int aChannel, int aMode, int aValue) {}
				public void midiQuarterFrame() {}
				public void midiSongPosition(int aPosition) {}
				public void midiSongSelect(int aSong) {}
				public void midiF4() {}
				public void midiF5() {}
				public void midiTuneRequest() {}
				public void midiSysExStart() {}
				public void midiSysExContinue(byte aData) {}
				public void midiSysExEnd() {}
				public void midiSysExComplete() {}
				public void midiClock() {}
				public void midiF9() {}
				public void midiStart() {}
				public void midiContinue() {}
				public void midiStop() {}
				public void midiFD() {}
				public void midiActiveSense() {}
				public void midiReset() {}
			});
			
		pack();
		// Sets the content area to 667 by 530 by adding the frame insets after pack has computed
		// them.
		setSize(667 + getInsets().left + getInsets().right, 530 + getInsets().top + getInsets().bottom);
	}

 	// ActionListener interface.
	public void actionPerformed(ActionEvent e) {
		String command = e.getActionCommand();
		if(command.equals("close")) {
			dispose();
		} else if(command.equals("reset")) {
			reset();
		} else {
			// Any other command is handed to the application's handler.
			Application.getInstance().actionPerformed(e);
		}
	}

	public void mousePressed(MouseEvent e) 
	{ 
		Object source = e.getSource();
		if(source instanceof MidiKey) {
			MidiKey key = (MidiKey)source;
			int note = key.getKey();
			int channel = key.getChannel();
			midiOut.writeNoteOn(channel, note, 0x40);
			key.setHilite(true);
			pressedKey = key;
			// The channel is shown 1-based, so channel 0 and note 60 read as "channel: 1 key: C3
			// (60)".
			setInfo("channel: " + (channel+1) + " key: " + getNoteName(note) + " (" + note + ")");
		} else if(source instanceof MidiStrip) {
		}
		// mouseDown stays true while the button is held, which lets mouseEntered follow a drag across
		// keys.
		mouseDown = true;
	}
	
	public void mouseReleased(MouseEvent e)
	{
		Object source = e.getSource();
		if(source instanceof MidiKey) {
			// Releases whichever key was last sounded, which after a drag may not be the one under
			// the pointer.
			if(pressedKey != null) {
				int note = pressedKey.getKey();
				int channel = pressedKey.getChannel();
				midiOut.writeNoteOff(channel, note, 0x40);
				pressedKey.setHilite(false);
				pressedKey = null;
				setInfo("");
			}
		} else if(source instanceof MidiStrip) {
		}
		mouseDown = false;
	 }

	public void mouseEntered(MouseEvent e) 	
	{
		Object source = e.getSource();
		if(source instanceof MidiKey) {
			MidiKey key = (MidiKey)source;
			// While the button is held, entering a new key moves the note: the old key gets a note
			// off before the new key gets a note on.
			if(mouseDown) {
				if(pressedKey != null) {
					int playingNote = pressedKey.getKey();
					int playingChannel = pressedKey.getChannel();
					midiOut.writeNoteOff(playingChannel, playingNote, 0x40);
					pressedKey.setHilite(false);
				}
				int note = key.getKey();
				int channel = key.getChannel();
				midiOut.writeNoteOn(channel, note, 0x40);
				key.setHilite(true);
				pressedKey = key;
				setInfo("channel: " + (channel+1) + " key: " + getNoteName(note) + " (" + note + ")");
			}
		} else {
			// Entering any other component while a note sounds stops it, even if the button is
			// still down.
			if(pressedKey != null) {
				int note = pressedKey.getKey();
				int channel = pressedKey.getChannel();
				midiOut.writeNoteOff(channel, note, 0x40);
				pressedKey.setHilite(false);
				pressedKey = null;
				setInfo("");
			}
		}
	}

	public void mouseExited(MouseEvent e) 
	{
		Object source = e.getSource();
		if(source instanceof MidiKey) {
		} else if(source instanceof MidiStrip) {
		}
	}
	
	public void mouseClicked(MouseEvent e) {}

	public void createMenuBar()
	{
		// The midi, window and help menus come from the shared MenuManager with this window as
		// listener; only the Tracker menu is built here.
		MenuManager menuManager = Application.getInstance().getMenuManager();
		menuBar = menuManager.createMenuBar(this);
		menuBar.add(menuManager.createMenu("midi", this));
		menuBar.add(createMidiKeysMenu());
		menuBar.add(menuManager.createMenu("window", this));
		menuBar.setHelpMenu(menuManager.createMenu("help", this));
		setMenuBar(menuBar);
	}

	public Menu createMidiKeysMenu()
	{
		Menu menu = new Menu("Tracker");
		menu.setName("midiTracker");
		// Reset all
		MenuItem item = new MenuItem("Reset All Tracks", new MenuShortcut(KeyEvent.VK_DELETE));
		// The "reset" command is handled in actionPerformed; Delete is its shortcut.
		item.setActionCommand("reset");
		item.addActionListener(this);
		item.setEnabled(true);
		menu.add(item);

		return menu;
	}
	
	public void updateMenu()
	{
	}
	
	public void updateLabels()
	{
		// The layout is revalidated so that longer or shorter text gets room.
		deviceLabel.setText("Input Device: " + MidiSystem.getInputName()); 
		deviceLabel.invalidate();
		validate();
	}

	public void setInfo(String aString)
	{
		info.setText(aString);
		info.invalidate();
		info.validate();
	}
	
	public String getNoteName(int noteNumber)
	{
		// Expects a non-negative note number. For 61, 61 mod 12 is 1, giving C with a sharp, and
		// the octave is 61/12 - 2 = 3, so the name is "C#3".
		char note = noteNames.charAt(noteNumber%12);
		int octave = (noteNumber/12) - 2;
		char accidental = accidentals.charAt(noteNumber%12);
	
		String result = String.valueOf(note);
		if(accidental ==  's')
			result += "#";
		result += Integer.toString(octave); 
	
		return result;
	}
	
	public void reset() 
	{
		keyboard.reset();
		// Resets the keyboard and all sixteen strips.
		for(int i = 0; i < 16; i++)
			strips[i].reset();
	}

	public void dispose() 
	{
		// The listeners are removed first so the interpreter and the status poller stop updating
		// this window before it goes away.
		MidiSystem.getMidiInterpreter().removeListener(midiListener);
		MidiSystem.removeStatusListener(statusListener);
		super.dispose();
	}
}
