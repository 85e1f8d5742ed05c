import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.MenuBar;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.OutputStream;

/**
 * OutputFrame is a frame that has has a console-like text display window in it and is able to display arbitrary text.
 */
public class OutputFrame extends Frame implements ActionListener {
	/**
	 * Menus come from the application's MenuManager. Commands not handled here go to the
	 * Application.
	 */
	MenuBar menuBar;
	ConsoleWriter writer;

	/**
	 * create output frame that shows console output
	 */
	public OutputFrame() {
		this("Output Frame");
	}

	public OutputFrame(String title) {
		super(title);

		setLocation(100, 100);
		createMenuBar();

		// Zero insets, so the text area fills the frame.
		Container container = new InsetPanel(new BorderLayout(), 0, 0, 0, 0);
		add(container);

		writer = new ConsoleWriter();
		container.add(writer.getTextArea(), BorderLayout.CENTER);

		writer.setPreferredSize(new Dimension(400, 300));

		pack();
		// Replaces the size that pack computed with a fixed 400 by 400.
		setSize(400, 400);

		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent we) {
				// Closing the window only disposes the frame. close() is the separate call that
				// flushes and closes the writer.
				dispose();
			}
		});

		// refresh menu state when the selection may have changed
		writer.getTextArea().addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				updateMenus();
			}
		});
	}

	private void createMenuBar() {
		MenuManager mgr = Application.getInstance().getMenuManager();
		menuBar = mgr.createMenuBar(this);

		menuBar.add(mgr.createMenu("midi", this));
		menuBar.add(mgr.createMenu("window", this));
		menuBar.setHelpMenu(mgr.createMenu("help", this));

		setMenuBar(menuBar);
	}

	/**
	 * handle menu item events
	 */
	public void actionPerformed(ActionEvent e) {
		String command = e.getActionCommand();
		if (command.equals("save")) {
			FileDialog fd = new FileDialog(this, "Select location and enter name of saved output log.",
					FileDialog.SAVE);
			fd.setFile("output.txt");
			// FileDialog is modal, so this blocks until the user picks or cancels. On cancel
			// getFile returns null.
			fd.show();
			// make sure it selected
			if (fd.getFile() != null) {
				String filePath = fd.getDirectory() + fd.getFile();
				writer.getConsoleOutput().save(filePath);
			}
		}

		else if (command.equals("close"))
			dispose();

		else if (command.equals("copy")) {
			writer.getConsoleOutput().copySelectionToClipboard();
		}

		else if (command.equals("clear")) {
			writer.getConsoleOutput().clearSelection();
			updateMenus();
		}

		else if (command.equals("selectAll")) {
			writer.getConsoleOutput().selectAll();
			updateMenus();
		}

		else {
			// Anything else, such as midi, window or help items, is handled by the Application.
			Application.getInstance().actionPerformed(e);
		}
	}

	public OutputStream getOutputStream() {
		return writer.getOutputStream();
	}

	/**
	 * write a string to the output
	 */
	public void print(String s) {
		writer.print(s);
	}

	/**
	 * write a string to the output followed by CR LF
	 */
	public void println(String s) {
		writer.println(s);
	}

	/**
	 * write CR LF to the output
	 */
	public void println() {
		writer.println();

	}

	public void flush() {
		writer.flush();
	}

	/**
	 * close output, so no more output is allowed
	 */

	public void close() {
		// Flushes first so that buffered text reaches the display before closing.
		writer.flush();
		writer.close();
	}

	/**
	 * show frame
	 */
	public void show() {
		// Menu state is refreshed before showing so it matches the current selection.
		updateLabels();
		updateMenus();
		super.show();
	}

	/**
	 * close frame
	 */
	public void dispose() {
		super.dispose();
	}

	public void updateLabels() {
	}

	/**
	 * update menu items depending on edit menu items
	 */
	final void updateMenus() {
		// Copy is enabled only with a non-empty selection. Undo, cut, paste and clear are always
		// disabled here. Save and select all are always enabled.
		int selectionLength = writer.getConsoleOutput().getSelectionLength();

		MenuManager.setItemEnabled(menuBar, "file", "save", true);

		// Edit
		MenuManager.setItemEnabled(menuBar, "edit", "undo", false);
		MenuManager.setItemEnabled(menuBar, "edit", "cut", false);
		MenuManager.setItemEnabled(menuBar, "edit", "copy", selectionLength != 0);
		MenuManager.setItemEnabled(menuBar, "edit", "paste", false);
		MenuManager.setItemEnabled(menuBar, "edit", "clear", false);
		MenuManager.setItemEnabled(menuBar, "edit", "selectAll", true);

	}
}
