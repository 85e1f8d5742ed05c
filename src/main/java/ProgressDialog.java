/*
 * Builds a dialog with a message label, a progress bar beside a Cancel button, and a note label,
 * and records in result how it was closed: HIDDEN until then, USER_CANCELLED from the button,
 * EXTERNALLY_CANCELLED from cancel() or the window close box, COMPLETED from complete(). Progress,
 * min and max calls are passed straight to the ProgressBar, which holds those values. Every close
 * path goes through dispose(), which hides the window and stores its position in the shared
 * saveLoc.
 */
import java.awt.Button;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * A modal or non modal Dialog for reporting progress.
 * You can manually set the progess.
 *
 */

public class ProgressDialog extends Dialog implements
ActionListener, Progressable {

    /**
     * Shared owner used whenever a caller passes a null parent Frame.
     */
    private static final Frame dummy = new Frame();
    /**
     * Shared by all instances: dispose() writes it and the constructor reads it, so a new dialog
     * opens where the last one closed, or at (100,100) if none has closed yet.
     */
    private static Point saveLoc = new Point(100,100);

    public static final int HIDDEN=0;
    public static final int USER_CANCELLED=1;
    public static final int EXTERNALLY_CANCELLED=2;
    public static final int COMPLETED=3;

    private ProgressBar pb;
    private int barLeft, barTop, barHeight, barWidth;
    private Label messageLabel;
    private Label noteLabel;
    private Button cancelButton;

    /**
     * Holds one of the four constants above; it is package-private, so classes in the same package
     * can read it without getResult().
     */
    int result;

    public ProgressDialog(Frame parent, String title) {
        this(parent, title, true);
    }

    public ProgressDialog(Frame parent, String title, boolean modal) {
        super(((parent != null) ? parent : dummy), title, modal);
        setResizable(false);
        setBackground(Main.getSystemDefaultColor());

        barHeight = 24;
        barWidth = 260;

        result = HIDDEN;

        GridBagLayout gl = new GridBagLayout();
        setLayout(gl);

        GridBagConstraints gc = new GridBagConstraints();
        // Each component gets REMAINDER, so each takes a row of its own, with 10 pixels of inset
        // on the left and right.
        gc.anchor = GridBagConstraints.WEST;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.weightx = 1.0f;
        gc.weighty = 1.0f;
        gc.insets = new Insets(0,10,0,10);

        messageLabel = new Label();
        gl.setConstraints(messageLabel, gc);
        add(messageLabel);

        Panel barCancelPanel = new Panel(new FlowLayout());
        gl.setConstraints(barCancelPanel, gc);
        add(barCancelPanel);


        pb = new ProgressBar(ProgressBar.HORIZONTAL);
        barCancelPanel.add(pb);

        cancelButton = new Button("Cancel");
        barCancelPanel.add(cancelButton);
        cancelButton.addActionListener(this);

        noteLabel = new Label();
        // GridBagLayout stores a copy of the constraints in setConstraints, so this change affects
        // only the note label.
        gc.weightx = 0.0f;
        gl.setConstraints(noteLabel, gc);
        add(noteLabel);

        // pack() creates the native peer first, so getInsets() returns the real border sizes; the
        // fixed 350 by 100 content size then replaces the packed size.
        pack();

        Insets insets = getInsets();
        setSize(insets.left + 350 + insets.right,
        insets.top + 100 + insets.bottom);

        //restore the location of the last dialog
        setLocation(saveLoc);

        // Closing from the window frame counts as an external cancel, not a user cancel.
        addWindowListener(new WindowAdapter(){
            public void windowClosing(WindowEvent evt) {
                result=EXTERNALLY_CANCELLED;
                dispose();
            }
        } );
    }

    /**
     * Overrides Dialog.dispose without calling it: it keeps the location for the next dialog and
     * only hides this one.
     */
    public void dispose() {
        saveLoc = getLocation();
        setVisible(false);
    }

    public int getResult() { return result; }

    public void setProgress(int value) {
        pb.setValue(value);
    }

    public void updateNote(String s) {
        setNote(s);
    }

    public void complete() {
        result=COMPLETED;
        dispose();
    }

    public void cancel() {
        result=EXTERNALLY_CANCELLED;
        dispose();
    }

    public int getValue() {
        return pb.getValue();
    }

    public void setMessage(String msg) {
        messageLabel.setText(msg);
        // The label text can change length, so it is marked for relayout; nothing here
        // re-validates the dialog.
        messageLabel.invalidate();
    }
    public void setNote(String msg) {
        noteLabel.setText(msg);
        noteLabel.invalidate();
    }

    public void setMin(int min) {
        pb.setMin(min);
    }

    public int getMin() {
        return pb.getMin();
    }

    public void setMax(int max) {
        pb.setMax(max);
    }

    public int getMax() {
        return pb.getMax();
    }

    protected void userCancel() {
        result=USER_CANCELLED;
        dispose();
    }


    public void actionPerformed(ActionEvent evt) {
        if(evt.getSource()==cancelButton)
            userCancel();
    }

}
