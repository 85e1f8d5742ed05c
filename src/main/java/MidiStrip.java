/*
 * Draws an 88-key strip for one MIDI channel and highlights keys as noteOn and noteOff arrive.
 * Note numbers map to the keys array by subtracting lowKey, and the 30 pixels to the right of the
 * keys show the channel number, one-based.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.event.MouseListener;

class MidiStrip extends Panel {
    MidiKey[] keys;
    int numKeys, lowKey, highKey, channel;
    private Dimension size = new Dimension();

    private static final int[] style = new int[] { MidiKey.LEFT, MidiKey.ACC, MidiKey.MIDDLE,
	    MidiKey.ACC, MidiKey.RIGHT, MidiKey.LEFT, MidiKey.ACC, MidiKey.MIDDLE, MidiKey.ACC,
	    MidiKey.MIDDLE, MidiKey.ACC, MidiKey.RIGHT };

    public MidiStrip() {
	super();
	setLayout(null);
	numKeys = 88;
	lowKey = 20;
	// highKey is exclusive, so notes 20 through 107 are shown, and note 60, for example, lands at
	// keys[40].
	highKey = lowKey + numKeys;
	keys = new MidiKey[numKeys];
	int x = 0;
	int y = 0;
	int w = 8;
	for (int i = 0; i < numKeys; i++) {
	    MidiKey key = keys[i] = new MidiKey();
	    key.setLocation(x, y);
	    key.setStyle(MidiKey.MIDDLE);
	    key.setSize(w, 30);
	    key.setKey(i + lowKey);
	    add(key);
	    // Each 8-pixel key starts 7 pixels after the last, so neighbours share a one-pixel border.
	    x += key.getSize().width - 1;
	}
	// With 8-pixel keys this is 704 - 88 + 31 = 647: the last key ends at 87 * 7 + 8 = 617,
	// leaving 30 pixels for the channel label.
	setSize(w * numKeys - numKeys + 31, 30);
    }

    public void setChannel(int channel) {
	this.channel = channel;
	for (int i = 0; i < keys.length; i++) {
	    keys[i].setChannel(channel);
	}
    }

    public int getChannel() {
	return channel;
    }

    /**
     * We override this method to register the new listener on the individual
     * keys as well as on the strip itself.
     */
    public void addMouseListener(MouseListener l) {
	// Adding the listener to each key as well means clicks on a key reach it, not just clicks on
	// the bare strip.
	for (int i = 0; i < keys.length; i++) {
	    keys[i].addMouseListener(l);
	}
	super.addMouseListener(l);
    }

    public void noteOff(int channel, int key, int velocity) {
	// Notes outside lowKey to highKey - 1 are ignored instead of indexing out of the array.
	if (key >= lowKey && key < highKey) {
	    keys[key - lowKey].setHilite(false);
	}
    }

    public void noteOn(int channel, int key, int velocity) {
	if (key >= lowKey && key < highKey) {
	    keys[key - lowKey].setHilite(true, velocity);
	}
    }

    /**
     * Only keys that are currently lit are switched off.
     */
    public void reset() {
	for (int i = 0; i < numKeys; i++) {
	    if (keys[i].isHilited()) {
		keys[i].setHilite(false);
	    }
	}
    }

    /**
     * Only records the size in the private field, which getSize returns; the Panel's own setSize
     * is not called.
     */
    public void setSize(int width, int height) {
	size.width = width;
	size.height = height;
    }

    public Dimension getSize() {
	return size;
    }

    public void paint(Graphics g) {
	Dimension size = getSize();
	g.setColor(Color.white);
	g.fillRect(size.width - 30, 0, size.width - 1, size.height - 1);
	g.setColor(Color.black);
	// channel is zero-based, so channel 0 is shown as 1.
	g.drawString(Integer.toString(channel + 1), size.width - 22, 20);
	g.drawRect(0, 0, size.width - 1, size.height - 1);
	super.paint(g);
    }
}
