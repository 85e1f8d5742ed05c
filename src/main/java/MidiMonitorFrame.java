/*
 * Shows a single log window that prints incoming MIDI traffic and the name of the current input
 * device. display() creates the one instance on first use and shows it. show() hooks a
 * DebugMidiListener into the MIDI input interpreter and registers for MidiSystem status changes.
 * close() removes both hooks, hides the window and clears the log, so the same instance can be
 * shown again. Menu commands this frame does not handle go to the Application.
 */
import java.awt.BorderLayout;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class MidiMonitorFrame extends Frame implements MidiSystemStatusListener, ActionListener {
    /**
     * Created lazily by display() and never cleared, because closing only hides the window; later
     * calls to display() reuse it.
     */
    private static MidiMonitorFrame instance;

    MenuBar menuBar;
    ConsoleWriter writer;
    ConsoleOutput console;
	Label deviceLabel;
	MidiInterpreter midiIn;
	DebugMidiListener debugListener;

	public static void display() {
		if (instance == null)
			instance = new MidiMonitorFrame();

		instance.show();
	}

    private MidiMonitorFrame() {
		this("MIDI Monitor");
    }
    
    private MidiMonitorFrame(String title) {
		super(title);
		
		// locate the frame
		setLocation(100, 100);

        createMenuBar();
        
		InsetPanel container = new InsetPanel(new BorderLayout(), 0, 0, 0, 0);
		container.setBackground(Main.getSystemDefaultColor());
		add(container);

		writer = new ConsoleWriter();
		container.add(writer.getTextArea(), BorderLayout.CENTER);	
		console = writer.getConsoleOutput();

		InsetPanel southContainer = new InsetPanel(new FlowLayout(FlowLayout.LEFT), 0, 4, 0, 4);
		container.add(southContainer, BorderLayout.SOUTH);
		deviceLabel = new Label();
		southContainer.add(deviceLabel);		

		// Writes what it receives into the console's stream, so decoded messages appear in the
		// text area; it gets events only between show() and close().
		debugListener = new DebugMidiListener(writer.getOutputStream());

        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                close();
            }
        });

		// Any click, including one that changes the selection, refreshes the menu item states.
		console.getTextArea().addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent event) {
				updateMenus();
			}
		});

		pack();
		// Runs after pack(), so the fixed 400 by 400 size replaces the packed size.
		setSize(400, 400);
    }

	private void createMenuBar() {
		MenuManager mm = Application.getInstance().getMenuManager();
		menuBar = mm.createMenuBar(this);

		Menu editMenu = MenuManager.getMenu(menuBar, "edit");

		editMenu.addSeparator();
		MenuItem mi;
		// Its "enables" command is handled in actionPerformed, which opens the filter dialog.
		editMenu.add(mi = new MenuItem("MIDI Monitor Message Filters..."));
		mi.setActionCommand("enables");
		mi.addActionListener(this);

		Menu menu;
		menuBar.add(menu = mm.createMenu("midi", this));
		
		menuBar.add(mm.createMenu("window", this));

		menu = mm.createMenu("help", this);
		menuBar.setHelpMenu(menu);

		setMenuBar(menuBar);
	}

    public void actionPerformed(ActionEvent event) {
        String cmd = event.getActionCommand();

        if(cmd.equals("save")) {
            FileDialog fd = new FileDialog(this, "Select location and enter name of saved log.", FileDialog.SAVE);
            fd.setFile("midilog.txt");
            // The file dialog is modal, so getFile() is read after the user answers; it is null
            // when the user cancels, and then nothing is saved.
            fd.show();
            String logName = fd.getFile();

            if (logName != null) {
                logName = fd.getDirectory() + logName;
                console.save(logName);
            }
        } else if (cmd.equals("close")) {
            close();
        } else if (cmd.equals("cut")) {
            console.cutSelectionToClipboard();
			updateMenus();
        } else if (cmd.equals("copy")) {
            console.copySelectionToClipboard();
        } else if (cmd.equals("clear")) {
            console.clear();
			updateMenus();
        } else if (cmd.equals("selectAll")) {
            console.selectAll();
			updateMenus();
		} else if (cmd.equals("enables")) {
			// The dialog is given the debug listener's own enable settings, so it works on the
			// filters for the messages this monitor prints.
			new MidiEnableDialog(this, debugListener.getEnables()).show();
        } else {
            // Every command not matched above goes to the application-wide handler.
            Application.getInstance().actionPerformed(event);
        }
    }

	public void midiStatusChanged(MidiSystemStatus status) {
		updateLabels();
	}

	public void show() {
		// Listeners are added only while the window is hidden, so calling display() on a window
		// that is already visible does not register them twice.
		if (!isVisible()) {
	        MidiSystem.addStatusListener(this);
			MidiSystem.getMidiIn().getMidiInterpreter().addMidiListener(debugListener);
		}
		updateLabels();
		updateMenus();
		super.show();
	}

    public void close() {

		// Mirrors show(): listeners are removed only if the window was visible, so a second
		// close(), or a dispose() after close(), leaves them alone.
		if (isVisible()) {
			MidiSystem.getMidiIn().getMidiInterpreter().removeMidiListener(debugListener);
			MidiSystem.removeStatusListener(this);
		}
        setVisible(false);
        // The log is cleared on every close, so the next display starts with an empty console.
        console.clear();
    }

	public void dispose() {
		// Closing first removes this frame from the MIDI system's listeners before the window's
		// resources are released.
		close();
		super.dispose();
	}
	
	public void updateLabels() {
		deviceLabel.setText("Input Device: " + MidiSystem.getInputName());
	}

	/**
	 * Sets the same states on every call, whatever the console's selection: save, cut, copy, clear
	 * and select all on; undo and paste off.
	 */
	final void updateMenus() {
		MenuManager.setItemEnabled(menuBar, "file", "save", true);
		MenuManager.setItemEnabled(menuBar, "edit", "undo", false);
		MenuManager.setItemEnabled(menuBar, "edit", "cut", true);
		MenuManager.setItemEnabled(menuBar, "edit", "copy", true);
		MenuManager.setItemEnabled(menuBar, "edit", "paste", false);
		MenuManager.setItemEnabled(menuBar, "edit", "clear", true);
		MenuManager.setItemEnabled(menuBar, "edit", "selectAll", true);
	}
}
