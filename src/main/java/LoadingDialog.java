/*
 * Modal, non-resizable dialog that shows a loading message and a Cancel button while a NameLoader
 * runs. Cancel stops the loader and then hides the dialog. show centers the dialog on screen
 * before displaying it.
 */
import java.awt.Button;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * A Dialog to provide progress feedback while loading names.
 */
class LoadingDialog extends Dialog {
  private static final Insets insets = new Insets(25, 15, 5, 15);
  private NameLoader loader;


  public LoadingDialog(Frame owner, NameLoader loader) {
    super(owner);
    setResizable(false);
    setModal(true);
    setBackground(Main.getSystemDefaultColor());
    setLayout(new FlowLayout(FlowLayout.CENTER));

    this.loader = loader;

    Button stop;

    // The message sits in a padded panel, while Cancel is added directly to the dialog's centered
    // flow layout.
    Container p = new InsetPanel(15, 15, 15, 15);
    add(p);

    p.add(new Label("Loading names..."));
    add(stop = new Button("Cancel"));

    stop.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
	// The loader is stopped before the dialog is hidden, because hiding a modal dialog returns
	// control to whoever called show.
	LoadingDialog.this.loader.stop();
	LoadingDialog.this.setVisible(false);
      }
    });

    pack();
  }

  public void show()
  {
    Toolkit tk;
    Dimension parentSize, mySize;

    tk = getToolkit();
    parentSize = tk.getScreenSize();
    mySize = getSize();
    
    // Placed centered horizontally and a third of the way down the screen.
    setLocation((parentSize.width - mySize.width) / 2, 
		(parentSize.height - mySize.height) / 3);

    super.show();
  }

  public Insets xgetInsets() 
  {
    return insets;
  }
}
