/*
 * Runs a window for sending an OS image file over MIDI to a single device that has asked for an
 * update. At construction the MIDI interpreter is wired to a request multicaster, whose listener
 * clones each file dump request onto a queue; the queue's listener adds requests not already held
 * to dumpRequestList and refreshes the window. The Download action is enabled only when a file is
 * chosen, the device is connected and at least one request is held. install() pings for devices,
 * clears the requests, waits for fresh ones, then checks the file header against the single
 * request and the single responding device. After the user confirms, it runs the sender under a
 * modal progress dialog. updateUI() rebuilds every label, the button and the menu states from this
 * shared state.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.MenuShortcut;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

public class OSDFrame extends Frame implements ActionListener, MidiSystemStatusListener {
  /**
   * The application singleton cast to Main; a ClassCastException here would stop construction if
   * the running application were of another class.
   */
  private Main appRef = (Main)Application.getInstance();
  /**
   * The one frame that display() shows; close() resets it to null so the next display() builds a
   * new frame with newly registered listeners.
   */
  private static OSDFrame instance;
  /**
   * Read once when the frame is built, while setFile and createMenuBar query
   * Application.getDebugState() again on each call.
   */
  private boolean DEBUG = Application.getDebugState();

  private Button targetButton, fileButton, installButton, helpButton, quitButton;
  private Label targetLabel, fileLabel, installLabel;
  private File dlFile;
  /**
   * A counter rather than a flag, so install() and help() can each raise and lower it; setFile
   * refuses to change the file while it is above zero.
   */
  private int fileBusy = 0;

  /**
   * dumpStatus starts at DOWNLOAD_NEVER_ATTEMPTED and clearRequestStatus sets it to
   * DOWNLOAD_STATUS_CLEAR; updateInstallLabel adds its success text only when the value equals
   * DOWNLOAD_SUCCEEDED.
   */
  private static final int DOWNLOAD_NEVER_ATTEMPTED = -1;
  private static final int DOWNLOAD_STATUS_CLEAR = -2;
  private static final int DOWNLOAD_SUCCEEDED = 0;
  private static final int DOWNLOAD_FAILED = 1; // non-zero
  private int dumpStatus = DOWNLOAD_NEVER_ATTEMPTED;
  private int dumpResult = DOWNLOAD_SUCCEEDED;
  private String dumpResultString = "";

  private TextArea statusText;

  /**
   * The device object is fixed for the frame's life; midiIn, midiOut and midiInterp are fetched
   * again from it on every MIDI status change.
   */
  private MidiDevice midiDevice;
  private MidiInterpreter midiInterp;
  private MidiIn midiIn;
  private MidiOut midiOut;

  private MenuBar menuBar;

  /**
   * Registered as a MIDI listener on the current interpreter and fans each received file dump
   * request out to its listeners.
   */
  private FileDumpReqMulticaster dumpReqMulticaster;
  /**
   * Used by install() to send a device inquiry and collect the responses.
   */
  private MidiDevicePinger pinger;
  QueueMulticaster dumpQueueMulticaster;
  // holds the MidiFileDumpRequest objects received so far.
  Vector dumpRequestList = new Vector();

  /**
   * Builds the frame on the first call, or on the first call after close(); later calls reuse the
   * same frame, refresh it and bring it up.
   */
  public static void display() {
    if(instance == null) {
      instance = new OSDFrame();
    }
    instance.open();
  }

  /**
   * createLayout runs first so the labels, button and menu bar that updateUI touches already exist
   * before any listener registered below can call it.
   */
  private OSDFrame() {
    super("OS Downloader");

    createLayout();

    // create connect listeners for midi status & MIDI In events.
    midiDevice = Main.getMainInstance().getMidiDevice();
    midiIn = midiDevice.getMidiIn();
    midiOut = midiDevice.getMidiOut();
    midiInterp = midiDevice.getMidiInterpreter();

    // add MIDI listener to listen for devInqReq & dumpReq's.
    MidiSystem.addStatusListener(this);
    // The multicaster must be added to the interpreter for requests to arrive at all;
    // midiStatusChanged moves it when the device hands out a different interpreter.
    dumpReqMulticaster = new FileDumpReqMulticaster();
    midiInterp.addMidiListener(dumpReqMulticaster);

    // add the midiOut to the devInqReq pinger so it can send inq requests.
    pinger = new MidiDevicePinger(this.midiInterp, this.midiOut);

    // add a listener to the dumpReqMulticaster that converts the request objects to
    // a copied element of the dumpQueueMulticaster's queue.
    dumpQueueMulticaster = new QueueMulticaster();
    // Requests are posted to the queue rather than handled here, so the list update and UI refresh
    // run in the queue's listener and not in the MIDI listener callback.
    dumpReqMulticaster.addListener(new FileDumpReqListener() {
      public void requestReceived(MidiFileDumpRequest request) {
	dumpQueueMulticaster.postElement(request.clone());
      }
    });

    // add listener to dumpQueueMulticaster (posted to by dumpReqMulticaster when
    // a new dumpRequest is received) that adds the request to the dumpRequestList
    // and updates the UI.
    dumpQueueMulticaster.addListener(new QueueListener() {
      // Duplicate check by equals over the whole list: a device that repeats the same request is
      // counted once, while two unequal requests make the size 2, which install0 rejects as
      // multiple requests.
      public void elementPosted(Object entry) {
	MidiFileDumpRequest newRequest = (MidiFileDumpRequest)entry;
	boolean isNew = true;
	Enumeration e = dumpRequestList.elements();
	while(e.hasMoreElements()) {
	  MidiFileDumpRequest oldRequest = (MidiFileDumpRequest)e.nextElement();
	  if(newRequest.equals(oldRequest)) {
	    isNew = false;
	  }
	}
	if(isNew) {
	  if(DEBUG) System.out.println("fresh dump request notified: "+newRequest.paramString());
	  dumpRequestList.addElement(newRequest);
	  updateUI();
	}
      }
    });
    // windowActivated refreshes the window so device or file changes made while another window had
    // focus show up.
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
	// MODE_OSD quits the whole application on window close; any other mode closes only this frame.
	int mode = Application.getInstance().getUserParameters().getMode();
	if(mode == UserParameters.MODE_OSD) {
	    Application.exit(0);
	} else {
	  close();
	}
      }
      public void windowActivated(WindowEvent e) {
	updateUI();
      }
    });

    validate();
    // Centres horizontally and places the frame a third of the way down. For a 1024x768 screen and
    // the 485x320 frame, x = (1024-485)/2 = 269 and y = (768-320)/3 = 149.
    Dimension screenSize = getToolkit().getScreenSize();
    Dimension frameSize = getSize();
    setLocation((screenSize.width - frameSize.width) / 2,
		(screenSize.height - frameSize.height) / 3);
  }


  /**
   * The refresh runs before show() so the first paint already reflects the current file, device
   * and request state.
   */
  private void open() {
    updateUI();
    show();
  }

  /**
   * Disposes first, which unregisters the listeners, then clears the singleton so display() will
   * build a new frame.
   */
  public void close() {
    dispose();
    instance = null;
  }

  /**
   * The status listener is removed before the frame is disposed, so status changes stop reaching a
   * disposed frame; the request listener and the queue's dispatch thread go with the frame.
   */
  public void dispose() {
    MidiSystem.removeStatusListener(this);
    // midiInterp can become null after a status change, so removal is skipped in that case.
    if(midiInterp != null) midiInterp.removeMidiListener(dumpReqMulticaster);
    dumpQueueMulticaster.stop();
    super.dispose();
  }

  /**
   * Builds a fixed 485x320, non-resizable frame with three group boxes stacked vertically, each
   * holding a button above its status label. One constraints object is reused throughout, so
   * anchor and fill are reset to WEST/NONE before each inner panel is filled and set to HORIZONTAL
   * just before its box is placed.
   */
  void createLayout() {
    setSize(485, 320);
    setResizable(false);
    setBackground(Main.getSystemDefaultColor());

    this.createMenuBar();

    fileButton = new Button("Select Downloadable OS File");
    fileButton.setActionCommand("pickFile");
    fileButton.addActionListener(this);
    targetButton = new Button("Select MIDI Device");
    targetButton.setActionCommand("pickTarget");
    targetButton.addActionListener(this);
    installButton = new Button("Download OS File to Target");
    installButton.setActionCommand("install");
    installButton.addActionListener(this);
    helpButton = new Button("Help");
    helpButton.setActionCommand("help");
    helpButton.addActionListener(this);
    quitButton = new Button("Quit");
    quitButton.setActionCommand("quit");
    quitButton.addActionListener(this);

    fileLabel = new Label();
    targetLabel = new Label();
    installLabel = new Label();

    setLayout(new BorderLayout());
    // The separator line at the top is added only on Windows.
    if(Application.isWindowsPlatform()) {
      add(new LineCanvas(), BorderLayout.NORTH);
    }
    GridBagConstraints constraints = new GridBagConstraints();
    constraints.anchor = GridBagConstraints.WEST;
    constraints.fill = GridBagConstraints.NONE;
    // REMAINDER makes every component end its row, which puts each button above its label and each
    // box below the previous one.
    constraints.gridwidth = GridBagConstraints.REMAINDER;
    constraints.weightx = 1.0;
    constraints.weighty = 1.0;
    GridBagLayout gridBag = new GridBagLayout();
    Panel panel = new InsetPanel(gridBag, 10, 10, 10, 10);
    add(panel, BorderLayout.CENTER);

    constraints.anchor = GridBagConstraints.WEST;
    constraints.fill = GridBagConstraints.NONE;
    GridBagLayout innerGridBag = new GridBagLayout();
    Panel innerPanel = new Panel(innerGridBag);
    innerGridBag.setConstraints(fileButton, constraints);
    innerPanel.add(fileButton);
    innerGridBag.setConstraints(fileLabel, constraints);
    innerPanel.add(fileLabel);
    GroupBox box = new GroupBox(innerPanel, "Downloadable File Selection:");
    constraints.fill = GridBagConstraints.HORIZONTAL;
    gridBag.setConstraints(box, constraints);
    panel.add(box);

    constraints.anchor = GridBagConstraints.WEST;
    constraints.fill = GridBagConstraints.NONE;
    innerGridBag = new GridBagLayout();
    innerPanel = new Panel(innerGridBag);
    innerGridBag.setConstraints(targetButton, constraints);
    innerPanel.add(targetButton);
    innerGridBag.setConstraints(targetLabel, constraints);
    innerPanel.add(targetLabel);
    box = new GroupBox(innerPanel, "MIDI Device Selection:");
    constraints.fill = GridBagConstraints.HORIZONTAL;
    gridBag.setConstraints(box, constraints);
    panel.add(box);

    constraints.anchor = GridBagConstraints.WEST;
    constraints.fill = GridBagConstraints.NONE;
    innerGridBag = new GridBagLayout();
    innerPanel = new Panel(innerGridBag);
    innerGridBag.setConstraints(installButton, constraints);
    innerPanel.add(installButton);
    innerGridBag.setConstraints(installLabel, constraints);
    innerPanel.add(installLabel);
    box = new GroupBox(innerPanel, "Download:");
    constraints.fill = GridBagConstraints.HORIZONTAL;
    gridBag.setConstraints(box, constraints);
    panel.add(box);

    constraints.anchor = GridBagConstraints.WEST;
    constraints.fill = GridBagConstraints.NONE;
    innerPanel = new InsetPanel(new FlowLayout(), 5, 5, 5, 5);
    gridBag.setConstraints(innerPanel, constraints);

  }

  // FIX: add mnemonics...
  private void createMenuBar() {
    // Standard menus come from MenuManager. The Download menu's name and its items' action
    // commands are the keys that updateMenus uses to enable or disable them.
    MenuManager manager = Application.getInstance().getMenuManager();
    menuBar = manager.createMenuBar(this);
    menuBar.add(manager.createMenu("midi", this));

    Menu installMenu = new Menu("Download");
    // updateMenus finds this menu by the name "download", so the name and the commands must stay
    // in step with those calls.
    installMenu.setName("download");
    menuBar.add(installMenu);

    MenuItem item;

    item = new MenuItem("Select Downloadable OS File", new MenuShortcut(KeyEvent.VK_P));
    item.setActionCommand("pickFile");
    item.addActionListener(this);
    installMenu.add(item);

    item = new MenuItem("Download OS to Target", new MenuShortcut(KeyEvent.VK_G));
    item.setActionCommand("install");
    item.addActionListener(this);
    installMenu.add(item);

    installMenu.addSeparator();

    item = new MenuItem("Clear Download File");
    item.setActionCommand("clearFile");
    item.addActionListener(this);
    installMenu.add(item);

    item = new MenuItem("Clear Download Request Status");
    item.setActionCommand("clearRequest");
    item.addActionListener(this);
    installMenu.add(item);

    // The debug item is added only if debug was on when the menu bar was built; turning debug on
    // later does not add it.
    if(Application.getDebugState()) {
      item = new MenuItem("Show Update Requests");
      item.setActionCommand("showRequests");
      item.addActionListener(this);
      installMenu.add(item);
    }

    menuBar.add(manager.createMenu("window", this));
    menuBar.setHelpMenu(manager.createMenu("help", this));
    setMenuBar(menuBar);
  }

  /**
   * Buttons and menu items share action commands, so both go through the same methods. Commands
   * not handled here, such as "pickTarget" and "quit" from the buttons, are forwarded to the
   * Application.
   */
  public void actionPerformed(ActionEvent evt) {
    String command = evt.getActionCommand();

    if (command.equals("pickFile")) {
      pickFile();
    } else if (command.equals("install")) {
      install();
    } else if (command.equals("clearFile")) {
      clearFile();
    } else if (command.equals("clearRequest")) {
      clearRequestStatus();
    } else if (command.equals("showRequests")) {
      showRequests();
    } else if (command.equals("close")) {
      close();
    } else if (command.equals("help")) {
      help();
    } else {
      // pass unhandled events to Application...
      Application.getInstance().actionPerformed(evt);
    }
  }
  
  /**
   * Implementation of MidiSystemStatusListener
   */
  public void midiStatusChanged(MidiSystemStatus status) {
    // A deleted device or changed connections or devices drop all pending requests and the last
    // download status. Other messages only refresh.
    switch(status.message) {
      case MidiSystemStatus.kSysStatDestDeleted:
      case MidiSystemStatus.kSysStatSourceDeleted:
      case MidiSystemStatus.kSysStatConnectionsChanged:
      case MidiSystemStatus.kSysStatDevicesChanged: clearRequestStatus(); break;
      default: break;
    }
    // always update the resources
    MidiInterpreter oldInterp = midiInterp;
    midiIn = midiDevice.getMidiIn();
    midiOut = midiDevice.getMidiOut();
    midiInterp = midiDevice.getMidiInterpreter();
    // the request listener follows a new interpreter, as the pinger does at each ping
    if(midiInterp != oldInterp) {
      if(oldInterp != null) oldInterp.removeMidiListener(dumpReqMulticaster);
      if(midiInterp != null) midiInterp.addMidiListener(dumpReqMulticaster);
    }

    updateUI();
  }

  /**
   * Called on device changes, before install0 waits for fresh requests, and after each download
   * attempt; it empties the list, so a new request must arrive before the next install.
   */
  public void clearRequestStatus() {
    // any previous requests are considered resolved.
    dumpRequestList.setSize(0);
    // mark the last download status as cleared.
    dumpStatus = DOWNLOAD_STATUS_CLEAR;
    updateUI();
  }

  /**
   * Convenience overload; the path goes through all the checks of setFile(File).
   */
  void setFile(String path) {
    setFile(new File(path));
  }

  // FIX: add user notification...
  void setFile(File selectedFile) {
    // While an install or help call is running the selection is frozen: the call beeps and
    // returns, leaving dlFile unchanged.
    if(fileBusy != 0) {
      System.err.println("attempted to call setFile while file busy");
      Toolkit.getDefaultToolkit().beep();
      return;
    }

    // Cleared first so that any check failing below leaves no file selected rather than the
    // previous one.
    dlFile = null;

    if(selectedFile != null &&
       selectedFile.exists() &&
       selectedFile.isFile() &&
       (selectedFile.getName().length() > 0)) {
      if(DEBUG) System.out.println("dl file path: "+selectedFile.getPath());
      if(DEBUG) System.out.println("dl file absolute path: "+selectedFile.getAbsolutePath());
      // use the canonical file path.
      try {
	// The canonical form resolves relative parts, so the stored file has an absolute, normalised
	// path; an IOException here leaves dlFile null.
	String canonicalPath = selectedFile.getCanonicalPath();
	if(DEBUG) System.out.println("selected file canonical path: "+canonicalPath);
	dlFile = new File(canonicalPath);
      } catch(IOException e) {
	System.err.println("OSDFrame.setFile exception caught: "+e);
      }
    } else {
      System.err.println("file passed to setFile is not a file: "+selectedFile.toString());
    }

    // check the file's header and reject the file if it is invalid, but only
    // when debug is turned on.
    if((dlFile != null) && Application.getDebugState()) {
      EmuFileHeader fileHeader = null;
      try {
	fileHeader = EmuFileHeader.getHeader(dlFile, true);
	if(DEBUG) System.out.println("selected file header: "+fileHeader.paramString());
	if(!fileHeader.isValid()) {
	  new Alert("File Error!",
	      "The file is invalid. It cannot be used.");
	  dlFile = null;
	}
      } catch(IOException e) {
	System.err.println("exception caught: "+e);
	new Alert("File Error!",
	    "An error was detected attempting to read the selected file. It cannot be used.");
	dlFile = null;
      }
    }

    updateUI();
  } // end setFile()

  /**
   * Drops the selection and refreshes, which disables the Download action and the Clear Download
   * File item.
   */
  private void clearFile() {
    dlFile = null;
    updateUI();
  }


  /**
   * Also requires a non-empty name, so a File built from an empty path does not count as a
   * selection.
   */
  private boolean dlFileSelected() {
    return ((dlFile != null) &&
	    (dlFile.getName() != null) &&
	    (dlFile.getName().length() != 0));
  }


  /**
   * Depends only on the device's connection state; whether anything actually answers on MIDI is
   * checked by the ping in install0.
   */
  private boolean targetSelected() {
    return midiDevice.isConnected();
  }


  private boolean requestReceived() {
    return (dumpRequestList.size() > 0);
  }


  /**
   * Gates the Download button and menu item. install0 re-checks each condition itself because
   * install() is public and can be reached without the button.
   */
  private boolean readyToInstall() {
    return dlFileSelected() && targetSelected() && requestReceived();
  }


  /**
   * Lets the user pick the file to be downloaded to the target.
   */
  public void pickFile() {
    // The dialog starts in the previous file's folder with its name preselected. On Windows the
    // file field is then overwritten with the filter string so the pattern is shown instead.
    FileDialog fd = new FileDialog(this, "Select a file to download to the target.");
    FileChooserFilter filter = new FileChooserFilter(Application.getProperty("dlimage.extension"));
    fd.setFilenameFilter(filter);

    if(dlFile != null) {
      fd.setDirectory(dlFile.getParent());
      fd.setFile(dlFile.getName());
    }

    // setFile() behaviour depends on platform.
    if(Application.isWindowsPlatform()) {
      fd.setFile(filter.getWindowsFilterString());
    }


    // show() blocks until the user selects a file or cancels.
    // A null file name means the dialog was canceled.
    fd.show();
    if(fd.getFile() == null) return;

    // build the path from the getDirectory()/getFile() methods.
    String pathName = fd.getDirectory()+fd.getFile();
    System.err.println("picked path: "+pathName);
    File file = new File(pathName);
    // Re-checked here because the dialog can return a folder or a typed name that does not exist;
    // setFile would only log such a path, while this shows the user an alert.
    if(!file.isFile()) {
      System.err.println("invalid file path: "+pathName);
      new Alert("File Selection Error!",
		"The item selected is not a valid file.");
      return;
    }
    setFile(pathName);
  } // end pickFile()

  
  /**
   * Sends the selected downloadable image file as a file dump to the
   * single target that has requested an update.
   */
  public void install() {
    // Holding fileBusy above zero for the whole install means setFile calls made while install's
    // modal dialogs are up are refused, so dlFile stays the file being sent.
    fileBusy++;
    install0();
    fileBusy--;
  }


  /**
   * Checks run in order, each showing an alert and returning on failure: file selected, file still
   * a file, device connected, devices answering the ping, exactly one PL device and one request,
   * header valid and magic, type and name matching the request, target matching the device, user
   * confirmation.
   */
  private void install0() {
    System.out.println("OSDFrame.install");
    if(!dlFileSelected()) {
      new Alert("File Selection Error!",
		"A file has not been selected for download. Select a file and proceed.");
      return;
    }

    // The file can have been moved or deleted since it was chosen.
    if(!dlFile.isFile()) {
      new Alert("File Selection Error!",
		"The file name specified for download is not the name of a valid file. "+
		"Select a different file.");
      return;
    }

    if(!targetSelected()) {
      new Alert("MIDI Setup Error!",
		"A valid MIDI input or output target has not been selected.");
      return;
    }

    // send a devInqReq to make sure something is connected on MIDI.
    MidiDevInqResponseList inqResponseList = pinger.ping(midiInterp, midiOut); // more than one might answer

    if(inqResponseList.elementCount() <= 0) {
      new Alert("MIDI Communication Error!",
		"No valid MIDI devices have been detected. "+
		"Check that a valid target device has been selected and "+
		"that both MIDI In and Out cables are connected correctly.");
      return;
    }

    // clear the dumpRequestList so that stale requests will not be carried over.
    clearRequestStatus();

    // The pause gives the device time to resend its dump request. The request comes back through
    // the queue listener on another thread and refills dumpRequestList; an interruption just ends
    // the wait early.
    try {
      Thread.sleep(500);
    } catch(InterruptedException e) {}
    int plCount = getPLCount(inqResponseList);


    // proceed only if exactly one PL device answered and exactly one
    // dump request was received.
    if((plCount > 0) && (dumpRequestList.size() > 0)) {
      if((plCount <= 1) && (dumpRequestList.size() <= 1)) {
	// Index 0 exists because the size has just been checked to be exactly one.
	MidiFileDumpRequest dumpRequest = (MidiFileDumpRequest)dumpRequestList.elementAt(0);
	// Uses the same test as getPLCount, so with plCount of one this returns that response and not
	// null.
	MidiDevInqResponse udiInqResponse = getPLDevice(inqResponseList);

	// read the header of the selected file.
	EmuFileHeader fileHeader = null;
	try {
	  // The header is read again at install time so changes to the file since it was selected are
	  // caught.
	  fileHeader = EmuFileHeader.getHeader(dlFile, true);
	  if(DEBUG) System.out.println("selected file header: "+fileHeader.paramString());
	} catch(IOException e) {
	  System.err.println("exception caught: "+e);
	  new Alert("File Error!",
	      "An error was detected attempting to read the selected file. It cannot be used.");
	  return;
	}

	// additional checks, including target matched, make sure it makes sense...
	if(!fileHeader.isValid() || !fileHeader.isMagic()) {
	  System.err.println("raw binary file selected");
	  new Alert("File Error!",
		"This file does not pass validation tests. It cannot be used.",
		Alert.ICON_STOP);
	  return;
	} else { // file header is valid and magic...
	  // Check the file type and the product type here.
	  if(requireFileTypeMatch() &&
	     !fileHeader.imageType.equals(dumpRequest.fileType)) {
	    System.err.println("requested dump type does not match the image type");
	    System.err.println("requestType: "+dumpRequest.fileType+" imageType: "+fileHeader.imageType);
	    new Alert("Error!",
		"The selected file does not match the type being requested by the target.",
		Alert.ICON_STOP);
	    return;
	  } else if(!fileHeader.imageName.startsWith(dumpRequest.fileName)) {
	    System.err.println("requested dump image name does not match the file image name");
	    System.err.println("requestName: "+dumpRequest.fileName+" imageName: "+fileHeader.imageName);
	    new Alert("Error!",
		"The selected file is not designed for the selected target. Select a different file or target.",
		Alert.ICON_STOP);
	    return;
	  } else {
	    // the image type matches and the image name matches, does this image match
	    // the detected target type (checked before the confirmation)
	    String confirmString = null;
	    // The image target's prefix chooses which device predicate must hold. A known prefix with
	    // a non-matching device leaves confirmString null and ends in the mismatch alert; an
	    // unrecognised prefix always gets the generic unknown-device warning.
	    if(fileHeader.imageTarget.startsWith("GenericOS")) {
	      if(udiInqResponse.isProteusFamily()) {
		confirmString = "You have chosen to update ";
		String productName = udiInqResponse.getProductName();
		// Falls back to the family description when the response carries no recognised product
		// name.
		if(!MidiSysexDefs.isUnknownName(productName)) {
		  confirmString = confirmString+"an E-mu \""+productName+"\". ";
		} else {
		  confirmString = confirmString+"an E-mu Proteus family device. ";
		}
		confirmString = confirmString+
		    "Are you sure you want to download a new OS to this device?";
	      }
	    } else if(fileHeader.imageTarget.startsWith("EOS")) {
	      if(udiInqResponse.isEOSFamily()) {
		confirmString = "You have chosen to update an E-mu EOS family device. Are you sure "+
		    "you want to download a new OS to this device?";
	      }
	    } else if(fileHeader.imageTarget.startsWith("Proteus2000")) {
	      if(udiInqResponse.isProteus2k()) {
		confirmString = "You have chosen to update a E-mu \"Proteus 2000\". ";
		confirmString = confirmString+
		    "Are you sure you want to download a new OS to this device?";
	      }
	    } else if(fileHeader.imageTarget.startsWith("B3")) {
	      if(udiInqResponse.isB3()) {
		confirmString = "You have chosen to update an E-mu \"B-3\". ";
		confirmString = confirmString+
		    "Are you sure you want to download a new OS to this device?";
	      }
	    } else if(fileHeader.imageTarget.startsWith("XL-1")) {
	      if(udiInqResponse.isXL1()) {
		confirmString = "You have chosen to update an E-mu \"XL-1\". ";
		confirmString = confirmString+
		    "Are you sure you want to download a new OS to this device?";
	      }
	    } else if(fileHeader.imageTarget.startsWith("Audity2000")) {
	      if(udiInqResponse.isAudity2k()) {
		confirmString = "WARNING!!! WARNING!!! WARNING!!! WARNING!!!\n\n";
		confirmString = confirmString+
		    "You have chosen to update an E-mu Audity 2000. Downloading an OS "+
		    "to an Audity 2000 will cause ALL of the User Presets to be DESTROYED! "+
		    "If you do not want to lose your presets, back them up FIRST and then "+
		    "restore them after the OS Update is complete. Are you sure you want to "+
		    "download a new OS to this device?";
	      }
	    } else {
	      confirmString = "You have chosen to update an unknown device type. Downloading "+
		  "it may cause problems or leave the target in an inoperable state. "+
		  "Proceed with the download anyway?";
	    }

	    // user target selection check.
	    if(confirmString == null) {
	      System.err.println("the image target type does not match the selected device type");
	      System.err.println("image type: "+fileHeader.imageTarget+" device type: "+udiInqResponse);
	      new Alert("Connection Error!",
		"The selected file does not match the target type.",
		Alert.ICON_STOP);
	      return;
	    }
	    // The modal alert returns the index of the pushed button, so 0 is Cancel and 1 is
	    // Download; Cancel is preselected.
	    Alert a = new Alert(this, "Confirmation Required!",
		confirmString,
		new String[] {"Cancel", "Download"},
		0, // initial selection
		Alert.ICON_WARNING);
	    a.show();
	    if(a.getResult() == 0) { // cancel button pushed...
		return;
	    }
		    // proceed with dumpSender...
	      MidiFileDumpSender dumpSender = new MidiFileDumpSender(dlFile,
		                                                     fileHeader.imageType,
								     fileHeader.imageName,
								     fileHeader.startOffset,
								     fileHeader.imageLength,
								     midiInterp, midiOut,
								     0, dumpRequest.requesterID);


	      // show() on the progress dialog blocks until the dialog closes, so the timing and the
	      // result reads below run only after the transfer ends or the user cancels.
	      ProgressDialog progressDialog = new ProgressDialog(this, "Making Progress...");
	      progressDialog.setMessage("Downloading "+dlFile.getName()+"...");
	      ProgressTracker progressTracker = new ProgressTracker(progressDialog,
								    dumpSender);
	      // The sender is started before the tracker, so the tracker finds it in progress. The
	      // elapsed time is measured across show(); for example 90000 ms gives 1.5 minutes.
	      long startTime = System.currentTimeMillis();
	      dumpSender.start();
	      progressTracker.start();
	      progressDialog.show();
	      long stopTime = System.currentTimeMillis();
	      double totalTime = (stopTime - startTime) / 60000.0;
	      System.out.println("download took "+totalTime+" minutes");
		int progressResult = progressDialog.getResult();
		System.out.println("progressResult: "+progressResult);
		int trackerResult = progressTracker.getResult();
		System.out.println("tracker result: "+trackerResult);
		int dumperStatus = dumpSender.getStatus();
		System.out.println("dumper status: "+dumperStatus);
		// Both are stopped after the dialog returns, whether the transfer finished or was
		// cancelled.
		progressTracker.stop();
		dumpSender.cancel(); // stop the sender.
		// only handle results if the progress dialog was not canceled.
		if(progressResult != ProgressDialog.USER_CANCELLED) {
		  // Only a sender status of kComplete is reported as success; every other status counts as
		  // failure.
		  if(dumperStatus == Trackable.kComplete) {
		    new Alert("Download successful!");
		  } else {
		    new Alert("Download failed!");
		  }
		}
	      // Clearing after the attempt means the device must send a new request before another
	      // install can proceed.
	      clearRequestStatus();
	      return;
	  }
	}
      } else {
	// more than one PL or more than one request.
	System.err.println("plCount: "+plCount+" dumpRequestList.size: "+dumpRequestList.size());
	new Alert("MIDI Communication Error!",
	    "More than one MIDI device has requested to be updated. "+
	    "Only one device can be updated at a time. Set only one device into "+
	    "update mode and try again.",
	    Alert.ICON_STOP);
	return;
      }
    } else { // no PLs answered the devInqReq or no request received
      // Reached when no PL device answered the ping or no request arrived during the wait.
      System.err.println("plCount: "+plCount+" dumpRequestList.size: "+dumpRequestList.size());
      new Alert("MIDI Communication Error!",
	"A valid update request has not been received from the selected device. "+
	"Check that a valid device has been selected, that both MIDI In and "+
	"Out cables are connected correctly, and that the selected device is in "+
	"the correct mode to receive an OS update.");
      return;
    }
  }


  /**
   * Counts the responses that are E-mu and whose revision level starts with "PL". For responses
   * [E-mu "PL1", E-mu "2.0", non-E-mu "PL1"] the count is 1.
   */
  private int getPLCount(MidiDevInqResponseList inqResponses) {
    int plCount = 0;
    for(int i=0; i<inqResponses.elementCount(); i++) {
      MidiDevInqResponse inqResponse = inqResponses.getResponse(i);
      if(inqResponse.isEmu() && inqResponse.getRevLevel().startsWith("PL")) {
	plCount++;
      }
    }
    return plCount;
  }


  /**
   * Returns the first response meeting the same test as getPLCount, or null when none does.
   */
  private MidiDevInqResponse getPLDevice(MidiDevInqResponseList inqResponses) {
    MidiDevInqResponse inqResponse = null;
    for(int i=0; i<inqResponses.elementCount(); i++) {
      inqResponse = inqResponses.getResponse(i);
      if(inqResponse.isEmu() && inqResponse.getRevLevel().startsWith("PL")) {
	return inqResponse;
      }
    }
    return null;
  }


  /**
   * Determines whether the selected file's image type must match the
   * type that the target has requested.
   * @return boolean true if file type must match, false otherwise.
   */
  public boolean requireFileTypeMatch() {
    // The property is read on every call, so changing it takes effect at the next install.
    return Application.getPropertyAsBoolean("dlimage.type.match");
  }


  public void help() {
    // fileBusy is raised around help so a file selection cannot be changed while help is being
    // handled.
    fileBusy++;
    Application.getInstance().handleHelp();
    fileBusy--;
  }


  //*********************** End action methods. **********************//


  //*********************** Start update methods. ********************//


  public void updateMenus() {
    // Items are looked up by menu name and command. The edit items are all disabled, and the
    // download items follow the same predicates as the Download button and the status label.
    MenuManager.setItemEnabled(menuBar, "file", "close", true);

    MenuManager.setItemEnabled(menuBar, "edit", "undo", false);
    MenuManager.setItemEnabled(menuBar, "edit", "cut", false);
    MenuManager.setItemEnabled(menuBar, "edit", "copy", false);
    MenuManager.setItemEnabled(menuBar, "edit", "paste", false);
    MenuManager.setItemEnabled(menuBar, "edit", "clear", false);
    MenuManager.setItemEnabled(menuBar, "edit", "selectAll", false);

    MenuManager.setItemEnabled(menuBar, "download", "install", readyToInstall());
    MenuManager.setItemEnabled(menuBar, "download", "clearFile", dlFileSelected());
    MenuManager.setItemEnabled(menuBar, "download", "clearRequest", requestReceived());
  }

  private void updateButtons() {
    // Mirrors the Download menu item's state set in updateMenus.
    installButton.setEnabled(readyToInstall());
  }

  private void updateFileLabel() {
    final String labelPrefix = "Selected File: ";
    String newLabel;
    // The file can vanish after selection, so the label checks it again on each refresh. A valid
    // file in "/images/x.bin" shows as Selected File: "x.bin" of folder "images".
    if(dlFile == null) {
      newLabel = labelPrefix+"none selected";
    } else if(!dlFile.isFile()) {
      System.err.println("dlFile is not a file: "+dlFile.getPath());
      newLabel = labelPrefix+"invalid selection";
    } else if(!dlFile.exists()) {
      System.err.println("dlFile does not exist: "+dlFile.getPath());
      newLabel = labelPrefix+"invalid file selected";
    } else {
      newLabel = labelPrefix+"\""+dlFile.getName()+"\" of folder \""+getParentName(dlFile)+"\"";
    }

    fileLabel.setText(newLabel);
    // invalidate followed by validate re-runs the layout so the label resizes to its new text.
    fileLabel.invalidate();
    validate();
  }

  private void updateTargetLabel() {
    // The device name comes from MidiSystem, not from midiDevice.
    String newLabel = "Device: "+MidiSystem.getTargetName();
    targetLabel.setText(newLabel);
    targetLabel.invalidate();
    validate();
  }


  private void updateInstallLabel() {
    // Builds the text from each condition in turn. With no requests, no file and a connected
    // device it reads "Status: waiting for download request. No file selected. ".
    String newLabel = "Status: ";
    int numRequests = dumpRequestList.size();
    if(numRequests <= 0) {
      newLabel += "waiting for download request. ";
    } else if(numRequests > 1){
      newLabel += "multiple requests received (must be resolved). ";
    } else {
      newLabel += "download request received. ";
    }
    if(dumpStatus == DOWNLOAD_SUCCEEDED) {
      newLabel += "Last download successful. ";
    }
    if(!dlFileSelected()) {
      newLabel += "No file selected. ";
    }
    if(!targetSelected()) {
      newLabel += "No target selected. ";
    }
    installLabel.setText(newLabel);
    installLabel.invalidate();
    validate();
  }

  // ********************* end update methods. **********************//


  //******************** debug methods ********************//

  public void showRequests() {
    // The array is sized from the list, then filled with each request's parameter string.
    String strings[] = new String[dumpRequestList.size()];
    int count = 0;
    Enumeration e = dumpRequestList.elements();
    while(e.hasMoreElements()) {
      MidiFileDumpRequest request = (MidiFileDumpRequest)e.nextElement();
      strings[count++] = request.paramString();
    }
    ListDialog listDialog = new ListDialog(this, "File Dump Requests Received", strings, new String[] {"OK"});
    // OK and Cancel both map to the single button at index 0, so any way of closing the dialog
    // dismisses it.
    listDialog.setOKButton(0);
    listDialog.setCancelButton(0);
    listDialog.setResizable(true);
    listDialog.show();
  }
  //******************* end debug methods ******************//


  final void updateUI() {
    // Labels are refreshed before the button and menus; it is called from listeners, status
    // changes, file and request changes and window activation.
    updateFileLabel();
    updateTargetLabel();
    updateInstallLabel();
    updateButtons();
    updateMenus();
  }

  private String getParentName(File file) {
    // Returns only the last component of the parent path, so "/a/b/c.bin" gives "b"; a file with
    // no parent gives null.
    String parentPath = file.getParent();
    if(parentPath == null) return null;
    File parent = new File(parentPath);
    return parent.getName();
  }
}
