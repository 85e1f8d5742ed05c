import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Panel;

//
//    MidiKeyboard
//            ---------------------------------------------------
//
class MidiKeyboard extends Panel {
    MidiKey keys[];
    int numKeys;
    int lowKey;     // the lowest MIDI key of the keyboard, MIDI # 
    int highKey;    // one past the val of the highest MIDI key
    int channel; // input MIDI channel

    /**
     * Indexed by MIDI number mod 12 with index 0 as C. ACC sits at 1, 3, 6, 8 and 10, the black
     * keys.
     */
    private static final int style[] =
	new int[] {
		MidiKey.LEFT, MidiKey.ACC, MidiKey.MIDDLE, MidiKey.ACC, 
	        MidiKey.RIGHT, MidiKey.LEFT, MidiKey.ACC, MidiKey.MIDDLE,
		MidiKey.ACC, MidiKey.MIDDLE, MidiKey.ACC, MidiKey.RIGHT };

    public MidiKeyboard() {
	int x;
	int y;
	setLayout(null);
	numKeys = 36;

	// build the array of keys
	x = y = 0;
	// Covers MIDI 41..76, with highKey = 77 exclusive.
	lowKey = 41;  // F
	highKey = lowKey + numKeys;
	keys = new MidiKey[numKeys];

	MidiKey key;

	for (int i = 0; i < numKeys; i++) {
   	    keys[i] = (key = new MidiKey());
	    key.setLocation(x,0);
	    key.setStyle(style[ (i+lowKey) % 12]);
	    key.setKey(i+lowKey);               // register the real key number
	    add(key);
	    // Each key overlaps the previous one by one pixel so their borders coincide.
	    x += ((key.getSize()).width - 1);   // overlap for 3D border
	}
	// Three octaves give 21 white and 15 black keys: 21*19 + 15*14 + 1 = 610 wide and 30 high,
	// since key 41 is white.
	setSize(x+1, ((keys[0]).getSize()).height);  // minor overlap for 3D border
    }	// end constructor

    public void setChannel (int ch) {
	channel = ch;
	for (int i = 0; i < keys.length; i++) {
	    keys[i].setChannel(channel);
	}
    }

    public int getChannel () {
	return channel;
    }

    /**
    /
    /   key event handlers
    /
    **/
    public void noteOff (int channel, int key, int velocity) {

	// The bounds check keeps key - lowKey inside keys[]. The channel argument is ignored.
	if (key < lowKey || key >= highKey) return;

	// we turn off the "lit up" quality of the key
	(keys [key - lowKey]).setHilite(false);
    }

    public void noteOn (int channel, int key, int velocity) {

	// Velocity is ignored, and the key lights at full height in light gray.
	if (key < lowKey || key >= highKey) return;

	// we turn on the "lit up" quality of the key
	(keys [key - lowKey]).setHilite(true);
    }
    
    /**
    /
    /   reset
    /
    **/
    public void reset() {

	for (int i = 0; i < numKeys; i++) {
	    if (keys[i].isHilited ()) {
		(keys[i]).setHilite(false);
	    }
	}	
    }

    public void setSize(int width, int height) {
	size.width = width;
	size.height = height;
    }

    private Dimension size = new Dimension();
    /**
     * Returns the field itself, so a caller who changes the result changes the keyboard's size.
     */
    public Dimension getSize() {
	return size;
    }
    
    public void paint (Graphics g) {
	Dimension d;
	d = getSize();

	// draw a frame
	g.setColor(Color.black);
	g.drawRect(0,0,d.width-1,d.height-1);  

	super.paint(g);
    }

} // end class MidiKeyboard
