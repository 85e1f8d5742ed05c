/*
 * Bordered panel whose button asks the device for its hardware configuration and shows its text
 * dump in a read-only text area.
 */
import java.awt.Button;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class P2KMainPanel extends InsetPanel {
    P2KDevice p2k;
    TextArea config;

    public P2KMainPanel(P2KDevice p2k) {
	super(2,2,2,2);
	this.setBorderStyle(2);
	this.p2k = p2k;

	Button b;
	add(b = new Button("Get HardwareConfig"));
	b.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent evt) {
		// config is created further down in the constructor, but it is read only on a click, which
		// comes after construction has finished.
		config.setText(P2KMainPanel.this.p2k.getHardwareConfig().paramString());
	    }
	});
	
	config = new TextArea("", 4, 40, TextArea.SCROLLBARS_VERTICAL_ONLY);
	config.setEditable(false);
	add(config);
    }
}
