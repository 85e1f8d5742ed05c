/*
 * A ParmField tied to one device parameter id, which sends its current value to the device each
 * time the field fires an action event.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class P2KParmField extends ParmField {

	private P2KDevice p2k;
	private int parm;

	public P2KParmField(P2KDevice p2k, String title, int id, int min, int max, int value) {
		super(title, min, max, value);

		parm = id;
		this.p2k = p2k;

		addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				sendMessage();
			}
		});
	}

	public void sendMessage() {
		p2k.sendParm(parm, getValue());
	}
}
