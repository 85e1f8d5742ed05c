/*
 * A numeric field tied to one device channel and parameter number that sends its value to the
 * device on each action event.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class P2KChannelParmField extends ParmField {

	private P2KDevice p2k;
	private int ch;
	private int parm;

	public P2KChannelParmField(P2KDevice p2k, String name, int ch, int parm, int min, int max, int value) {
		super(name, min, max, value);
		this.ch = ch;
		this.parm = parm;
		this.p2k = p2k;

		this.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				sendMessage();
			}
			});
	}

	/**
	 * Can also be called directly; ch and parm stay fixed from construction, and only the value is
	 * read fresh.
	 */
	public void sendMessage() {
		p2k.sendChannelParm(ch, parm, getValue());
	}

}
