import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Polygon;

//
//    MidiKey
//    ---------------------------------------------------
//    one key of a piano keyboard
//
class MidiKey extends Component {

    /**
     * Position of a key within the octave pattern. Only ACC is drawn as a small black key.
     */
    public static final int LEFT  = 0;
    public static final int ACC   = 1;
    public static final int MIDDLE= 2;
    public static final int RIGHT = 3;

    private Color normalColor = Color.white;
    private Color hiliteColor = Color.blue;
    private boolean hilited = false;
    private boolean natural = true;
    private int style;
    private int key;   // MIDI # of this key
    private int channel;
    private Polygon shape;
    private int value;  // velocity

// shapes for drawing each type of key

    private static final Polygon left_shape = 
	new Polygon (
			new int[] { 0, 0, 19, 19, 9, 9 },
			new int[] { 0, 49, 49, 29, 29, 0 },
			6);

    private static final Polygon acc_shape =
	new Polygon (
			new int[] { 0, 0, 19, 19 },
			new int[] { 0, 29, 29, 0 },
			4);

    private static final Polygon middle_shape =
	new Polygon (
			new int[] {0, 0, 2, 2, 1, 1},
			new int[] {0, 5, 5, 3, 3, 0},
			6);

    private static final Polygon right_shape = 
	new Polygon (
			new int[] {0, 0, 2, 2, 1, 1},
			new int[] {0, 5, 5, 3, 3, 0},
			6);

    // hilite colors, selected by velocity
    private static final Color colors[] = {
            new Color(204, 102, 204), new Color(204, 102, 102), new Color(204, 102, 0),    
            new Color(153, 102, 204), new Color(153, 102, 153), new Color(153, 102, 0),    
            new Color(102, 102, 204), new Color(102, 102, 102), new Color(102, 102, 0),    
            new Color(51, 102, 204),  new Color(51, 102, 102),  new Color(51, 102, 0),     
            new Color(0, 102, 51),    new Color(0, 102, 204),   new Color(0, 102, 102),    
            new Color(0, 102, 0)
            };

    public MidiKey () {
	setStyle (MIDDLE);
    }

    // tell graphics not to worry about erasing background if this is true
    public boolean isOpaque() {
	return true;
    }

    // our update method simply calls "paint"
    public void update (Graphics g) {
        paint (g);
    }
    
    
    // re-paint method.  paints the key background and, when hilited,
    // a bar whose top depends on the velocity.
    public void paint(Graphics g) {
	if (g == null) return;
        Dimension d = getSize();
        int w = d.width;
        int h = d.height;
        int vy;

	g.setColor (normalColor);
	g.fillRect(1,1,w-2,h-2);

        if (isHilited ()) {
            g.setColor(hiliteColor);
	    // The bar top drops as velocity falls. With h = 30 and value 64: 30 * 63 / 127 = 14.88,
	    // which truncates to 14.
	    vy = (int) (h * ((127.0 - value) / 127.0));
	    // A negative velocity makes the ratio exceed 1, so vy is clamped to the key height.
	    if (vy > h) vy = h;
	    // Three nested rectangles give a bar outline three pixels thick.
	    g.drawRect(1,1+vy, w-3,h-3);
	    g.drawRect(2,2+vy, w-5,h-5);
	    g.drawRect(3,3+vy, w-7,h-7);
        } 

	// MIDI numbers divisible by 12 are C, so each C gets a red edge.
	if ((key % 12) == 0) {
            g.setColor (Color.red);
	    g.drawLine(1,1,1,h-1);
	}
	
	g.setColor (Color.black);
	g.drawRect(0,0,w-1,h-1);
    }

    // set the style: LEFT, MIDDLE, ACC, RIGHT
    public void setStyle (int keyStyle) {
	style = keyStyle;
	// Any style other than the three white ones, including unknown values, is drawn black at
	// 15x20.
	if (style != LEFT && style != MIDDLE && style != RIGHT) {
	    normalColor  = Color.black;
	    hiliteColor  = Color.lightGray;
	    setSize(15, 20);
	} else {
	    normalColor  = Color.white;
	    hiliteColor  = Color.gray;
	    setSize(20, 30);
	}
	setBackground(normalColor);
	setForeground(normalColor);
	switch (style) {
	    case LEFT:
		shape = left_shape;
		break;
	    case ACC:
	        shape = acc_shape;
		break;
	    case MIDDLE:
		shape = middle_shape;
		break;
	    case RIGHT:
		shape = right_shape;
		break;
        }
    }

    // set/get the MIDI key number for this key
    public void setKey(int k) {
	key = k;
    }
    public int getKey() {
	return key;
    }

    // set/get the assigned MIDI channel number
    public void setChannel (int c) {
	channel = c;
    }

    public int getChannel () {
    	return channel;
    }
   
    // turn on the vertical bar "thermometer" for this key 
    public void setHilite(boolean flag, int v) {
	hilited = flag;
	value = v;  // velocity
	// Eight velocities share a colour, and the mask keeps the index within the 16 entries.
	// Example: 100 >>> 3 = 12 gives Color(0, 102, 51).
	hiliteColor = colors[ (value >>> 3) & 0x0000000f];
	paintNow();
    }
    
    // simple on/off version
    public void setHilite (boolean flag) {
        hilited = flag;
	// 127 puts the bar top at vy = 0, so it spans the full key.
	value = 127; // full height
	hiliteColor = Color.lightGray; // faded
	paintNow();
    }

    // Paints at once instead of scheduling a repaint, then releases the context. getGraphics
    // returns null while the key is not displayable, and paint then does nothing.
    private void paintNow() {
	Graphics g = getGraphics();
	paint(g);
	if (g != null) g.dispose();
    }

    public boolean isHilited() {
	return hilited;
    }

    public Dimension getPreferredSize() {
        // Layouts get the size chosen in setStyle.
        return getSize();
    }

}
