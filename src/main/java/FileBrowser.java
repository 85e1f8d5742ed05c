/*
 * Shows a two-pane file browser window. The left list shows the contents of dir1 and the right
 * list shows dir2. Selecting a left entry makes it dir2 and lists its contents on the right.
 * Double-clicking a right entry shifts that pane to the left. Up moves dir1 to its parent and
 * clears dir2. Commands it does not handle go to the application's shared handler.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.ItemSelectable;
import java.awt.MenuBar;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

class FileBrowser extends Frame implements ActionListener, ItemListener {
	MenuBar menuBar;

	SizeTrackingList dir1List;
	SizeTrackingList dir2List;

	File dir1;
	File dir2;

	Button dir1Up;

	public FileBrowser() {
		super("FileBrowser");

		setLayout(new BorderLayout());
		createMenuBar();

		InsetPanel topPanel = new InsetPanel(new FlowLayout(FlowLayout.LEFT));
		add("North", topPanel);
		topPanel.add(dir1Up = new Button("Up"));
		dir1Up.setActionCommand("up");
		dir1Up.addActionListener(this);
		
		InsetPanel listPanel = new InsetPanel(new GridLayout(0, 2));
		add("Center", listPanel);

		listPanel.add(dir1List = new SizeTrackingList(15, false));
		dir1List.addActionListener(this);
		dir1List.addItemListener(this);

		listPanel.add(dir2List = new SizeTrackingList(15, true));
		dir2List.addActionListener(this);
		dir2List.addItemListener(this);

		pack();

		setSize(600,400);
		
		// Browsing starts at the file system root with an empty right pane.
		dir1 = new File("/");
		dir2 = null;
		
		updateLists();
		
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				dispose();
			}
		});
	}

	private void createMenuBar() {
		MenuManager menuManager = Application.getInstance().getMenuManager();
		
		menuBar = menuManager.createMenuBar(this);
		menuBar.add(menuManager.createMenu("midi", this));
		menuBar.add(menuManager.createMenu("window", this));
		menuBar.setHelpMenu(menuManager.createMenu("help", this));
		setMenuBar(menuBar);
	}

	public void updateLists() {
		dir1List.removeAll();
		dir2List.removeAll();

		if (dir1 != null && dir1.isDirectory()) {
			String[] files = dir1.list();
			
			// list() returns null for a directory it cannot read, which the loop treats as empty.
			for (int i = 0; files != null && i < files.length; i++)
				dir1List.add(files[i]);
		}
		
		if (dir2 != null && dir2.isDirectory()) {
			String[] files = dir2.list();
			
			for (int i = 0; files != null && i < files.length; i++)
				dir2List.add(files[i]);
		}
	}

	// implements ItemListener
	public void itemStateChanged(ItemEvent e) {
		ItemSelectable ise = e.getItemSelectable();
		Object item = e.getItem();
		int stateChange = e.getStateChange();

		if (ise == dir1List && stateChange == ItemEvent.SELECTED) {
			// For AWT lists the event item is the Integer index of the selected row, which is
			// turned back into its name.
			dir2 = new File(dir1, dir1List.getItem(((Integer) item).intValue()));
			
			dir2List.removeAll();
			
			// Picking a plain file, or a folder that cannot be listed, leaves the right list empty.
			if (dir2 != null && dir2.isDirectory()) {
				String[] files = dir2.list();
				
				for (int i = 0; files != null && i < files.length; i++)
					dir2List.add(files[i]);
			}
		} else if (ise == dir2List && stateChange == ItemEvent.SELECTED) {
		}
	}

	// implements ActionListener
	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		String cmdString = e.getActionCommand();

		if (cmdString.equals("up")) {
			String parent = dir1.getParent();
			dir1 = (parent != null) ? new File(parent) : null;
			
			// At the root getParent is null, so dir1 falls back to "/" and Up stays there.
			if (dir1 == null)
				dir1 = new File("/");
			
			dir2 = null;
			
			updateLists();
		} else if (source == dir2List) {
			String selectedFile = cmdString;
			// Example: left is /a and right lists /a/b; double-clicking c sets dir1 to /a/b and
			// dir2 to /a/b/c.
			dir1 = dir2;
			dir2 = new File(dir1, selectedFile);

			updateLists();

			// Highlights the opened entry in the new left list.
			dir1List.select(getItemInList(selectedFile)); 
		} else if (cmdString.equals("close")) {
			dispose();
		} else {
			// Menu commands go to the Application instance.
			Application.getInstance().actionPerformed(e);
		}
	}

	int getItemInList(String name) {
		String[] items = dir1List.getItems();

		for (int i = 0; i < items.length; i++)
			if (items[i].equals(name))
				return i;

		// Falls back to index 0, so a name not found selects the first row.
		return 0;
	}
};
