import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.ItemSelectable;
import java.awt.Label;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.MenuShortcut;
import java.awt.PopupMenu;
import java.awt.Rectangle;
import java.awt.ScrollPane;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;

// BankBrowser is a browser for all the sequences in all the banks of the connected device.
// It lets you get only the sequences you want.  Sequence names are unknown until they
// have been loaded from the device.
public class BankBrowser 
	extends Frame
	implements ActionListener, KeyListener, ItemListener, MidiSystemStatusListener, NameClient
{
	// my one and only instance
	private static BankBrowser instance;
	// true if the window is currently active
	boolean isActive;
	// my widgets
	private MenuBar menuBar;
	private Button uploadSelectionButton;
	private ItemGrid bankGrid, sequenceGrid;
	// for communicating with the device
	private P2KDevice midiDevice;
	private MidiOut midiOut;
	// coloring scheme
	private Color baseColor, panelColor;
	// popup menus
	private PopupMenu bankPopup, sequencePopup;
	// the currently connected device
	private Label deviceLabel;
	// the dialog that pops up when loading
	private LoadingDialog ld;
	// for loading
	private NameLoader nameLoader;
	// the items maintained by each bank as part of the browser's semantics
	private UploadItem[][] itemMap;

	// don't load bank names again that we know have already been loaded
	private boolean[] namesLoaded = new boolean[12];

	// display the instance, loading the names of the current bank when it is
	// created for the first time
	public static void display()
	{
		// Names are queued only when the single instance is first built. Later calls just show the
		// existing window. The constructor has already started the loader, so queuing here is
		// possible.
		if (instance == null)
		{
			// The constructor fills every slot with "<not loaded>". Real names arrive later
			// through nameLoadItemReceived.
			instance = new BankBrowser();
			instance.loadCurrentBankNames();
		}
		instance.show();
	}

	// private because we're a singleton
	private BankBrowser()
	{
		super("Bank Browser");
		// fixed size window
		setResizable(false);
		// my layout manager
		setLayout(new BorderLayout());
		// some colors
		baseColor = Main.getAppearanceColor();
		panelColor = Main.getPanelColor();
		setBackground(baseColor);
		// add menus
		createMenuBar();
		// add popup menus
		createPopups();
		// internal distances
		int tb = 2;
		int lr = 10;
		InsetPanel p;
		p = new InsetPanel(tb, lr, tb, lr);
		p.setBackground(Color.black);
		p = new InsetPanel(tb, lr, tb, lr);
		p.setBackground(Color.black);
		// main panel has the uploading widgets
		Container mainPanel = new InsetPanel(new BorderLayout(), 6, 6, 6, 6, InsetPanel.SOLID_BORDER);
		((BorderLayout)mainPanel.getLayout()).setHgap(4);
		((BorderLayout)mainPanel.getLayout()).setVgap(4);
		add("Center", mainPanel);
		// display panel
		p = new InsetPanel(new FlowLayout(FlowLayout.LEFT), 0, 0, 0,
							0, 2);
		mainPanel.add("North", p);
		p.setBackground(panelColor);
		// indicate the current device
		Container c = new InsetPanel(1, 6, 1, 6, InsetPanel.SOLID_BORDER);
		c.add(deviceLabel = new Label("none selected"));
		c.setBackground(Color.white);
		((FlowLayout)c.getLayout()).setHgap(0);
		((FlowLayout)c.getLayout()).setVgap(0);
		p.add(c);
		// add bank panel on left
		p = new InsetPanel(new ColumnLayout(3, 0, 0));
		mainPanel.add("West", p);
		// The bank grid holds 12 entries. Entries 0-7 are pattern banks and 8-11 are song banks
		// 0-3. Every index mapping below depends on this split.
		bankGrid = new ItemGrid(14, 12, 1, false);
		bankGrid.setBackground(panelColor);
		bankGrid.addItemListener(this);
		bankGrid.addPopup(bankPopup);
		p.add(bankGrid);
		// load bank button labels
		for (int i = 0; i < 8; ++i)
			bankGrid.setItemText(i, new StringBuffer("Pattern Bank ").append(i).toString());
		for (int i = 8; i < 12; ++i)
			bankGrid.setItemText(i, new StringBuffer("Song Bank ").append(i - 8).toString());
		// spacer
		p.add(c = new InsetPanel(4, bankGrid.getItem(0).getSize().width, 0, 0));
		((FlowLayout)c.getLayout()).setHgap(0);
		((FlowLayout)c.getLayout()).setVgap(0);
		// grid controls panel
		InsetPanel controls = new InsetPanel(new ColumnLayout(), 1, 1, 1, 1, InsetPanel.BEVELED_BORDER);
		controls.setBackground(panelColor);
		controls.setExplicitWidth(bankGrid.getItem(0).getSize().width + 12);
		p.add(controls);
		controls.add(uploadSelectionButton = new Button("Get Selected"));
		uploadSelectionButton.addActionListener(this);
		uploadSelectionButton.setActionCommand("uploadSelection");
		Button refreshButton;
		controls.add(refreshButton = new Button("Refresh"));
		refreshButton.addActionListener(this);
		refreshButton.setActionCommand("loadBankNames");
		// add bank list on right inside a scroller
		ScrollPane s = new ScrollPane();
		s.getVAdjustable().setUnitIncrement(14);
		s.getVAdjustable().setBlockIncrement(226);
		sequenceGrid = new ItemGrid(20, 32, 4, true);
		sequenceGrid.setBackground(panelColor);
		sequenceGrid.addItemListener(this);
		sequenceGrid.addPopup(sequencePopup);
		mainPanel.add("Center", sequenceGrid);
		// the item map tracks the name and uploadable item at each location
		itemMap = new UploadItem[12][128];
		for (int i = 0; i < 8; ++i)
		{
			// Pattern bank indexes run on across banks. For example, bank 3 slot 5 is item 389.
			int base = i * 128;
			for (int f = 0; f < 128; ++f)
				itemMap[i][f] = new UploadItem(SequenceItem.PATTERN, 0, base + f, "<not loaded>");
		}
		for (int i = 8; i < 12; ++i)
		{
			// Song bank indexes restart at 0, so only the type (0 or 1) tells a song item from a
			// pattern item with the same index.
			int base = (i - 8) * 128;
			for (int f = 0; f < 128; ++f)
				itemMap[i][f] = new UploadItem(SequenceItem.SONG, 0, base + f, "<not loaded>");
		}
		// initialize the midiDevice
		Main m = Main.getMainInstance();
		int devID = m.getMidiDevice().getDevID();
		MidiIn midiIn = MidiSystem.getMidiIn();
		midiOut = MidiSystem.getMidiOut();
		midiDevice = new P2KDevice(MidiSystem.getMidiInterpreter(), 
			MidiSystem.getMidiOut(), devID);
		midiDevice.open(midiIn.getDeviceID(), midiOut.getDeviceID()); 
		// get MIDI updates
		MidiSystem.addStatusListener(this);
		// close the browser when the window is closed
		addWindowListener(new BrowserWindowListener(this));
		// for storing window bounds
		addComponentListener(new BrowserComponentListener(this));
		// stop the thread when the application exits
		Application.addListener(new ApplicationAdapter()
		{
			public void atExit(int code)
			{
				nameLoader.stop();
			}
		});
		// compute size
		pack();
		loadBounds();
		// get it started
		nameLoader = new NameLoader(this, midiDevice);
		nameLoader.start();
		// start with the first bank selected
		bankGrid.selectItem(0);
		updateSelectedBankNames();
		// ready for keyboard input
		sequenceGrid.requestFocus();
		// initialize labels
		updateLabels();
	}
	
	// initialize the MenuBar and add all the menus
	private void createMenuBar()
	{
		MenuManager m = Application.getInstance().getMenuManager();
		menuBar = m.createMenuBar(this);
		menuBar.add(m.createMenu("midi", this));
		menuBar.add(createBrowserMenu());
		menuBar.add(m.createMenu("window", this));
		menuBar.setHelpMenu(m.createMenu("help", this));
		setMenuBar(menuBar);
	}

	// create the Browser menu
	private Menu createBrowserMenu()
	{
		Menu m = new Menu("Browser");
		m.setName("browser");
		MenuItem mi;
		m.add(mi = new MenuItem("Refresh Names of Current Bank",
			new MenuShortcut(KeyEvent.VK_R)));
		mi.setActionCommand("loadBankNames");
		mi.addActionListener(this);
		m.add(mi = new MenuItem("Refresh Names of ALL Sequences of ALL Banks",
			new MenuShortcut(KeyEvent.VK_R, true)));
		mi.setActionCommand("loadAllBankNames");
		mi.addActionListener(this);
		m.addSeparator();
		m.add(mi = new MenuItem("Get Selected Sequences", new MenuShortcut(KeyEvent.VK_G)));
		mi.setActionCommand("uploadSelection");
		mi.addActionListener(this);
		m.add(mi = new MenuItem("Get All Sequences of Current Bank",
			new MenuShortcut(KeyEvent.VK_G, true)));
		mi.setActionCommand("uploadBank");
		mi.addActionListener(this);
		m.add(mi = new MenuItem("Get All Sequences of ALL Banks"));
		mi.setActionCommand("uploadAllBanks");
		mi.addActionListener(this);
		return m;
	}

	// creates the contextual menus
	private void createPopups()
	{
		add(bankPopup = new PopupMenu());
		MenuItem mi;
		bankPopup.add(mi = new MenuItem("Refresh All Names Of This Bank"));
		mi.setActionCommand("loadBankNames");
		mi.addActionListener(this);
		bankPopup.add(mi = new MenuItem("Get All Sequences Of This Bank"));
		mi.setActionCommand("uploadBank");
		mi.addActionListener(this);
		add(sequencePopup = new PopupMenu());
		sequencePopup.add(mi = new MenuItem("<get this sequence>"));
		mi.setActionCommand("getSequence");
		mi.addActionListener(this);
		sequencePopup.add(mi = new MenuItem("<send file to this location>"));
		mi.setActionCommand("sendSequence");
		mi.addActionListener(this);
	}
	
	// show the thing
	public void show()
	{
		updateButtons();
		updateMenus();
		super.show();
	}

	// close the window and drop the instance
	public void close()
	{
		dispose();
		// Clearing the instance makes the next display() build a fresh browser and queue the
		// current bank's names again.
		instance = null;
	}

	// demise the window
	public void dispose()
	{
		// Status updates stop before the device closes, so midiStatusChanged never touches a
		// closed device.
		MidiSystem.removeStatusListener(this);
		midiDevice.close();
		nameLoader.stop();
		super.dispose();
	}

	// store the bounds
	final void saveBounds()
	{
		Main.getMainInstance().getUserParameters().setBrowserBounds(getBounds());
	}

	// load the bounds
	private void loadBounds()
	{
		Rectangle r = Main.getMainInstance().getUserParameters().getBrowserBounds();
		setLocation(r.x, r.y);
		// Only the stored location is restored. The size is always the fixed content size plus the
		// frame insets, e.g. 610 plus left and right insets.
		setSize(WIDTH + getInsets().left + getInsets().right,
			HEIGHT + getInsets().top + getInsets().bottom);
	}

	// update the upload button 
	private void updateButtons()
	{
		uploadSelectionButton.setEnabled(sequenceGrid.getSelectedItemCount() > 0);
	}
	
	// update the menubar appropriately for the current context
	final void updateMenus()
	{
		int count = sequenceGrid.getSelectedItemCount();
		Object[] sel = sequenceGrid.getSelectedObjects();
		MenuManager.setItemEnabled(menuBar, "edit", "deselectAll",
			sel.length > 0);
		MenuManager.setItemEnabled(menuBar, "edit", "selectAll", true);
		MenuManager.setItemEnabled(menuBar, "edit", "clear", false);
		MenuManager.setItemEnabled(menuBar, "browser", "uploadSelection", sel.length > 0);
		// Sending a file targets exactly one slot, because downloadItem takes a single field. With
		// zero or several selections the send entry is disabled.
		if (count == 1)
		{
			MenuItem mi = sequencePopup.getItem(0);
			mi.setLabel("Get This Sequence");
			mi = sequencePopup.getItem(1);
			mi.setLabel("Download File to This Location");
			mi.setEnabled(true);
		}
		else
		{
			MenuItem mi = sequencePopup.getItem(0);
			mi.setLabel("Get Selected Sequences");
			mi = sequencePopup.getItem(1);
			mi.setLabel("Can't Download Multiple Selections");
			mi.setEnabled(false);
		}
	}

	// update labels
	private void updateLabels()
	{
		deviceLabel.setText(midiDevice.getTargetLabel());
		deviceLabel.invalidate();
		validate();
	}

	// update item texts in the item grid widgets
	private void updateSelectedBankNames()
	{
		// Each label reads "slot: name", e.g. "5: <not loaded>".
		for (int sub = 0; sub < 128; ++sub)
			sequenceGrid.setItemText(sub, new StringBuffer(String.valueOf(sub)).append(": ")
				.append(itemMap[bankGrid.getSelectedItem()][sub].getName()).toString());
	}

	// handle an action event.  Some can come from all menus
	public void actionPerformed(ActionEvent e)
	{
		// these are commands
		String s = e.getActionCommand();
		Object source = e.getSource();
		if (s.equals("selectAll"))
		{
			selectAll();
			updateButtons();
			updateMenus();
		}
		else if (s.equals("deselectAll"))
		{
			deselectAll();
			updateButtons();
			updateMenus();
		}
		else if (s.equals("loadBankNames"))
			loadCurrentBankNames();
		else if (s.equals("loadAllBankNames"))
			loadAllBankNames();
		else if (s.equals("uploadSelection"))
			uploadSelection();
		else if (s.equals("uploadBank"))
			uploadCurrentBank();
		else if (s.equals("uploadAllBanks"))
			uploadAllBanks();
		else if (s.equals("getSequence"))
			uploadSelection();
		else if (s.equals("sendSequence"))
			downloadItem(sequenceGrid.getContextField());
		else if (s.equals("close"))
			close();
		else
			Application.getInstance().actionPerformed(e);
	}

	public void itemStateChanged(ItemEvent e)
	{
		ItemSelectable source = e.getItemSelectable();
		Object item = e.getItem();
		int state = e.getStateChange();
		if (source instanceof ItemGrid)
			if (state == ItemEvent.SELECTED)
			{
				ItemField f = (ItemField)item;
				if (source == bankGrid)
				{
					// The sequence selection is cleared because slot positions now refer to a
					// different bank.
					deselectAll();
					updateSelectedBankNames();
					// new bank so load names if necessary
					if (!isBankLoaded(bankGrid.getSelectedItem()))
					{
						resetBankNames(bankGrid.getSelectedItem());
						loadCurrentBankNames();
					}
				}
				else
				{
					// load the name of the selected sequence
					int t = bankGrid.getSelectedItem();
					// Picking a single sequence re-requests its name every time it is selected.
					int s = sequenceGrid.getIndexOf(f);
					loadName(itemMap[t][s].getIDString());
				}
			}
		updateMenus();
		updateButtons();
	}					

	// listen for MIDI System changes
	public void midiStatusChanged(MidiSystemStatus status)
	{
		// Keeps this browser's device in step with the main device's input port and device ID.
		midiDevice.setInPortID(Main.getMainInstance().getMidiDevice().getInPortID());
		midiDevice.setDevID(Main.getMainInstance().getMidiDevice().getDevID());
		updateLabels();
	}

	// listen for UI things
	public void keyPressed(KeyEvent e)
	{
		System.out.println(new StringBuffer("keyPressed: ").append(e).toString());
		Object source = e.getSource();
		int keyCode = e.getKeyCode();
		if (source instanceof ItemGrid)
		{
			switch (keyCode)
			{
			case KeyEvent.VK_HELP:
				Application.getInstance().handleHelp();
				break;
			}
			updateButtons();
			updateMenus();
		}
		else if (source instanceof Window)
			switch (e.getKeyCode())
			{
			case KeyEvent.VK_CANCEL:
			case KeyEvent.VK_ENTER:
				break;
			default:
				System.out.println(new StringBuffer("Window.keyPressed: ").append(e).toString());
				break;
			}
	}

	public void keyTyped(KeyEvent e)
	{
	}

	public void keyReleased(KeyEvent e)
	{
	}

	// light up everything
	private void selectAll()
	{
		sequenceGrid.selectAll();
	}

	// dim everything
	private void deselectAll()
	{
		sequenceGrid.deselectAll();
	}

	// NAME LOADING RELATED METHODS

	// load all items that are currently selected
	private void loadSelectedNames()
	{
		loadNames(getSelectedUploadItems());
	}

	// load all the names of the selected bank
	private void loadCurrentBankNames()
	{
		loadBankNames(getSelectedType(), getSelectedBank());
	}

	// load all names of all banks
	private void loadAllBankNames()
	{
		for (int i = 0; i < 12; ++i)
			loadBankNames(i);
	}

	private void loadBankNames(int type, int bank)
	{
		int b;
		// Maps a (type, bank) pair to an index in the bank grid. For example, song bank 2 becomes
		// 10.
		if (type == 0)
			b = bank;
		else
			b = bank + 8;
		loadBankNames(b);
	}

	// load all names of the specified bank
	private void loadBankNames(int b)
	{
		// type of the name request
		int type;
		// number of sequences in a bank
		int size;
		// index of the first item in this bank
		int seq;
		// reset the names to <not loaded>
		resetBankNames(b);
		// Pattern banks use name request type 7 and song banks use type 8. setItemName relies on 8
		// meaning a song bank.
		if (b < 8)
		{
			type = 7;
			size = 128;
			seq = b * size;
		}
		else
		{
			type = 8;
			size = 128;
			seq = (b - 8) * size;
		}
		// build a request
		for (int i = 0; i < size; ++i)
		{
			NameItem item = new NameItem(type, 0, seq + i);
			nameLoader.addItem(item);
		}
		// Set when the requests are queued, not when they complete. A failed or cancelled load
		// still counts as loaded until Refresh.
		namesLoaded[b] = true;
	}

	// load names of only the given items
	private void loadNames(UploadItem[] items)
	{
		int type;
		// determine type
		if (items[0].getType() == SequenceItem.PATTERN)
			type = 7;
		else
			type = 8;
		int len = items.length;
		NameItem[] nameItems = new NameItem[len];
		for (int i = 0; i < len; ++i)
			nameItems[i] = new NameItem(type, 0, items[i].getIndex());
		nameLoader.addItems(nameItems);
	}

	// load the name of one item
	private void loadName(String id)
	{
		// The ID string is turned back into an item to recover its type and index.
		SequenceItem item = new UploadItem(id);
		int index = item.getItem();
		int type;
		if (item.getType() == SequenceItem.PATTERN)
			type = 7;
		else
			type = 8;
		nameLoader.addItem(new NameItem(type, 0, index), true);
	}

	// NameClient protocol

	// NameLoader has completed
	public void nameLoadExit()
	{
		if (ld != null)
		{
			ld.dispose();
			ld = null;
		}
	}

	// NameLoader has received an item
	public void nameLoadItemReceived(int type, int romID, int item, String name)
	{
		setItemName(type, romID, item, name);
	}

	// NameLoader has encountered an error
	public void nameLoadError(String msg, int code, int type, int romID, int item)
	{
		System.err.println(new StringBuffer("NameLoader error: ").append(code)
			.append(" msg: ").append(msg).toString());
		setItemName(type, romID, item, "<not received>");
		// One error drops every queued request. Slots still waiting keep "<not loaded>".
		nameLoader.removeAll();
	}

	// download an item ostensibly over the top of the current item.
	// The location is user-definable at any rate
	private void downloadItem(ItemField f)
	{
		File file = SequenceDownloader.pickDownloadFile(this);
		if (file == null)
			return;
		DownloadItem item = DownloadItem.makeDownloadItem(file);
		if (item == null)
		{
			new Alert(new StringBuffer("File \"")
				.append(file.getName()).append("\" is not a valid MIDI file.").toString());
			return;
		}
		// override location
		int type = getSelectedType();
		int base = getSelectedBank();
		int size = getSelectedBankSize();
		// Sends to the slot under the popup. For example, song bank 1 slot 10 becomes type 1, item
		// 138.
		int seq = base * size;
		item.setType(type);
		item.setItem(seq + sequenceGrid.getIndexOf(f));
		// user alterations
		DownloadEditor de = new DownloadEditor(this, item, false);
		de.show();
		if (de.getResult() != DownloadEditor.OK)
			return;
		DownloadItem[] items = new DownloadItem[1];
		items[0] = item;
		SequenceDownloader.doModalDownload(this, midiDevice, items);
	}

	// initiate uploading with the selected files
	private void uploadSelection()
	{
		UploadItem[] items = getSelectedUploadItems();
		// Nothing happens when no sequence is selected.
		if (items.length <= 0)
			return;
		SequenceUploader.doModalUpload(this, midiDevice, items);
	}

	// initiate uploading with the all files in the current bank
	private void uploadCurrentBank()
	{
		UploadItem[] items = getAllUploadItems();
		SequenceUploader.doModalUpload(this, midiDevice, items);
	}

	// initiate uploading with the all files in all banks
	private void uploadAllBanks()
	{
		UploadItem[] items = getAllItems();
		SequenceUploader.doModalUpload(this, midiDevice, items);
	}
	
	// return the current bank [0-7 or 0-3]
	private int getSelectedBank()
	{
		// Turns a grid index into a bank number within its type, e.g. 9 becomes song bank 1.
		int bank = bankGrid.getSelectedItem();
		if (bank >= 8)
			bank -= 8;
		return bank;
	}

	// return the current type [0=pattern bank, 1=song bank]
	public int getSelectedType()
	{
		return bankGrid.getSelectedItem() < 8 ? SequenceItem.PATTERN : SequenceItem.SONG;
	}

	// return the number of sequences in the current bank
	public int getSelectedBankSize()
	{
		return bankGrid.getSelectedItem() < 8 ? 128 : 128;
	}
	
	// return an array of all the selected uploadable items
	public UploadItem[] getSelectedUploadItems()
	{
		return getUploadItems(sequenceGrid.getSelectedFields());
	}
	
	// return an array of all the uploadable items
	public UploadItem[] getAllUploadItems()
	{
		return getUploadItems(sequenceGrid.getAllFields());
	}

	// return an array of all the uploadable items in this bank
	private UploadItem[] getUploadItems(ItemField[] fields)
	{
		int len = fields.length;
		int t = bankGrid.getSelectedItem();
		UploadItem[] items = new UploadItem[len];
		for (int i = 0; i < len; ++i)
			items[i] = itemMap[t][sequenceGrid.getIndexOf(fields[i])];
		return items;
	}
	
	// return an array of all the uploadable items in all banks
	private UploadItem[] getAllItems()
	{
		// Gives 12 * 128 = 1536 items, ordered pattern banks 0-7 and then song banks 0-3.
		int len = 12 * 128;
		UploadItem[] all = new UploadItem[len];
		for (int t = 0; t < 12; ++t)
			for (int b = 0; b < 128; ++b)
				all[(t * 128) + b] = itemMap[t][b];
		return all;
	}

	// set the name of the itemgrid item
	public void setItemName(int type, int romID, int item, String name)
	{
		int bank;
		boolean isProgram;
		// Splits a flat index into bank and slot. For example, item 300 becomes bank 2 slot 44,
		// which is bank grid entry 10 when type is 8.
		bank = item / 128;
		item = item % 128;
		if (type == 8)
		{
			bank += 8;
			isProgram = true;
		}
		else
			isProgram = false;
		itemMap[bank][item].setName(name);
		// must be on the currently visible bank to be seen
		if (bank == bankGrid.getSelectedItem())
			sequenceGrid.setItemText(item, new StringBuffer(String.valueOf(item)).
				append(": ").append(name).toString());
		updateMenus();
	}

	// reset names for bank to <not loaded>
	private void resetBankNames(int b)
	{
		// Also called just before a bank is queued, so stale names never remain visible while new
		// ones load.
		for (int i = 0; i < 128; ++i)
			itemMap[b][i].setName("<not loaded>");
		if (bankGrid.getSelectedItem() == b)
			updateSelectedBankNames();
	}

	// has this bank been loaded before?
	private boolean isBankLoaded(int t, int b)
	{
		if (t == SequenceItem.SONG)
			b += 8;
		return isBankLoaded(b);
	}

	// heh
	private boolean isBankLoaded(int b)
	{
		return namesLoaded[b];
	}
	
	// constant size values
	static final int WIDTH = 610;
	static final int HEIGHT = 572;

}
