import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.MenuShortcut;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

/**
 * Framework for managing the menubar menus and their menu items.  Since there
 * is a static menu bar on Macintosh (as opposed to a movable one on Windows),
 * operations on all window-based components must upcall to this one class.  In
 * subclasses, createFileMenu and createEditMenu can be overridden.
 */
abstract class MenuManager {

    /* menus */
    public static final String FILE = "file";
    public static final String EDIT = "edit";
    public static final String WINDOW = "window";

    /* file menu */
    public static final String NEW = "new";
    public static final String OPEN = "open";
    public static final String CLOSE = "close";
    public static final String SAVE = "save";
    public static final String SAVE_AS = "saveAs";
    public static final String QUIT = "quit";

    /* edit menu */
    public static final String UNDO = "undo";
    public static final String CUT = "cut";
    public static final String COPY = "copy";
    public static final String PASTE = "paste";
    public static final String CLEAR = "clear";
    public static final String SELECT_ALL = "selectAll";
    public static final String DESELECT_ALL = "deselectAll";

    /* preferences */
    public static final String PREFS = "prefs";

    /* help menu */
    public static final String ABOUT = "about";
    public static final String HELP = "help";

    /* window menu */
    public static final String CONSOLE = "console";


/** 
 * default constructor.
 */
protected MenuManager () {}
/**
 * Subclasses supply the labels for the help item and, on Windows, for the about item in the Help
 * menu.
 */
abstract protected String getAboutItemString();
abstract protected String getHelpItemString();

/**
 * allocate frame specific menubar.
 */
protected MenuBar createMenuBar (ActionListener listener) {
    // Only File and Edit are built here, in that order. Callers append any further menus after
    // them.
    final MenuBar mb = new MenuBar();
    mb.add(createFileMenu(listener));
    mb.add(createEditMenu(listener));
    return mb;
}

/**
 * Names other than FILE, EDIT, HELP and WINDOW yield null, so a subclass must override this to
 * supply any other menu.
 */
protected Menu createMenu (String menuName, ActionListener listener) {
    if (menuName.equals(FILE)) {
        return createFileMenu(listener);
    } else if (menuName.equals(EDIT)) {
        return createEditMenu(listener);
    } else if (menuName.equals(HELP)) {
        return createHelpMenu(listener);
    } else if (menuName.equals(WINDOW)) {
        return createWindowMenu(listener);
    }
    return null;
}


/**
 * allocate file menu items.
 */
protected Menu createFileMenu (ActionListener listener) {
    Menu menu = null;
    MenuItem item = null;

    menu = new Menu("File");
    // getMenu looks menus up by this name, not by the visible label.
    menu.setName(FILE);

    // New
    item = new MenuItem("New...", new MenuShortcut(KeyEvent.VK_N));
    // The action command is the key that both getMenuItem and actionPerformed match on, so it must
    // stay unique within a menu.
    item.setActionCommand(NEW);
    item.addActionListener(listener);
    // Starts disabled. Callers turn it on through setItemEnabled once the action applies.
    item.setEnabled(false);
    menu.add(item);

    // Open
    item = new MenuItem("Open...", new MenuShortcut(KeyEvent.VK_O));
    item.setActionCommand(OPEN);
    item.addActionListener(listener);
    item.setEnabled(false);
    menu.add(item);

    // Close
    item = new MenuItem("Close", new MenuShortcut(KeyEvent.VK_W));
    item.setActionCommand(CLOSE);
    item.addActionListener(listener);
    item.setEnabled(true);
    menu.add(item);

    menu.addSeparator();

    // Save
    item = new MenuItem("Save", new MenuShortcut(KeyEvent.VK_S));
    item.setActionCommand(SAVE);
    item.addActionListener(listener);
    item.setEnabled(false);
    menu.add(item);

    // Save As
    item = new MenuItem("Save As...");
    item.setActionCommand(SAVE_AS);
    item.addActionListener(listener);
    item.setEnabled(false);
    menu.add(item);

    menu.addSeparator();

    // Quit
    if (Application.isMacintoshPlatform()) {
        // Both platforms send QUIT, but only the Macintosh item gets a shortcut.
        item = new MenuItem("Quit", new MenuShortcut(KeyEvent.VK_Q));
    } else {
        item = new MenuItem("Exit");
    }
    item.setActionCommand(QUIT);
    item.addActionListener(listener);
    menu.add(item);
    item.setEnabled(true);

    return menu;
}  // createFileMenu


/**
 * allocate edit menu items.
 */
protected Menu createEditMenu (ActionListener listener) {
    Menu menu = null;
    MenuItem item = null;

    menu = new Menu("Edit");
    menu.setName(EDIT);

    // Undo
    item = new MenuItem("Undo", new MenuShortcut(KeyEvent.VK_Z));
    item.setActionCommand(UNDO);
    item.addActionListener(listener);
    item.setEnabled(false);
    menu.add(item);

    menu.addSeparator();

    // Cut
    item = new MenuItem("Cut", new MenuShortcut(KeyEvent.VK_X));
    item.setActionCommand(CUT);
    item.addActionListener(listener);
    item.setEnabled(false);
    menu.add(item);

    // Copy
    item = new MenuItem("Copy", new MenuShortcut(KeyEvent.VK_C));
    item.setActionCommand(COPY);
    item.addActionListener(listener);
    item.setEnabled(false);
    menu.add(item);

    // Paste
    item = new MenuItem("Paste", new MenuShortcut(KeyEvent.VK_V));
    item.setActionCommand(PASTE);
    item.addActionListener(listener);
    item.setEnabled(false);
    menu.add(item);

    // Clear
    item = new MenuItem("Clear", new MenuShortcut(KeyEvent.VK_DELETE));
    item.setActionCommand(CLEAR);
    item.addActionListener(listener);
    item.setEnabled(false);
    menu.add(item);
    
    // Select All
    item = new MenuItem("Select All", new MenuShortcut(KeyEvent.VK_A));
    item.setActionCommand(SELECT_ALL);
    item.addActionListener(listener);
    item.setEnabled(false);
    menu.add(item);

    // De-Select All
    item = new MenuItem("De-Select All", new MenuShortcut(KeyEvent.VK_D));
    item.setActionCommand(DESELECT_ALL);
    item.addActionListener(listener);
    item.setEnabled(false);
    menu.add(item);

    // Preferences (for Macintosh platform only)
    if (Application.isMacintoshPlatform()) {
        // Preferences live here on Macintosh and appear as "Options..." in the Help menu on
        // Windows, both sending PREFS. Other platforms get neither.
        menu.addSeparator();
        
        item = new MenuItem("Preferences...", 
            new MenuShortcut(KeyEvent.VK_SEMICOLON));
        item.setActionCommand(PREFS);
        item.addActionListener(listener);
        item.setEnabled(true);
        menu.add(item);
    }

    return menu;
}


/**
 * allocate the (initially empty) window menu.
 */
protected Menu createWindowMenu (ActionListener listener) {
    // The listener is unused here and the menu is returned with no items.
    Menu menu = new Menu("Window");
    menu.setName(WINDOW);

    return menu;
}


/**
 * allocate help menu items.
 */
protected Menu createHelpMenu (ActionListener listener) {
    MenuItem item;
    Menu menu = new Menu("Help");
    menu.setName(HELP);

    // User's manual
    item = new MenuItem(getHelpItemString(), new MenuShortcut(KeyEvent.VK_HELP));
    // Neither Help item is disabled here, so both keep the MenuItem default of enabled.
    item.setActionCommand(HELP);
    item.addActionListener(listener);
    menu.add(item);

    // Windows platform only
    if (Application.isWindowsPlatform()) {
        menu.addSeparator();

        // options, in place of prefs
        item = new MenuItem("Options...");
        item.setActionCommand(PREFS);
        item.addActionListener(listener);
        item.setEnabled(true);
        menu.add(item);

        menu.addSeparator();

        // about box
        item = new MenuItem(getAboutItemString());
        item.setActionCommand(ABOUT);
        item.addActionListener(listener);
        menu.add(item);
    }

    return menu;
}


/**
 * utility function to find a menu in the given menubar.
 */
public static Menu getMenu (MenuBar menuBar, String menu) {
    // Returns the first menu whose component name equals the argument. On no match it logs to
    // stderr and returns null.
    Menu searchMenu;
    int i, numMenus = menuBar.getMenuCount();
    for (i = 0; i < numMenus; i++) {
        if ((searchMenu = menuBar.getMenu(i)).getName().equals(menu)) {
            return searchMenu;
        }
    }
    System.err.println("menu not found: " + menu);

    return null;
}


/**
 * utility function to find a menu item in the given menu.
 */
public static MenuItem getMenuItem (Menu menu, String item) {
    // Matches on action command, and the first match wins. Logs and returns null when nothing
    // matches.
    MenuItem searchItem;
    int i, numItems = menu.getItemCount();
    for (i = 0; i < numItems; i++) {
        if ((searchItem = menu.getItem(i)).getActionCommand().equals(item)) {
            return searchItem;
        }
    }
    System.err.println("menu item not found." +
        " Menu: " + menu.getName() + " item: " + item);

    return null;
}


/**
 * utility function to find a menu item in the given menubar.
 */
public static MenuItem getMenuItem
    (MenuBar menuBar, String menu, String item) {

    // Null when either the menu or the item is missing.
    Menu searchMenu = getMenu(menuBar, menu);
    return (searchMenu != null)
        ? getMenuItem(searchMenu, item)
        : null;
}


/** 
 * enable or disable a menu item in the given menu bar.
 */
public static void setItemEnabled
     (MenuBar menuBar, String menu, String item, boolean enable) {

    // A missing menu or item is only logged by the lookups. Nothing is changed and no error
    // reaches the caller.
    Menu searchMenu = getMenu(menuBar, menu);
    MenuItem searchItem = ((searchMenu) != null)
                             ? getMenuItem(searchMenu, item)
                             : null;
    if (searchItem != null) {
        searchItem.setEnabled(enable);
    }
}


/**
 * handle menu events and call the appropriate function.
 */
protected void actionPerformed (ActionEvent event) {
    // Only ABOUT, HELP, PREFS, CLOSE and QUIT are acted on. Every other command, including the
    // File and Edit items, just prints a message.
    final String cmd = event.getActionCommand();

    /* invoke the appropriate method based on the user's selection */
    if (cmd.equals(ABOUT)) {
        Application.getInstance().handleAbout();
    } else if (cmd.equals(HELP)) {
        Application.getInstance().handleHelp();
    } else if (cmd.equals(PREFS)) {
        PrefsDialog.display();
    } else if (cmd.equals(CLOSE)) {
        // Frames that must close on CLOSE handle it before delegating here, as MidiControllerFrame
        // does.
        System.err.println
            ("close window event not supported on topmost window " +
             "in this version of JVM");
    } else if (cmd.equals(QUIT)) {
        // Exits the whole application with status 0, whichever window sent the command.
        Application.exit(0);
    } else {
        System.out.println(
            "unrecognized command sent to MenuManager: " + cmd);
    }
}

} // MenuManager
