/*
 * Shows program output in an AWT frame: a read-only text area from ConsoleOutput fills the window,
 * and a CommandLineField feeding ConsoleInput sits at the bottom, shown or hidden as the input
 * switch. Standard output and error both start as PrintStreams over one ConsoleOutput, and the
 * redirect methods install them with System.setOut and System.setErr until the restore methods
 * bring back streams on the process file descriptors. Menu commands arrive through
 * actionPerformed, and updateMenus enables edit and file items from the current selection and text
 * length.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedOutputStream;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;

class ConsoleWindow extends Frame implements ActionListener {
    private ConsoleOutput consoleOutput;
    /**
     * Holds the same object as consoleOutput, so error text lands in the same text area and
     * anything done to one stream is done to the other.
     */
    private ConsoleOutput consoleErrOutput;
    CommandLineField cmdline;
    InputScanner inscan;
    private MenuBar menuBar;
    private PrintStream out;
    private PrintStream err;
    private ConsoleInput consoleInput;

    /**
     * Set and cleared by the window listener on activation and deactivation; isFrontmost reports
     * it.
     */
    boolean isActivated;

    
    public ConsoleWindow() {
	this("Console");
    }

    public ConsoleWindow(String title) {
	super(title);	// call Frame(String) constructor
	consoleOutput = new ConsoleOutput();
	consoleErrOutput = consoleOutput;
	out = new PrintStream(consoleOutput);
	err = new PrintStream(consoleErrOutput);
	consoleInput = new ConsoleInput();

	consoleOutput.getTextArea().setEditable(false); //read-only

	add(consoleOutput.getTextArea()); // this adds the console text
	cmdline = new CommandLineField(consoleInput);
	add(cmdline, BorderLayout.SOUTH);
	// This calls pack(), so the explicit setSize below must come afterwards or the packed size
	// would replace it.
	setInputEnabled(false);

	createMenuBar();
	Dimension screenSize = getToolkit().getScreenSize();
	Insets insets = getInsets();
	// Width is 4/5 and height 5/16 of the screen; a 1280x1024 screen gives 1024x320, and the
	// window is then placed near the bottom-left with a margin of 30+4 pixels above the bottom
	// inset, so y is 1024-320-bottom-34.
	setSize(screenSize.width * 4/5, screenSize.height * 5/16);
	setLocation(insets.right + 4, 
		    screenSize.height - getSize().height - insets.bottom - 30 - 4);
	addWindowListener(new WindowAdapter() {
	    public void windowClosing(WindowEvent evt) {
		setVisible(false);
	    }
	    public void windowActivated(WindowEvent e) {
		updateMenus();
		isActivated = true;
	    } 
	    public void windowDeactivated(WindowEvent e) {
		isActivated = false;
	    } 
	});
	consoleOutput.getTextArea().addMouseListener(new MouseAdapter() {
	    public void mouseClicked(MouseEvent e) {
		updateMenus();
	    }
	});
    } // ctor


    private void createMenuBar() {
	MenuManager mm= Application.getInstance().getMenuManager();
	menuBar = mm.createMenuBar(this);
	Menu menu = mm.createMenu("window", this);
	menuBar.add(menu);
	menu = mm.createMenu("help", this);
	menuBar.setHelpMenu(menu);
	setMenuBar(menuBar);
    } // createMenuBar


    /**
     * Called on activation, on a click in the text, and after cut, clear and selectAll, since each
     * changes the selection or content length that the enables depend on.
     */
    final void updateMenus() {
	int len = consoleOutput.getSelectionLength();
	int totlen = consoleOutput.getContentLength();

	MenuManager.setItemEnabled(menuBar,"file","save", totlen > 0);
	MenuManager.setItemEnabled(menuBar,"edit","undo", false); // always disabled
	MenuManager.setItemEnabled(menuBar,"edit","cut", len != 0);
	MenuManager.setItemEnabled(menuBar,"edit","copy", len != 0);
	MenuManager.setItemEnabled(menuBar,"edit","paste", false); // always disabled
	MenuManager.setItemEnabled(menuBar,"edit","clear", totlen > 0);
	MenuManager.setItemEnabled(menuBar,"edit","selectAll", totlen > 0);
    } // updateMenus


    public void doLayout() {
	super.doLayout(); // let base class figure out the the layout out
	// TextComponent places the caret at the end when the position exceeds the text length, so each
	// layout pass scrolls to the newest output.
	consoleOutput.getTextArea().setCaretPosition(Integer.MAX_VALUE); // scroll for end of text
    } // doLayout
    

    public boolean isFrontmost() {
	return isActivated;
    }


    public void showConsole(boolean visible) {
	setVisible(visible);
    }


    public void actionPerformed(ActionEvent evt) {
	String cmd = evt.getActionCommand();
	// The save dialog returns a null file name when cancelled, so nothing is written then; the
	// path is the directory string plus the file name.
	if (cmd.equals("save")) {
		FileDialog dialog = new FileDialog(this,
			"Select location and enter name of saved console log.",
			FileDialog.SAVE);
		dialog.setFile("log.txt");
		dialog.show();
		if (dialog.getFile() != null) {
		    String filePath = dialog.getDirectory() + dialog.getFile();
		    consoleOutput.save(filePath);
		}
	} else if (cmd.equals("close")) {
		setVisible(false);
	} else if (cmd.equals("cut")) {
		consoleOutput.cutSelectionToClipboard();
		updateMenus();
	} else if (cmd.equals("copy")) {
		consoleOutput.copySelectionToClipboard();
	} else if (cmd.equals("clear")) {
		consoleOutput.clear();
		updateMenus();
	} else if (cmd.equals("selectAll")) {
		consoleOutput.selectAll();
		updateMenus();
	} else if (cmd.equals("enableInput")) {
		setInputEnabled(!getInputEnabled());
	} else {
		// Any command not handled here goes on to the application-wide handler.
		Application app= Application.getInstance();
		app.actionPerformed(evt);
	}
    } // actionPerformed


    /**
     * The command line's visibility is the only stored input state, so getInputEnabled reads it
     * back and focus follows the new setting; pack() relays out the frame for the shown or hidden
     * field.
     */
    public void setInputEnabled(boolean enable) {
	cmdline.setVisible(enable);
	if (getInputEnabled()) {
	    cmdline.requestFocus(); 
	}
	else {
	    consoleOutput.getTextArea().requestFocus();
	}
	pack();
    } // setInputEnabled


    public boolean getInputEnabled() {
	return cmdline.isVisible();
    }
    
   
    public OutputStream getOutputStream() {
	return consoleOutput;
    }
    public OutputStream getErrOutputStream() {
	return consoleErrOutput;
    }
    
    public PrintStream getOutputPrintStream() {
	return out;
    }
    public PrintStream getErrorPrintStream() {
	return err;
    }
    
    public InputStream getInputStream() {
	return consoleInput;
    }
    
    /**
       Switch all I/O to this window
    */
    public void redirectStandardStreams() {
	redirectStandardStreams(consoleInput, consoleOutput, consoleErrOutput);
    }	
			
    public void redirectStandardOutput() {
	redirectStandardOutput(consoleOutput);
    }
    
    public void redirectStandardError() {
	redirectStandardError(consoleErrOutput);
    }
    
    public void redirectStandardStreams(InputStream in, OutputStream out, OutputStream err) {
	redirectStandardInput(in);
	redirectStandardOutput(out);
	redirectStandardError(err);
    }
    
    public void redirectStandardInput(InputStream in) {
	// standard input is left unchanged
    }
    
    public void redirectStandardOutput(OutputStream out) {
	// Replaces the field as well, so getOutputPrintStream afterwards returns the stream now
	// installed in System.out.
	this.out = new PrintStream(out);
	System.setOut(this.out);
    }
    
    public void redirectStandardError(OutputStream err) {
	this.err = new PrintStream(err);
	System.setErr(this.err);
    }
    
    
    public void restoreDefaultStreams() {
	restoreSystemOut();
	restoreSystemErr();
	restoreSystemIn();
    }
    
    
    public void restoreSystemOut() {
	try {
	    consoleOutput.close();
	} catch(IOException ex) {
	    System.err.println("exception closing consoleOutput:" + ex);
	}
	// A new autoflush PrintStream with a 128-byte buffer over the process's own output descriptor
	// replaces whatever System.out held.
	FileOutputStream fdout = new FileOutputStream(FileDescriptor.out);
	System.setOut(new PrintStream(new BufferedOutputStream(fdout, 128), true));
    }
    
    
    public void restoreSystemErr() {
	try {
	    consoleErrOutput.close();
	} catch(IOException ex) {
	    System.err.println("exception closing consoleErrOutput:" + ex);
	}
	FileOutputStream fderr = new FileOutputStream(FileDescriptor.err);
	System.setErr(new PrintStream(new BufferedOutputStream(fderr, 128), true));
    }
    

    public void restoreSystemIn() {
	FileInputStream fdin = new FileInputStream(FileDescriptor.in);
	System.setIn(fdin);
    }			
    

    public void openLogFile(String logFileName) throws IOException {
	consoleOutput.openLogFile(logFileName);
    }

    /**
     * The file name argument is not used; the log is closed on consoleOutput alone.
     */
    public void closeLogFile(String logFileName) throws IOException {
	consoleOutput.closeLogFile();
    }

    public void openErrLogFile(String logFileName) throws IOException {
	consoleErrOutput.openLogFile(logFileName);
    }

    public void closeErrLogFile(String logFileName) throws IOException {
	consoleErrOutput.closeLogFile();
    }
} // ConsoleWindow
