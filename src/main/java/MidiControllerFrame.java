import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.MenuBar;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Window that provides MIDI control and message panels.
 */
class MidiControllerFrame extends Frame implements ActionListener
{
    /**
     * Single shared frame. display creates it once and later calls reshow the same one, since
     * close only hides it.
     */
    private static MidiControllerFrame instance = null;

    private MidiInterpreter midiIn;
    private MidiOut midiOut;

/**
 * Displays MidiControllerFrame to user.
 */
public static void display() {
    if (instance == null) {
        instance = new MidiControllerFrame();
    }
    instance.show();
}

/**
 * Builds the frame with its menu bar and MIDI panels.
 */
private MidiControllerFrame () {
    super("MIDI Controllers");
    setLayout(new FlowLayout());
    setLocation(80, 120);
    setBackground(new Color(150, 150, 150));

    createMenuBar();

    /* allocate MIDI connections */
    midiIn = MidiSystem.getMidiIn().getMidiInterpreter();
    // The same midiOut is handed to every panel below.
    midiOut = MidiSystem.getMidiOut();

    /* allocate panels */
    add(new MidiSongControlPanel(midiOut));
    add(new MidiModeMessagePanel(midiOut));
    add(new MidiPanicPanel(midiOut));
    add(new MidiControllerPanel(midiOut));

    /* anonymous window-close-event listener */
    addWindowListener(new WindowAdapter() {
        public void windowClosing(WindowEvent event) {
            close();
        }
    });

    pack();
    // Overrides the packed size with a fixed 600 by 675.
    setSize(600, 675);
}


/**
 * Allocate Menubar and menu items.
 */
public void createMenuBar () {
    MenuBar menuBar;
    MenuManager menuManager = Application.getInstance().getMenuManager();

    // call menu manager's factory method
    menuBar = menuManager.createMenuBar(this);

    // add MIDI and Window menus after File and Edit
    menuBar.add(menuManager.createMenu("midi", this));
    // MenuManager itself returns null for "midi", so the application's menu manager must supply
    // that menu. The Help menu goes through setHelpMenu rather than add.
    menuBar.add(menuManager.createMenu(MenuManager.WINDOW, this));

    // set help menu
    menuBar.setHelpMenu(menuManager.createMenu(MenuManager.HELP, this));

    // set this frame's menu bar
    setMenuBar(menuBar);
}


/**
 * handle menu events and call the appopriate function.
 */
public void actionPerformed (ActionEvent event) {
    final String cmd = event.getActionCommand();

    /* handle close event here; otherwise use standard app handler */
    if (cmd.equals(MenuManager.CLOSE)) {
        // MenuManager.actionPerformed only logs CLOSE, so it is handled here and everything else
        // is delegated.
        close();
    } else {
        Application.getInstance().actionPerformed(event);
    }
}


/**
 * show this frame.
 */
public void show () {
    super.show();
}


/**
 * close this frame.
 */
public void close () {
    // Hides the frame without releasing it, so display can show the same frame again. dispose does
    // the release.
    setVisible(false);
}


/**
 * delete the object.
 */
public void dispose() {
    close();
    super.dispose();
}

} // MidiControllerFrame
