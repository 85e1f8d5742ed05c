/*
 * A single AWT window keeps a list of MIDI sequence files and sends the selected ones to a target
 * device through a P2KDevice. The list widget shows one text row per file, and dlItems holds the
 * matching DownloadItem objects in the same order; every index-based helper depends on the two
 * staying aligned, so each add, remove and replace touches both. Button, menu, list and key events
 * all pass through the listener methods, which call updateButtons and updateMenus to keep enabled
 * states in step with the selection. The device is opened when the window is built and closed in
 * dispose, and MIDI status changes refresh its ID and the target label. Report commands run on
 * background threads and write into OutputFrame windows.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.ItemSelectable;
import java.awt.Label;
import java.awt.List;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.MenuShortcut;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Only one window exists at a time through display(); close() clears it, so the next display()
 * builds a fresh window with a newly opened device.
 */
public class SMFDownloader extends Frame
	implements ActionListener, KeyListener, ItemListener,
		MidiSystemStatusListener {

/**
 * Set by display() and reset to null by close().
 */
private static SMFDownloader instance; /* singleton */

private MenuBar menuBar;
private Button pickDownloadButton, downloadButton;
private Label deviceLabel;
/**
 * Holds the DownloadItem objects in the same order as the rows of downloadList, so a list index is
 * also an index here.
 */
private DownloadItemList dlItems = new DownloadItemList();
private DownloadList downloadList;
/**
 * Rows are addressed as type*8 + bank and columns as item index 0-127, as in makeDestinationMap.
 */
private DownloadItem[][] destMap = new DownloadItem[12][128];

private MidiInterpreter midiInterp;
private MidiIn midiIn;
private MidiOut midiOut;
/**
 * Opened in the constructor with the MIDI system's in and out port IDs, and closed only in
 * dispose.
 */
private P2KDevice midiDevice;

private Color baseColor, panelColor;

// ============================================================================

static public void display()
{
	// The window is built on the first call, or on the first call after close(); otherwise the
	// existing window is shown again.
	if (instance == null)
		instance = new SMFDownloader();
	instance.show();
}

private SMFDownloader()
{
	super("Sequence Downloader");

	// Restores the saved size and position, clamped by validateBounds, before any components are
	// laid out.
	loadBounds();
	setResizable(true);
	setLayout(new BorderLayout());

	baseColor = Main.getAppearanceColor();
	panelColor = Main.getPanelColor();
	setBackground(baseColor);
	createMenuBar();

	InsetPanel ourPanel = new InsetPanel(new BorderLayout(), 6, 6, 6, 6, InsetPanel.SOLID_BORDER);
	((BorderLayout) ourPanel.getLayout()).setHgap(4);
	((BorderLayout) ourPanel.getLayout()).setVgap(4);
	ourPanel.setBackground(baseColor);
	add("Center", ourPanel);

	InsetPanel devicePanel = new InsetPanel(new FlowLayout(FlowLayout.LEFT), 0, 0, 0, 0, InsetPanel.BEVELED_BORDER);
	ourPanel.add("North", devicePanel);
	devicePanel.setBackground(panelColor);

	InsetPanel d;
	devicePanel.add(d = new InsetPanel(1, 6, 1, 6, InsetPanel.SOLID_BORDER));
	d.add(deviceLabel = new Label("none selected"));
	d.setBackground(Color.white);
	((FlowLayout) d.getLayout()).setHgap(0);
	((FlowLayout) d.getLayout()).setVgap(0);

	InsetPanel p;
	ourPanel.add("Center", p = new InsetPanel(new FlowLayout(), 2, 6, 10, 6, InsetPanel.BEVELED_BORDER));
	p.setBackground(panelColor);
	// The Mac platform gets its own list subclass; both are used only through the DownloadList
	// methods called below.
	p.add("Center", downloadList = Application.isMacintoshPlatform() ? new DownloadListMac() : new DownloadList());
	downloadList.setBackground(Color.white);
	// A double-click on a row fires an ActionEvent from the list, which actionPerformed sends to
	// editDestination.
	downloadList.addActionListener(this);
	// Selection changes reach itemStateChanged, which recomputes which buttons and menu items are
	// enabled.
	downloadList.addItemListener(this);
	downloadList.addKeyListener(this);
	downloadList.requestFocus();

	d = new InsetPanel();
	ourPanel.add("West", d);
	((FlowLayout) d.getLayout()).setHgap(0);
	((FlowLayout) d.getLayout()).setVgap(0);

	p = new InsetPanel(new ColumnLayout(3, 0, 5), 0, 6, 0, 6, InsetPanel.BEVELED_BORDER);
	d.add(p);
	p.setBackground(panelColor);

	p.add(pickDownloadButton = new Button("Add File..."));
	pickDownloadButton.addActionListener(this);
	pickDownloadButton.setActionCommand("pickDownloadFile");

	p.add(downloadButton = new Button("Download Selection"));
	downloadButton.addActionListener(this);
	downloadButton.setActionCommand("downloadSelection");

	// The device ID comes from the main window's MIDI device, and midiStatusChanged copies it
	// again whenever the MIDI setup changes.
	int midiDevID = Main.getMainInstance().getMidiDevice().getDevID();

	midiIn = MidiSystem.getMidiIn();
	midiInterp = MidiSystem.getMidiInterpreter();
	midiOut = MidiSystem.getMidiOut();
	midiDevice = new P2KDevice(midiInterp, midiOut, midiDevID);
	// The device talks through the shared MIDI system's input and output ports.
	midiDevice.open(midiIn.getDeviceID(), midiOut.getDeviceID());

	// Paired with removeStatusListener in dispose, so a closed window stops getting status events.
	MidiSystem.addStatusListener(this);

	addWindowListener(new WindowAdapter() {
		public void windowClosing(WindowEvent evt) {
			close();
		}

		public void windowActivated(WindowEvent evt) {
			// Menu enabled states are recomputed each time this window becomes active.
			updateMenus();
		}

		public void windowDeactivated(WindowEvent evt) { }
	} );

	// Each move or resize stores the bounds, so the next window built by display() opens in the
	// same place.
	addComponentListener(new ComponentAdapter() {
		public void componentResized(ComponentEvent evt) {
			saveBounds();
		}

		public void componentMoved(ComponentEvent evt) {
			saveBounds();
		}
	} );

	destMap = new DownloadItem[12][128]; // banks [type*8 + bank] and indices [0-127]

} /* init */


private void createMenuBar()
{
	MenuManager mmgr = Application.getInstance().getMenuManager();
	menuBar = mmgr.createMenuBar(this);
	// The shared "midi", "window" and "help" menus are built by the application's MenuManager with
	// this window as their listener, so their commands also arrive in actionPerformed.
	menuBar.add(mmgr.createMenu("midi", this));

	menuBar.add(createDownloadMenu());

	menuBar.add(mmgr.createMenu("window", this));
	menuBar.setHelpMenu(mmgr.createMenu("help", this));
	setMenuBar(menuBar);
} /* createMenuBar */


private Menu createDownloadMenu()
{
	MenuItem m;
	Menu dlMenu = new Menu("Downloader");
	// updateMenus passes this name to MenuManager.setItemEnabled to find the menu's items.
	dlMenu.setName("downloader");
	menuBar.add(dlMenu);

	dlMenu.add(m = new MenuItem("Add File to Download List...", new MenuShortcut(KeyEvent.VK_P)));
	// The menu items use the same action commands as the two buttons, so both take the same path
	// through actionPerformed.
	m.setActionCommand("pickDownloadFile");
	m.addActionListener(this);

	dlMenu.add(m = new MenuItem("Download Selection to Target", new MenuShortcut(KeyEvent.VK_G)));
	m.setActionCommand("downloadSelection");
	m.addActionListener(this);

	dlMenu.addSeparator();

	dlMenu.add(m = new MenuItem("Edit Destination...", new MenuShortcut(KeyEvent.VK_I)));
	m.setActionCommand("editDestination");
	m.addActionListener(this);

	dlMenu.addSeparator();

	// created but not added to the menu
	m = new MenuItem("Renumber Destinations...");
	m.setActionCommand("renumber");
	m.addActionListener(this);

	dlMenu.add(m = new MenuItem("Show Event Summary of Selected Files", new MenuShortcut(KeyEvent.VK_I)));
	m.setActionCommand("eventSummary");
	m.addActionListener(this);

	dlMenu.add(m = new MenuItem("Show Full Event Listing of Selected Files", new MenuShortcut(KeyEvent.VK_I, true)));
	m.setActionCommand("parseInfo");
	m.addActionListener(this);

	// This item exists only when the application runs in debug state.
	if (Application.getDebugState()) {
		dlMenu.addSeparator();
		dlMenu.add(m = new MenuItem("File Event Parser Listing..."));
		m.setActionCommand("fileParseInfo");
		m.addActionListener(this);
	}

	return dlMenu;
} /* createDownloadMenu */


public void show()
{
	// Label, button and menu states are refreshed before the window becomes visible, so they match
	// the current device and selection.
	updateLabels();
	updateButtons();
	updateMenus();
	downloadList.setDragClient(this);

	super.show();

} /* show */


public void close()
{
	// dispose runs first so the device is closed and the listener removed before the singleton
	// reference is dropped.
	dispose();
	instance = null;
} /* close */


public void dispose()
{
	// Order matters: the status listener goes first so no status event touches the device after it
	// is closed.
	MidiSystem.removeStatusListener(this);
	midiDevice.close();
	super.dispose();
} /* dispose */


public void saveBounds()
{
	// validateBounds changes the rectangle in place and returns the same object, which is then
	// stored in the user parameters.
	Rectangle bounds = validateBounds(getBounds());
	Main.getMainInstance().getUserParameters().setDownloaderBounds(bounds);
}

public void loadBounds()
{
	setBounds(validateBounds(Main.getMainInstance().getUserParameters().getDownloaderBounds()));
}

public Rectangle validateBounds(Rectangle r)
{
	// Only the lower limits are enforced; for example (-20, 5, 100, 300) becomes (0, 5, 240, 300),
	// and no value is capped from above.
	final int MIN_WIDTH = 240, MIN_HEIGHT = 130;
	if (r.x < 0)
		r.x = 0;
	if (r.y < 0)
		r.y = 0;
	if (r.width < MIN_WIDTH)
		r.width = MIN_WIDTH;
	if (r.height < MIN_HEIGHT)
		r.height = MIN_HEIGHT;

	return r;
}


//============================================================================
// ActionListener interface
//============================================================================

public void actionPerformed(ActionEvent evt)
{
	String cmd = evt.getActionCommand();
	// Any event coming from the list itself opens the destination editor, whatever its command
	// string is.
	if (evt.getSource() == downloadList)
		editDestination();
	else if (cmd.equals("cut"))
		clearSelection();
	else if (cmd.equals("selectAll"))
		selectAll();
	else if (cmd.equals("deselectAll"))
		deselectAll();
	else if (cmd.equals("clear"))
		removeAllDownloadItems();

	else if (cmd.equals("close"))
		close();
	else if (cmd.equals("pickDownloadFile"))
		pickDownloadFile();
	else if (cmd.equals("downloadSelection"))
		downloadSelection();
	else if (cmd.equals("editDestination"))
		editDestination();
	else if (cmd.equals("renumber"))
		renumberSelection(0);
	else if (cmd.equals("eventSummary"))
		showEventSummary();
	else if (cmd.equals("parseInfo"))
		showParseInfo();
	else if (cmd.equals("fileParseInfo"))
		fileParseInfo();

	// anything else is handled by the application
	else
		Application.getInstance().actionPerformed(evt);

} /* actionPerformed */


//============================================================================
// ItemListener interface
//============================================================================

public void itemStateChanged(ItemEvent evt)
{
	ItemSelectable sel = evt.getItemSelectable();
	Object item = evt.getItem();
	int state = evt.getStateChange();

	// Only List sources are handled; every selection or deselection ends by recomputing the
	// enabled states.
	if (sel instanceof List) {
		List list = (List) sel;
		switch (state) {
			case ItemEvent.SELECTED:
			case ItemEvent.DESELECTED:
				break;

			default:
				System.out.println("unknown item state change state: " + state + "  list: " + list);
				break;
		}
		int selectedCount = list.getSelectedIndexes().length;
		updateButtons();
		updateMenus();
	}

} /* itemStateChanged */


//============================================================================
// MidiSystemStatusListener interface
//============================================================================

public void midiStatusChanged(MidiSystemStatus evt)
{
	// The device ID is copied from the main window's device before the label is rebuilt, so the
	// label shows the new target.
	midiDevice.setDevID(Main.getMainInstance().getMidiDevice().getDevID());
	updateLabels();
}


// ============================================================================

private void updateButtons()
{
	// The download button is enabled whenever at least one row is selected.
	downloadButton.setEnabled(getSelectedIndexes().length > 0);
}

final void updateMenus()
{
	int count = getItemCount();
	int[] selected = getSelectedIndexes();

	// Cut and Deselect All need a selection, while Select All and Clear need only a non-empty
	// list.
	MenuManager.setItemEnabled(menuBar, "edit", "cut", selected.length > 0);
	MenuManager.setItemEnabled(menuBar, "edit", "deselectAll", selected.length > 0);
	MenuManager.setItemEnabled(menuBar, "edit", "selectAll", count > 0);
	MenuManager.setItemEnabled(menuBar, "edit", "clear", count > 0);

	MenuManager.setItemEnabled(menuBar, "downloader", "downloadSelection", selected.length > 0);
	// Edit Destination needs exactly one selected row, because editDestination uses
	// getSelectedIndex, which gives -1 when several rows are selected.
	MenuManager.setItemEnabled(menuBar, "downloader", "editDestination", selected.length == 1);
	MenuManager.setItemEnabled(menuBar, "downloader", "eventSummary", selected.length > 0);
	MenuManager.setItemEnabled(menuBar, "downloader", "parseInfo", selected.length > 0);
}

public void updateLabels()
{
	// The label text may change length, so the label is invalidated and the frame revalidated to
	// resize it.
	deviceLabel.setText(midiDevice.getTargetLabel());
	deviceLabel.invalidate();
	validate();
} /* updateLabels */

// ============================================================================

public void keyPressed(KeyEvent evt)
{
	Object source = evt.getSource();
	int keyCode = evt.getKeyCode();

	if (source instanceof List) {
		List list = (List) source;
		switch (keyCode) {
			// End and Right both select only the last row; consuming the event stops the List from
			// moving the selection again.
			case KeyEvent.VK_END:
			case KeyEvent.VK_RIGHT:
				if (list.getItemCount() > 0) {
					deselectAll();
					list.select(list.getItemCount() - 1);
					evt.consume();
				}
				break;

			// Home and Left both select only the first row, in the same way as End and Right.
			case KeyEvent.VK_HOME:
			case KeyEvent.VK_LEFT:
				if (list.getItemCount() > 0) {
					deselectAll();
					list.select(0);
					evt.consume();
				}
				break;

			case KeyEvent.VK_UP:
			case KeyEvent.VK_DOWN:
				// with nothing selected, select the first item and eat the
				// event; otherwise the List handles it itself
				if (list.getItemCount() > 0 && list.getSelectedIndexes().length == 0) {
					list.select(0); // XX should select closest
					evt.consume();
				}
				break;

			case KeyEvent.VK_HELP:
				Application.getInstance().handleHelp();
				break;
			
			default:
				break;
		}
		// Enabled states are refreshed after every key on the list, whether or not the selection
		// changed.
		updateButtons();
		updateMenus();

	} else if (source instanceof Window) {
		// Cancel and Enter are ignored here; any other key is only printed to the console.
		switch (evt.getKeyCode()) {
			case KeyEvent.VK_CANCEL:
			case KeyEvent.VK_ENTER:
				break;
			default:
				System.out.println("Window.keyPressed: " + evt);
				break;
		}
	}

} /* keyPressed */

public void keyTyped(KeyEvent evt)
{
} /* keyTyped */

public void keyReleased(KeyEvent evt)
{
} /* keyReleased */

// ============================================================================
// Item list manipulations
// ============================================================================

private void selectItem(DownloadItem dlItem)
{
	selectItem(getIndexOf(dlItem));
}

private void selectItem(int index)
{
	downloadList.select(index);
	updateButtons();
	updateMenus();
}

private void deselectItem(int index)
{
	downloadList.deselect(index);
	updateButtons();
	updateMenus();
}

private void selectAll()
{
	int itemCount = getItemCount();
	// Each selectItem call also refreshes buttons and menus, so selecting n rows does n refreshes.
	for (int i = 0; i < itemCount; i++) selectItem(i);
}

private void deselectAll()
{
	int itemCount = getItemCount();
	for (int i = 0; i < itemCount; i++) deselectItem(i);
}

private int getItemCount()
{
	return downloadList.getItemCount();
}

private int[] getSelectedIndexes()
{
	return downloadList.getSelectedIndexes();
}

/**
 * Each selected row index is mapped to the DownloadItem at the same position in dlItems.
 */
private DownloadItem[] getSelectedItems()
{
	int[] indexes = getSelectedIndexes();
	int count = indexes.length;
	DownloadItem[] items = new DownloadItem[count];
	for (int i = 0; i < count; i++)
		items[i] = getItem(indexes[i]);
	return items;
}

private DownloadItem getItem(int index)
{
	return dlItems.getItem(index);
}

/**
 * Matches by identity (==) rather than equals, and returns -1 when the item is not in the list.
 */
private int getIndexOf(DownloadItem item)
{
	for (int i = 0; i < dlItems.size(); i++)
		if (dlItems.elementAt(i) == item)
			return i;

	return -1;
}


/**
 * An invalid file is rejected with false and nothing is added; unlike pickDownloadFile, no editor
 * is shown and no alert is raised.
 */
public boolean addItem(File file)
{
	DownloadItem item = new DownloadItem(file);
	if (item.isValid())
		addItem(item);
	else
		return false;

	return true;
} /* addItem */

/**
 * The item is appended to both dlItems and the widget, so their indexes stay aligned.
 */
private void addItem(DownloadItem item)
{
	if (item == null)
		return;
		
	dlItems.add(item);
	downloadList.add(item.getUserString());

	updateMenus();
	updateButtons();

} /* addItem */


private void removeDownloadItem(DownloadItem dlItem)
{
	if (dlItem == null)
		return;

	// The row index is looked up before the item leaves dlItems, since getIndexOf returns -1 once
	// it is gone.
	downloadList.remove(getIndexOf(dlItem));
	dlItems.remove(dlItem);
	updateButtons();
	updateMenus();
} /* removeDownloadItem */

private void removeAllDownloadItems()
{
	downloadList.removeAll();
	dlItems.removeAll();
	updateButtons();
	updateMenus();
} /* removeAllDownloadItems */


/**
 * Rows are removed starting from the end of the selected index array, so indexes not yet handled
 * stay valid; with rows 1 and 3 selected, row 3 goes first and row 1 then still points at the
 * right item.
 */
private void clearSelection()
{
	int[] selectedIndexes = getSelectedIndexes();
	int i = selectedIndexes.length;
	while (i-- > 0)
		removeDownloadItem(getItem(selectedIndexes[i]));
} /* clearSelection */


private boolean updateDownloadItem(DownloadItem dlItem)
{
	// The row text is rebuilt from the item's current values at the item's own index; the result
	// is always true.
	downloadList.replaceItem(dlItem.getUserString(), getIndexOf(dlItem));
	return true;
} /* updateDownloadItem */


private void downloadSelection()
{
	// The items are passed in the order of their selected row indexes.
	SequenceDownloader.doModalDownload(this, midiDevice, getSelectedItems());
} /* downloadSelection */


public void pickDownloadFile()
{
	// A null result means no file was picked, and the list is left as it is.
	final File file = SequenceDownloader.pickDownloadFile(this);
	if (file == null)
		return;

	DownloadItem di = new DownloadItem(file);
	if (!di.isValid()) {
		new Alert("File \"" + file.getName() + "\" is not a valid MIDI file.");
		return;
	}

	String name = file.getName();
	// Names starting with P., p., S. or s. go straight onto the list. Any other file must first be
	// accepted in the editor or it is dropped.
	if (!name.startsWith("P.") && !name.startsWith("p.")
				&& !name.startsWith("S.") && !name.startsWith("s.")) {
		DownloadEditor editor = new DownloadEditor(this, di, true);
		editor.show();
		// Any result other than OK leaves the list unchanged.
		if (editor.getResult() != DownloadEditor.OK)
			return;
	}

	addItem(di);
	// The new item is always appended last, so its row is the last index.
	int idx = downloadList.getItemCount() - 1;
	downloadList.select(idx);

	updateMenus();
	updateButtons();

} /* pickDownloadFile */


/**
 * The work runs on its own thread so that reading the files does not block the AWT event thread;
 * the selection is read when that thread starts.
 */
private void showEventSummary() {
	(new Thread(new Runnable() { public void run() {
	DownloadItem item[] = getSelectedItems();
	int count = item.length;
	if (count == 0)
		return;

	File f;
	OutputFrame rptfrm = new OutputFrame("Sequence Info");
	rptfrm.show();
	for (int i = 0; i < count; i++) {
		f = item[i].getFile();
		rptfrm.println("file name: \"" + f.getName() + "\"" +
								"  length: " + f.length() +
								"  last modified: " +
								(new Date(f.lastModified())).toString());
		rptfrm.println(SMFInfoReader.getSMFInfo(f).getExtInfoString());
		// A separator is printed between files but not after the last one.
		if (count > 1 && i < count - 1) {
			rptfrm.println();
			rptfrm.println("--------------------------------------------------------------------------------");
			rptfrm.println();
		}
	}
	rptfrm.close();
}})).start();
} /* showEventSummary */

/**
 * Each selected file is fully parsed by SMFParser, whose debug callback writes every event into
 * the report window's stream.
 */
private void showParseInfo() {
	(new Thread(new Runnable() { public void run() {
	DownloadItem item[] = getSelectedItems();
	int count = item.length;
	if (count == 0)
		return;

	File f;
	OutputFrame rptfrm = new OutputFrame("Sequence Parser Output");
	rptfrm.show();

	for (int i = 0; i < count; i++) {
		f = item[i].getFile();
		try {
			rptfrm.println("file name: \"" + f.getName() + "\"" +
									"  length: " + f.length() +
									"  last modified: " +
									(new Date(f.lastModified())).toString());
			(new SMFParser(f, new SMFParserCallbackDebug(rptfrm.getOutputStream()))).parse();
		} catch (IOException e) {
			// A parse error on one file is printed to standard error, and the loop goes on with
			// the next file.
			System.err.println("parse error: " + e);
		}
		if (count > 1 && i < count - 1) {
			rptfrm.println();
			rptfrm.println("--------------------------------------------------------------------------------");
			rptfrm.println();
		}
	}
	rptfrm.close();
}})).start();
} /* showParseInfo */

private void fileParseInfo() {
	// The file is picked on the calling thread before the worker starts; it is final so the inner
	// class can read it.
	final File f = SequenceDownloader.pickDownloadFile(this);
	if (f == null)
		return;

	(new Thread(new Runnable() { public void run() {

	OutputFrame rptfrm = new OutputFrame("SMFParser Output");
	rptfrm.show();

	try {
		rptfrm.println("file name: \"" + f.getName() + "\"" +
										"  length: " + f.length() +
										"  last modified: " +
										(new Date(f.lastModified())).toString());
		(new SMFParser(f, new SMFParserCallbackDebug(rptfrm.getOutputStream()))).parse();
	} catch (IOException e) {
		System.err.println("parse error: " + e);
	}

	rptfrm.close();
}})).start();
} /* fileParseInfo */

public void renumberSelection(int startItem)
{
	int[] indices = getSelectedIndexes();
	int count = indices.length;

	Alert alert = new Alert(this, "Confirmation Required!", "This will automatically renumber all the selected items. It currently always starts at 0, but eventually that will be an option.", new String[]{"Cancel", "OK"});
	alert.show();
	// Result 0 is the first button, "Cancel", so only "OK" goes on to renumber.
	if (alert.getResult() == 0)
		return;

	for (int i = 0; i < count; i++) {
		int index = indices[i];
		DownloadItem item = getItem(index);
		// Numbers follow selection order from startItem; with startItem 0 and rows 2, 5 and 7
		// selected, the items get 0, 1 and 2.
		item.setItem(startItem + i);
		updateDownloadItem(item);
		// The row is selected again after its text has been replaced.
		downloadList.select(index);
	}
	return;
}

public boolean[][] makeDestinationMap()
{
	// A new map is built on each call from every item in the list, selected or not.
	int size = dlItems.size();
	boolean[][] destMap = new boolean[12][128]; // [type*8 + bank][index]
	
	for (int i = 0; i < size; i++) {
		SequenceItem item = getItem(i);
		int bank = item.getBank();
		// Song banks are shifted past the first eight rows; a song in bank 2 at index 5 marks
		// [10][5]. Two items on one slot leave it simply true.
		if (item.getType() == SequenceItem.SONG)
			bank += 8; // type 1 banks follow at index 8
		destMap[bank][item.getIndex()] = true;
	}
	return destMap;
}


// ============================================================================


public void editDestination()
{
	// getSelectedIndex gives -1 when no row or more than one row is selected, and in both cases
	// nothing is edited.
	int idx = downloadList.getSelectedIndex();
	if (idx == -1)
		return;

	DownloadItem dlItem = getItem(idx);

	DownloadEditor editor = new DownloadEditor(this, dlItem, true);
	editor.show();
	// Only an OK result rebuilds the row text from the item and selects the row again.
	if (editor.getResult() != DownloadEditor.OK)
		return;

	try {
		updateDownloadItem(dlItem);
		downloadList.select(idx);
	} catch (Exception e) {
		e.printStackTrace();
	}
} /* editDestination */


private MidiDevInqResponse getSelectedDevice()
{
	// Devices are found by sending an inquiry through the current MIDI ports; an empty reply list
	// ends the search with an alert and null.
	MidiDevInqResponseList mil = (new MidiDevicePinger(midiInterp, midiOut)).ping();
	if (mil.elementCount() <= 0) {
		new Alert("MIDI Communication Error!", "No MIDI devices have been detected. Check that a valid target device has been selected and that both MIDI In and Out cables are connected correctly.");
		return null;
	}

	Vector xl7List = mil.getXL7List();
	// The MP7 and XL1 Turbo responses are appended to the XL7 vector returned by getXL7List, and
	// the combined vector is checked as one list.
	appendVector(xl7List, mil.getMP7List()); // combine mp7's with xl7's
	appendVector(xl7List, mil.getXL1TurboList()); // combine turbos with xl7's

	MidiDevInqResponse xl7Response, testResponse;
	Vector devices = new MidiDevInqResponseList();

	// foreach XL7/MP7/Turbos on list
	for (Enumeration mra = xl7List.elements(); mra.hasMoreElements();) {
		xl7Response = (MidiDevInqResponse) mra.nextElement();
		int xl7DevID = xl7Response.getDeviceID();
		boolean dupe = false;

		// check this XL7/MP7/Turbo with all the rest
		for (Enumeration e = xl7List.elements(); e.hasMoreElements();) {
			testResponse = (MidiDevInqResponse) e.nextElement();

			// skip the response itself and check for duplicate device IDs
			if (!xl7Response.equals(testResponse)
						&& xl7DevID == testResponse.getDeviceID()) {
				dupe = true;
				break; // inner loop
			}
		}

		if (dupe) {
			new Alert("MIDI Device ID Error!", "Multiple applicable devices with the same device ID were detected. You must set each device to a different ID in order to direct a transfer to the one device to which you wish to download a file.");
			return null;
		}

		devices.addElement(xl7Response);
	} /* foreach XL7/MP7/Turbo on list */

	if (devices.size() == 0) {
		new Alert("MIDI Device Error!", "No appropriate MIDI devices have been detected. Check that a valid target device has been selected and that both MIDI In and Out cables are connected correctly.");
		return null;
	}
	// With more than one device, the user picks one from a dialog; Cancel gives a negative index
	// and null.
	if (devices.size() > 1) {
		ListDialog di = new ListDialog(this, "MIDI Device Responses", mil.paramStrings(), new String[] {"Cancel", "Select"});
		di.show();
		int i = di.getSelectedIndex();
		if (i < 0)
			return null;
		return (MidiDevInqResponse) devices.elementAt(i);
	}

	return (MidiDevInqResponse) devices.elementAt(0);

} /* getSelectedDevice */


/**
 * The elements of v2 are added to the end of v1 in their order; v1 is changed in place and v2 is
 * not.
 */
public static void appendVector(Vector v1, Vector v2)
{
	for (Enumeration e = v2.elements();  e.hasMoreElements();) {
		v1.addElement(e.nextElement());
	}
} /* appendVector */


} /* SMFDownloader */
