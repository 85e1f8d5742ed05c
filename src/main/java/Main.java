/*
 * Launches a MIDI device utility: main shows a splash screen, builds the single Main instance,
 * then calls start, which applies the saved appearance, builds the toolbar and reopens the saved
 * start window. The constructor checks the Java runtime, logs the environment and opens the MIDI
 * ports saved in userParameters, keeping a MidiDevice for the configured manufacturer, product and
 * device ID. Menu items carry command strings that actionPerformed routes to windows or MIDI
 * operations, passing unknown ones on to the MenuManager. setAppearance fills static colour state
 * that the rest of the program reads through static getters, and parameters are saved from an
 * atExit listener.
 */
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.MenuShortcut;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;

/**
 * Implements ActionListener so that the command strings set on the MIDI and Window menu items can
 * be routed through actionPerformed.
 */
public class Main extends Application implements ActionListener {

    /**
     * Assigned once in main; setAppearance and getAppearance reach userParameters through it, so
     * they work only after main has set it.
     */
    private static					Main				appRef					= null;
	private static					boolean				DEBUG					= false;
	private 						MenuManager 		menuManager;
	private							UserParameters		userParameters;
    /**
     * Built in initMidi from the current MIDI in and out and the saved device ID; chooseTarget
     * later changes its device ID and ports.
     */
    private                         MidiDevice          midiDevice;
    /**
     * Created in createRootWindow during start; the toolbar command reads it, so that command
     * depends on start having run.
     */
    private					        Toolbar     		toolbar;

    /**
     * Colour sets picked by setAppearance: the xl7 values for the extreme appearance and the mp7
     * values for phatt.
     */
    public static final Color   xl7Base             = new Color(239,174,31);
    public static final Color   xl7Panel            = new Color(240,237,128);
    public static final Color   xl7Caption          = Color.black;
    public static final Color   mp7Base             = new Color(83,0,128);
    public static final Color   mp7Panel            = new Color(141,98,217);
    public static final Color   mp7Caption          = new Color(231,254,92);

    /**
     * Measured once when the class loads, by building and disposing a throwaway dialog; it is the
     * base of the default appearance.
     */
    private static                  Color               systemColor             = getDialogColor();
    /**
     * These four are always set together by setAppearance and stay null until start first calls
     * it.
     */
    private static                  Color               appearanceColor;
    private static                  Color               panelColor;
    private static                  Color               textHighlightColor;
    private static                  Color               textHighlightTextColor;


