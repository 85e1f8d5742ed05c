/*
 * Shows a panel that fetches a multimode map from the device and exposes its basic channel for
 * editing. Get replaces map and copies its basicChannel into the field; the field's action event
 * writes the value back into whichever map is current.
 */
import java.awt.Button;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class P2KMultimodeMapPanel extends InsetPanel {

	P2KDevice p2k;
	/**
	 * Stands in until Get is pressed, then replaced wholesale by what the device returns.
	 */
	P2KMultimodeMap map = new P2KMultimodeMap();

	ParmField basicChannel;

	public P2KMultimodeMapPanel(final P2KDevice p2k) {
		super(2, 2, 2, 2);
		setBorderStyle(2);

		this.p2k = p2k;

		Button b = new Button("Get MultimodeMap");
		add(b);
		b.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				map = p2k.getMultimodeMap(0);
				updateBasicChannel();
			}
		});

		// Edits change only the local map; nothing in this panel sends them to the device.
		basicChannel = new ParmField("Basic Channel:", 0, 31, 0, 0);
		add(basicChannel);
		basicChannel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				map.basicChannel = basicChannel.getValue();
			}
		});
	}

	private void updateBasicChannel() {
		basicChannel.setValue(map.basicChannel);
	}
}
