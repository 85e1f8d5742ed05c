/*
 * Bordered panel with a button that opens a multi editor window and a Multi number field limited
 * to 0 to 127.
 */
import java.awt.Button;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class P2KMultiSelectPanel extends InsetPanel {
    P2KDevice p2k;
    ParmField multi;

    public P2KMultiSelectPanel(P2KDevice p2k) {
	super(2,2,2,2);
	this.setBorderStyle(2);
	this.p2k = p2k;

	Button b;
	add(b=new Button("Get MultiSetup..."));
	b.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent evt) {
		// Every click creates a new window with its own device, separate from the p2k passed to
		// this panel.
		new P2KMultiFrame().show();
	    }
	});
	
	add(multi = new ParmField("Multi:", 0, 127, 0));
	multi.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent evt) {
	    }
	});

    }
}