    static public void main(String args[]) {
        try {
            SplashScreen	splash	= new SplashScreen(SplashScreen.DONT_AUTO_HIDE, 2500L);

            // Construction runs the runtime check, environment log and MIDI setup while the splash
            // is still up.
            appRef  = new Main(args);
            splash.hideEventually();
            // start runs only after the constructor returns and appRef is set, because
            // setAppearance reads userParameters through appRef.
            appRef.start();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
        // The launch thread ends here, while the windows opened by start keep running on other
        // threads.
        System.out.println("exiting launch thread");
    }

	private Main(String args[]) {
        super(args);
        processArguments(args);
        // Parameters are saved from this listener through teardown when atExit fires.
        Application.addListener(new ApplicationAdapter() {
            public void atExit(int code) {
                System.out.println("Main.atExit");
                teardown(code);
            }
        });
        menuManager = new MainMenuManager();
        setupConsole();
        printEnvironment();
		// The runtime check runs before initMidi, so an incompatible runtime is reported before
		// any MIDI port is opened.
		testEnvironmentVersion();
        System.out.println("Main.init");
		// initMidi reads userParameters, whose only assignment here is in loadUserParameters, so
		// that hook must have run by this point.
		initMidi();
	}
	
	public static Main getMainInstance() {
		return appRef;
	}
	
	public MenuManager getMenuManager() {
		return menuManager;
	}
	
	public UserParameters getUserParameters() {
		return userParameters;
	}

	/**
	 * Hook that fills userParameters; every other use of the field in this class depends on it
	 * having run first.
	 */
	protected void loadUserParameters() {
		userParameters	= new UserParameters();
	}

    private void processArguments(String args[]) {
        if ((args == null) || (args.length == 0))
            return;
        try {
            int	n	= args.length;
            
            for (int i = 0; i < n; i++) {
            }
        }
        catch (Exception e) {
            System.err.println("exception caught in Main.processArgs: "+e);
        }
    }
	
	/**
	 * Matches the command string against a fixed chain; anything not matched falls through to
	 * menuManager, so a new command must be added here or handled there.
	 */
	public void actionPerformed(ActionEvent e) {
		String	command	= e.getActionCommand();
		
        // Matched only so that it does not reach menuManager.
        if (command.equals("open")) {
            // ignored here
        }
        else
        if (command.equals("pickTarget")) {
            chooseTarget();
        }
        else
        if (command.equals("studioSetup")) {
            String	midiInName	= MidiSystem.getMidiIn().getDeviceName();
            String	midiOutName	= MidiSystem.getMidiOut().getDeviceName();

            new Alert("MIDI Input: "+midiInName+"\nMIDI Output: "+midiOutName);
        }
        else
        if (command.equals("ping")) {
        	showDevices();
        }
        else
        if (command.equals("closePorts")) {
        	// Once both ports are closed, the saved in and out ports are replaced with the IDs
        	// MidiSystem now reports.
        	MidiSystem.closeInputPort();
        	MidiSystem.closeOutputPort();
        	userParameters.setInPort(MidiSystem.getInputID());
        	userParameters.setOutPort(MidiSystem.getOutputID());
        }
        else
        if (command.equals("osd")) {
            // These three windows record themselves as the start window, so start can reopen the
            // last one opened on the next launch.
            OSDFrame.display();
            userParameters.setStartWindow("osd");
        }
        else
        if (command.equals("bankBrowser")) {
            BankBrowser.display();
            userParameters.setStartWindow("bankBrowser");
        }
        else
        if (command.equals("smfDownloader")) {
            SMFDownloader.display();
            userParameters.setStartWindow("smfDownloader");
        }
        else
        if (command.equals("p2kView")) {
            // A new frame is built on each command, unlike the windows opened through display().
            P2KFrame	p2kFrame	= new P2KFrame();

            p2kFrame.show();
        }
        else
        if (command.equals("p2kMulti")) {
            P2KMultiFrame	p2kFrame	= new P2KMultiFrame();

            p2kFrame.show();
        }
        else
        if (command.equals("midiMonitor")) {
        	MidiMonitorFrame.display();
        }
        else
        if (command.equals("midiControl")) {
            MidiControllerFrame.display();
        }
        else
        if (command.equals("midiTracker")) {
            MidiTracker	tracker	= new MidiTracker();
            tracker.show();
        }
        else
        if (command.equals("toolbar")) {
        	toolbar.setVisible(!toolbar.isVisible());
        	// The new visibility is saved so createRootWindow restores it on the next launch.
        	userParameters.setToolbarVisible(toolbar.isVisible());
        }
		else
		if (command.equals("console")) {
			// Three-way toggle: a hidden console is shown, a frontmost one is hidden, and a
			// visible one behind other windows is brought forward.
			if (!Application.getInstance().consoleIsVisible())
				Application.getInstance().consoleSetVisible(true);
			else if (Application.getInstance().consoleIsFrontmost())
				Application.getInstance().consoleSetVisible(false);
			else
				Application.getInstance().consoleToFront();
		}
		else
		if (command.equals("bankConvertor")) {
			SMFBankSelectConvertor.pickAndConvert();
		}
		else
		if (command.equals("fileBrowser")) {
			FileBrowser	browser	= new FileBrowser();

			browser.show();
		}
        else {
            menuManager.actionPerformed(e);
        }
    }
	
	/**
	 * Builds the MIDI and Window menus by key and supplies the About and Help item texts; any
	 * other key goes to the base MenuManager.
	 */
	private class MainMenuManager extends MenuManager {
        protected String getAboutItemString() {
            return "About E-Loader...";
        }
        protected String getHelpItemString() {
            return "E-Loader Help...";
        }
        protected Menu createMenu(String key, ActionListener listener) {
            if (key.equals("midi")) return createMidiMenu(listener);
            if (key.equals("window")) return Main.createWindowMenu(listener);
            return super.createMenu(key, listener);
        }
    }
	
    /**
     * Places the toolbar at the origin of the saved bounds; the saved width and height are not
     * applied, and it is shown only if saved as visible.
     */
    private void createRootWindow() {
        toolbar = new Toolbar("E-Loader");

        Rectangle	bounds	= userParameters.getToolbarBounds();

        toolbar.setLocation(bounds.x, bounds.y);
        if (userParameters.getToolbarVisible())
        	toolbar.setVisible(true);
    }

    private void start() {
        System.out.println("Main.start");
        // In debug mode the console opens at once so startup output can be read.
        if (Application.getDebugState())
            appRef.consoleSetVisible(true);
        // Colours are set before the toolbar and start window are created, since the colour
        // getters return null until then.
        setAppearance(Application.getInstance().getUserParameters().getAppearance());
        createRootWindow();
        
        String	startWindow	= userParameters.getStartWindow();

        // Only these three values are replayed as commands; any other saved value opens nothing.
        // For example, a saved "osd" dispatches the osd command, which opens OSDFrame and saves
        // "osd" again.
        if (startWindow.equals("bankBrowser") ||
            startWindow.equals("smfDownloader") ||
            startWindow.equals("osd"))
            actionPerformed(new ActionEvent(this, 0, startWindow));
    }

	private void teardown(int code) {
        System.out.println("Main.teardown");
		// Runs from the atExit listener registered in the constructor, so parameter changes made
		// during the session are written at exit.
		userParameters.saveParameters();
	}

    public void finalize() throws Throwable {
        System.out.println("Main.finalize");
        super.finalize();
    }
	
	/**
	 * Open and print requests are only logged.
	 */
	protected void handleOpenFile(File file) {
		System.out.println("Main.handleOpenFile");
	}

	protected void handlePrintFile(File file) {
		System.out.println("Main.handlePrintFile");
	}

    protected void handleAbout() {
        AboutWindow.display();
    }

    protected void handleHelp() {
        HelpWindow.display();
    }

    private void testEnvironmentVersion() {
        // Versions are compared as the integers versionAsBCD returns; per the alert texts,
        // 0x00020100 is the MRJ 2.1 floor and 0x20200 the 2.2 level needed for drag and drop.
        int javaVersion	= Application.versionAsBCD(System.getProperty("java.version"));

        // Classic Mac OS only: below 2.1 the app alerts and exits, while 2.1 up to below 2.2 only
        // warns and goes on.
        if (Application.isMacintoshPlatform() && !Application.isMacintoshXPlatform()) {
			int	mrjVersion	= Application.versionAsBCD(System.getProperty("mrj.version"));

			if (mrjVersion < 0x00020100) {
				System.err.println("mrj version too old: 0x"+Integer.toHexString(mrjVersion));
				new Alert("The installed version of the Java Runtime is incompatible with this application. It requires MRJ 2.1 or newer. You should upgrade to MRJ 2.2 or newer to support all the features of this application.");
				Application.exit(-1);
			}
            else if (mrjVersion < 0x20200) {
                System.err.println("mrj version doesn't support Drag and Drop: 0x"+Integer.toHexString(mrjVersion));
                new Alert("MRJ 2.2 or greater is required to support Drag and Drop. You should upgrade to version 2.2 or newer to enable this feature.");
            }
        }
		else 
        if (Application.isWindowsPlatform()) {
            // The Microsoft VM has its own floor; every other VM, on Windows or elsewhere, needs
            // at least 0x00010100, which the alerts call Java 1.1.
            if (Application.isMicrosoftVM() && (javaVersion < 0x00010104)) {
    			System.err.println("microsoft VM version too old: 0x"+Integer.toHexString(javaVersion));
    			new Alert("The installed version of the Microsoft Virtual Machine is incompatible with this application. It requires build 3167 or newer.");
    			Application.exit(-1);
    		}
    		else {
                if (javaVersion < 0x00010100) {
        			System.err.println("java version too old: 0x"+Integer.toHexString(javaVersion));
        			new Alert("The installed version of the Java Runtime is incompatible with this application. It requires a Java 1.1 compliant Virtual Machine or newer.");
        			Application.exit(-1);
        		}
        	}
        }
		else {
			if (javaVersion < 0x00010100) {
				System.err.println("java version too old: 0x"+Integer.toHexString(javaVersion));
				new Alert("The installed version of the Java Runtime is incompatible with this application. It requires a Java 1.1 compliant Virtual Machine or newer.");
				Application.exit(-1);
			}
        }
    }

	void initMidi() {
        
		// Closes the device and shuts MidiSystem down at exit; midiDevice is read when atExit
		// fires, not when the listener is registered.
		class MidiTeardown extends ApplicationAdapter {
            public void atExit(int code) {
                midiDevice.close();
                MidiSystem.exit();
            }
        }
		
		MidiError		err;
		int				inputID, outputID, devID;

		Application.addListener(new MidiTeardown());
		// Outside debug mode a failed init alerts and exits with err.ord; in debug mode the user
		// may choose to continue without MIDI.
		if ((err = MidiSystem.init()).isError()) {
			System.err.println("unable to init MIDI system: "+err);
            if (!Application.getDebugState()) {
                new Alert(err.toString());
                Application.exit(err.ord);
            }
            else {
                Alert   alert = new Alert(null, "Error!",
                    "Unable to init MIDI System: "+err.toString(), new String[]{"Continue", "Quit"}, 1, Alert.ICON_WARNING);
                alert.show();
                // A result of 1 matches the position of Quit in the button array.
                if (alert.getResult() == 1)
                    Application.exit(err.ord);
            }
		}
		inputID 	= userParameters.getInPort();
		outputID	= userParameters.getOutPort();
		devID		= userParameters.getDevID();
		// Bound to the P2K manufacturer and product IDs and the saved device ID.
		midiDevice	= new MidiDevice(MidiSystem.getMidiIn(), MidiSystem.getMidiOut(), P2KConstants.MFG_ID, P2KConstants.PRODUCT_ID, devID);
		try {
			// Input opens first; if it throws, the output port and the device are left unopened.
			MidiSystem.openInputPort(inputID);
			MidiSystem.openOutputPort(outputID);
			midiDevice.open(inputID, outputID);
		}
		catch (MidiException e) {
			// -1 means no port was saved
			if ((inputID != -1) || (outputID != -1)) {
				System.err.println(e);
				new Alert("Unable to open last saved MIDI ports.");
			}
        }
	}
			
    public MidiDevice getMidiDevice() {
		return midiDevice;
    }
    


    /**
     * Shows the port picker preselected with the current ports and device ID; if display returns
     * false nothing changes.
     */
    public void chooseTarget() {
        short			selectedIn	= MidiSystem.getInputID();
    	short			selectedOut	= MidiSystem.getOutputID();
    	int				deviceID	= userParameters.getDevID();
    
    	if (MidiDevicePortPicker.display(MidiSystem.getMidiIn(), MidiSystem.getMidiOut(), selectedIn,
    																selectedOut, deviceID)) {
    		int				inputChoice, outputChoice, devID;
    		
    	    // All ports close before any reopen, so a direction picked as -1 ends up closed.
    	    MidiSystem.closePorts();
    
    		inputChoice	= MidiDevicePortPicker.getInputChoice();
    		outputChoice= MidiDevicePortPicker.getOutputChoice();
    		devID		= MidiDevicePortPicker.getDevID();
    		
    		try {
    			if (inputChoice != -1)
    				MidiSystem.openInputPort(inputChoice);
    			if (outputChoice != -1)
    				MidiSystem.openOutputPort(outputChoice);
    
    			// Choices are saved only after the opens succeed; a MidiException skips saving,
    			// the device update and the status broadcast, leaving whatever ports had opened.
    			userParameters.setInPort(inputChoice);
    			userParameters.setOutPort(outputChoice);
    			userParameters.setDevID(devID);
    			midiDevice.setDevID(devID);
    			midiDevice.open(inputChoice, outputChoice);
    			// Tells MidiSystem status listeners that the selected devices changed.
    			MidiSystem.distributeStatusChange(new MidiSystemStatus(MidiSystemStatus.kSysStatDevicesChanged));
    		}
    		catch (MidiException e) {
    			System.err.println(e);
    		}
    	}
    }

    /**
     * Each item's action command is one of the strings actionPerformed matches, so the items work
     * only with a listener that dispatches them.
     */
    static private Menu createMidiMenu(ActionListener listener) {
		Menu		menu		= new Menu("MIDI");
		
		menu.setName("midi");

		MenuItem	menuItem	= new MenuItem("Configure MIDI Device...");
		menuItem.setActionCommand("pickTarget");
		menuItem.addActionListener(listener);
		menu.add(menuItem);
		
		menuItem	= new MenuItem("MIDI Setup...");
		menuItem.setActionCommand("studioSetup");
		menuItem.addActionListener(listener);
		menu.add(menuItem);
		menu.addSeparator();
		
		menuItem	= new MenuItem("Clear MIDI Device Selection");
		menuItem.setActionCommand("closePorts");
		menuItem.addActionListener(listener);
		menu.add(menuItem);
	
		// Command-P opens the device list.
		menuItem	= new MenuItem("Show Available MIDI Devices...", new MenuShortcut(KeyEvent.VK_P));
		menuItem.setActionCommand("ping");
		menuItem.addActionListener(listener);
		menu.add(menuItem);

		return menu;
	}
	
	/**
	 * Command strings match actionPerformed; the Toolbar item is left out on Windows, and debug
	 * mode adds the tool windows.
	 */
	static private Menu createWindowMenu(ActionListener listener) {
		Menu		menu		= new Menu("Window");
		
		menu.setName("window");

        MenuItem    menuItem;

        menuItem	= new MenuItem("OS Downloader", new MenuShortcut(KeyEvent.VK_0));
        menuItem.addActionListener(listener);
		menuItem.setActionCommand("osd");
		menu.add(menuItem);
        
		menu.addSeparator();

        menuItem	= new MenuItem("Bank Browser", new MenuShortcut(KeyEvent.VK_1));
        menuItem.addActionListener(listener);
		menuItem.setActionCommand("bankBrowser");
		menu.add(menuItem);

        menuItem	= new MenuItem("Sequence Downloader", new MenuShortcut(KeyEvent.VK_2));
        menuItem.addActionListener(listener);
		menuItem.setActionCommand("smfDownloader");
		menu.add(menuItem);
       
		menu.addSeparator();

		menuItem	= new MenuItem("MIDI Monitor", new MenuShortcut(KeyEvent.VK_3));
		menuItem.addActionListener(listener);
		menuItem.setActionCommand("midiMonitor");
		menu.add(menuItem);

        menuItem	= new MenuItem("MIDI Tracker", new MenuShortcut(KeyEvent.VK_4));
        menuItem.addActionListener(listener);
        menuItem.setActionCommand("midiTracker");
        menu.add(menuItem);

		if (!Application.isWindowsPlatform()) {
			menu.addSeparator();

			menuItem	= new MenuItem("Toolbar", new MenuShortcut(KeyEvent.VK_T));
			menuItem.addActionListener(listener);
			menuItem.setActionCommand("toolbar");
			menu.add(menuItem);
		}
		
		menu.addSeparator();

		menuItem    = new MenuItem("Message Console", new MenuShortcut(KeyEvent.VK_M));
		menuItem.setActionCommand("console");
		menuItem.addActionListener(listener);
		menu.add(menuItem);
		
        if (Application.getDebugState()) {
			menu.addSeparator();
			
			menuItem	= new MenuItem("P2KView");
			menuItem.addActionListener(listener);
			menuItem.setActionCommand("p2kView");
			menu.add(menuItem);

			menuItem	= new MenuItem("P2KMultiFrame");
			menuItem.addActionListener(listener);
			menuItem.setActionCommand("p2kMulti");
			menu.add(menuItem);

            menuItem	= new MenuItem("MIDI Control");
            menuItem.addActionListener(listener);
            menuItem.setActionCommand("midiControl");
            menu.add(menuItem);

			menuItem	= new MenuItem("File Browser");
			menuItem.addActionListener(listener);
			menuItem.setActionCommand("fileBrowser");
			menu.add(menuItem);

			menuItem	= new MenuItem("Bank Select Convertor");
			menuItem.addActionListener(listener);
			menuItem.setActionCommand("bankConvertor");
			menu.add(menuItem);
		}
        return menu;
    }
    
    public void showDevices() {
		MidiPinger.showDevices();
	}

	public void printEnvironment() {
        System.out.println(getStartTime());
		// Debug mode dumps the application properties, all system properties and userParameters;
		// otherwise only a fixed set of keys is printed.
		if (Application.getDebugState()) {
			System.out.println();
			Application.getProperties().list(System.out);
			System.out.println();
			System.getProperties().list(System.out);
			System.out.println();
			userParameters.list(System.out);
		}
		else {
			System.out.println("app.name: "+Application.getProperty("app.name"));
			System.out.println("app.version.string: "+Application.getProperty("app.version.string"));
			System.out.println();
			System.out.println("os.name: "+System.getProperty("os.name"));
			System.out.println("os.version: "+System.getProperty("os.version"));
			System.out.println("os.arch: "+System.getProperty("os.arch"));
			// mrj.version is printed only on classic Mac OS, the same case testEnvironmentVersion
			// checks.
			if (Application.isMacintoshPlatform() && !Application.isMacintoshXPlatform())
				System.out.println("mrj.version: "+System.getProperty("mrj.version"));
			System.out.println("java.version: "+System.getProperty("java.version"));
			System.out.println("java.vendor: "+System.getProperty("java.vendor"));
			System.out.println("java.vendor.url: "+System.getProperty("java.vendor.url"));
			System.out.println("java.compiler: "+System.getProperty("java.compiler"));
			System.out.println("java.home: "+System.getProperty("java.home"));
			System.out.println("java.class.version: "+System.getProperty("java.class.version"));
			System.out.println("java.class.path: "+System.getProperty("java.class.path"));
			System.out.println("file.separator: "+System.getProperty("file.separator"));
			System.out.println("path.separator: "+System.getProperty("path.separator"));
			// The separator's hash code is printed rather than its characters, which would show
			// only as a line break.
			System.out.println("line.separator: "+System.getProperty("line.separator").hashCode());
			System.out.println("user.name: "+System.getProperty("user.name"));
			System.out.println("user.home: "+System.getProperty("user.home"));
			System.out.println("user.dir: "+System.getProperty("user.dir"));
			System.out.println("user.region: "+System.getProperty("user.region"));
			System.out.println("user.timezone: "+System.getProperty("user.timezone"));
		}
		System.out.println();
	}

    /**
     * Saves the choice, then picks colours: "extreme" takes the xl7 set, "phatt" the mp7 set, and
     * any other string, such as "system", takes systemColor with a darker accent. s must not be
     * null, because equals is called on it.
     */
    public static void setAppearance(String s) {
        appRef.userParameters.setAppearance(s);
        if (s.equals("extreme")) {
            appearanceColor     = xl7Base;
            panelColor          = xl7Panel;
            textHighlightColor  = Color.lightGray;
            textHighlightTextColor= Color.black;
        }
        else
        if (s.equals("phatt")) {
            appearanceColor     = mp7Base;
            panelColor          = mp7Panel;
            textHighlightColor  = Color.lightGray;
            textHighlightTextColor= Color.black;
        }
        else {
            appearanceColor     = systemColor.darker();
            panelColor          = systemColor;
            textHighlightColor  = SystemColor.textHighlight;
            textHighlightTextColor= SystemColor.textHighlightText;
        }
    }

    public static String getAppearance() {
        return appRef.userParameters.getAppearance();
    }

    public static Color getAppearanceColor() {
        return appearanceColor;
    }

    public static Color getPanelColor() {
        return panelColor;
    }

    public static Color getTextHighlightColor() {
        return textHighlightColor;
    }

    public static Color getTextHighlightTextColor() {
        return textHighlightTextColor;
    }

    public static Color getSystemDefaultColor() {
        return systemColor;
    }

    /**
     * pack makes the dialog displayable, so getBackground returns the platform default; both
     * windows are disposed before the colour is returned.
     */
    private static Color getDialogColor() {
        Frame       frame   = new Frame();
        Dialog      dialog  = new Dialog(frame);
        dialog.pack();
        Color       color   = dialog.getBackground();
        dialog.dispose();
        frame.dispose();
        return color;
    }

}
