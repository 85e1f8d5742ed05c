/*
 * Shows a panel for reading and writing any device parameter by number. Set sends the value field
 * to the parameter chosen in the parm field, and Get reads that parameter back into the value
 * field. Both fields have empty action listeners, so editing them alone sends nothing. Both fields
 * accept 0 to 0x3FFF.
 */
import java.awt.Button;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class P2KParmPanel extends InsetPanel {

	P2KDevice p2k;

	ParmField parm;
	ParmField value;

	public P2KParmPanel(final P2KDevice p2k_) {
		super(2, 2, 2, 2);
		setBorderStyle(2);

		this.p2k = p2k_;

		Button b = new Button("Set");
		add(b);
		b.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				p2k.sendParm(parm.getValue(), value.getValue());
			}
		});

		b = new Button("Get");
		add(b);
		b.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				value.setValue(p2k.getParm(parm.getValue()));
			}
		});

		parm = new ParmField("Parm:", 0, 0x3FFF, 0);
		add(parm);
		parm.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
			}
		});

		value = new ParmField("Value:", 0, 0x3FFF, 0);
		add(value);
		value.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
			}
		});
	}
}
