import java.awt.Button;
import java.awt.Choice;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class PrefsDialog extends Dialog implements ActionListener
{
    /**
     * Dialog needs an owner Frame. This frame is never shown, so the dialog does not depend on any
     * application window.
     */
    private static final Frame dummy = new Frame();

    ///////////////////////////////////////////////////////////////////////////
    //
    // Public static methods
    //
    ///////////////////////////////////////////////////////////////////////////
    
    private static PrefsDialog instance = null;
    
    /**
     * Displays the singleton instance of the PrefsDialog.  If the instance does
     * not currently exist, it is created prior to displaying.
     */
    public static void display()
    {
        // Lazily created once and then reused, so the choice keeps its state between showings.
        if (instance == null) {
            instance = new PrefsDialog();
        }
        
        // Prior to displaying the dialog, update the fields.  This ensures that
        // the display is showing the current settings the first time.
        instance.updateFields();
        // The dialog is modal, so this call blocks until OK, Cancel or the close box hides it.
        instance.show();
    }

    ///////////////////////////////////////////////////////////////////////////
    //
    // Instance methods
    //
    ///////////////////////////////////////////////////////////////////////////
    
    private Button okButton;
    private Choice skinChoice;
    
    /**
     * Creates a new PrefsDialog.  This method is private in order to manage
     * the singleton instance of the preference dialog box.
     */
    private PrefsDialog()
    {
        // Modal, so input to other windows is blocked while it is open.
        super(dummy, "Preferences", true);
        setResizable(false);

        Container panel;
        Button button;
        
        completeInterface: {
            panel = new Panel();
            {
                panel.setLayout(new FlowLayout());
                // "North" and "South" are positions in the Dialog's default BorderLayout.
                add("North", panel);
                panel.add(new Label("Appearance: "));
                skinChoice = new Choice();
                {
                    panel.add(skinChoice);
                    // The order of these items must match the indexes in updateFields and the
                    // labels compared in actionPerformed.
                    skinChoice.add("System Default");
                    skinChoice.add("Extreme");
                    skinChoice.add("Phatt");
                }
            }
            
            panel = new InsetPanel(new FlowLayout(FlowLayout.RIGHT), 0, 6, 6, 6);
            {
                add("South", panel);
                button = new Button("Cancel");
                {
                    button.addActionListener(this);
                    button.setActionCommand("cancel");
                    panel.add(button);
                }
                
                button = okButton = new Button("OK");
                {
                    button.addActionListener(this);
                    button.setActionCommand("ok");
                    panel.add(new ButtonBorder(button));
                }
            }
        }

        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent ev) {
                // Closing only hides the dialog and keeps the instance. Nothing is applied, so it
                // acts like Cancel.
                setVisible(false);
            }
        });

        pack();
        
        // Here the default position of the dialog is being set to (-1000, -1000)
        // so that the show() method can determine if the dialog has been 
        // previously shown.
        setLocation(-1000, -1000);
    }
    
    public void show()
    {
        // OK takes focus first, so Enter in the dialog goes to it.
        okButton.requestFocus();
        // The -1000 marker means the dialog has never been placed. It is centred horizontally and
        // a third of the way down, e.g. a 1024x768 screen with a 300x100 dialog gives (362, 222).
        if (getLocation().x <= -1000) {
            Dimension screen = getToolkit().getScreenSize();
            Dimension size = getSize();
            setLocation((screen.width - size.width) / 2,
                        (screen.height - size.height) / 3);
        }
        super.show();
    }
    
    /**
     * Updates the fields.
     */
    private void updateFields()
    {
        // Keys are compared case-sensitively. Anything other than "extreme" or "phatt", including
        // "system", selects the first item.
        String skin = Application.getInstance().getUserParameters().getAppearance();
        
        if (skin.equals("extreme")) {
            skinChoice.select(1);
        } else if (skin.equals("phatt")) {
            skinChoice.select(2);
        } else {
            skinChoice.select(0);
        }
   
    }
    
    /**
     * Handles button events on the OK and Cancel buttons, and hides the
     * dialog.
     */
    public void actionPerformed(ActionEvent event)
    {
        // If the OK button was selected, then set the current appearance.
        if (event.getActionCommand().equals("ok")) {
            String appearance;
            
            if (skinChoice.getSelectedItem().equals("Extreme")) {
                appearance = "extreme";
            } else if (skinChoice.getSelectedItem().equals("Phatt")) {
                appearance = "phatt";
            } else {
                appearance = "system";
            }
            // Only OK applies a change; the key passed here is the one updateFields reads back.
            Main.setAppearance(appearance);
            setVisible(false);
        } else {
            // If the cancel button was selected, then hide the dialog
            // and change nothing.
            setVisible(false);
        }
    }
}
