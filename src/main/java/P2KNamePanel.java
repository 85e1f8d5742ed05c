/*
 * Shows a panel that asks the device for the name of one item, chosen by type, romID and item
 * number, and displays the answer in a label. The request goes out when the button is pressed or
 * when the item field fires its action. The romID field's listener does nothing, so changing romID
 * alone sends no request.
 */
import java.awt.Button;
import java.awt.Choice;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class P2KNamePanel extends InsetPanel {

	P2KDevice p2k;

	ParmField romID;
	ParmField item;
	Label name;
	Choice type;

	public P2KNamePanel(final P2KDevice p2k_) {
		super(2, 2, 2, 2);
		setBorderStyle(2);

		this.p2k = p2k_;

		Button b = new Button("Name Request");
		add(b);
		b.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				// The choice index is zero-based while the type codes in the labels start at 1, so
				// "Arp (3)" at index 2 is sent as 3.
				name.setText(p2k.getName(type.getSelectedIndex()+1, romID.getValue(), item.getValue()));
			}
		});

		// Created here but added at the end, so it appears after the input fields in the panel.
		name = new Label("<no name requested>");

		type = new Choice();
		add(type);
		type.add("Preset (1)");
		type.add("Instrument (2)");
		type.add("Arp (3)");
		type.add("Setup (4)");
		type.add("Demo (5)");
		type.add("Riff (6)");
		type.add("Pattern (7)");
		type.add("Song (8)");

		romID = new ParmField("romID:", 0, 0x3FFF, 0);
		add(romID);
		romID.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
			}
		});

		item = new ParmField("item:", 0, 0x3FFF, 0);
		add(item);
		item.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				name.setText(p2k.getName(type.getSelectedIndex()+1, romID.getValue(), item.getValue()));
			}
		});

		add(name);
	}
}
