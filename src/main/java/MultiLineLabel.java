import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Word-wraps text to currWidth. Layout is lazy: setters clear valid, and paint or getPreferredSize
 * recompute it.
 */
class MultiLineLabel extends Component {
	private String text; // current text we are showing
	private int alignment; // current alignment
	private int borderStyle; // current border style
	private Vector lines = new Vector(); // current list of lines
	private int lineLefts[] = null; // x offset of each line
	private boolean valid; // is this label layout valid?
	private int numLines;
	private int inHeight; // height originally requested
	private int inWidth; // width originally requested
	private int currWidth; // current width of component
	private int currHeight; // current height of component
	private int maxAscent; // max ascent of font
	private int lineHeight; // height of 1 line
	private int spaceWidth; // width of 1 space of current font

	public static final int LEFT = 0;
	public static final int CENTER = 1;
	public static final int RIGHT = 2;

	public MultiLineLabel() {
		this("", LEFT, 0);
	}

	public MultiLineLabel(String text) {
		this(text, LEFT, 0);
	}

	public MultiLineLabel(String text, int alignment) {
		this(text, alignment, 0);
	}

	public MultiLineLabel(String text, int alignment, int borderStyle) {
		this.text = text;
		this.alignment = alignment;
		this.borderStyle = borderStyle;
		// Width starts at 300 pixels until setWidth. Height comes from the layout.
		currWidth = 300;
		valid = false; // layout
	}

	public void setText(String text) {
		this.text = text;
		valid = false;
		repaint();
	}

	public String getText() {
		return text;
	}

	public void setAlignment(int alignment) {
		this.alignment = alignment;
		valid = false; // need new layout
		repaint();
	}

	public int getAlignment() {
		return alignment;
	}

	public void setWidth(int w) {
		currWidth = w;
		valid = false;
		super.setSize(currWidth, currHeight);
		invalidate();

	}

	public void setHeight(int h) {
		inHeight = h;
		valid = false;
		// currHeight is still the height from the last layout, so the new inHeight takes effect at
		// the next recalcLines.
		super.setSize(currWidth, currHeight);
		invalidate();
	}

	public Dimension getPreferredSize() {
		if (!valid)
			recalcLines();
		return new Dimension(currWidth, currHeight);
	}

	public void paint(Graphics g) {
		if (g == null)
			return;
		int y;
		if (!valid) {
			recalcLines();
			g.clearRect(0, 0, currWidth, currHeight);
		}
		if (borderStyle != 0) {
			new DrawnRectangle(this, 0, 0, currWidth - 1, currHeight - 1).paint();
		}
		String s;
		// The first baseline sits at maxAscent and each later line is lineHeight lower.
		y = maxAscent;
		for (int i = 0; i < numLines; i++) {
			s = (String) lines.elementAt(i);
			g.drawString(s, lineLefts[i], y);
			y += lineHeight;
		}
	}

	/**
	 * Split up of the input stream of a text and show to fit in the minimum area it needs to draw these words
	 * 
	 * @problem when passing more than one space between a pair of words this method bound these spaces to a single space
	 */
	private void recalcLines() {
		String delims = " \t\n\r";
		// Delimiters come back as tokens so "\n" can force a break. Other delimiters are skipped,
		// so a run of spaces or tabs becomes one space.
		StringTokenizer st = new StringTokenizer(text, delims, true);
		String s;

		lines.removeAllElements(); // ditch old line set
		numLines = 0;
		// With empty text there are no lines, and valid stays false, so layout is retried on every
		// paint.
		if (!st.hasMoreTokens())
			return;

		FontMetrics fm = getToolkit().getFontMetrics(getFont());
		lineHeight = fm.getHeight();
		spaceWidth = fm.stringWidth(" "); // 1 space
		maxAscent = fm.getMaxAscent();

		int currLen = 0;
		int len;
		String newline;

		lines.addElement(""); // start 1st line
		numLines++;
		while (st.hasMoreTokens()) {
			s = st.nextToken();
			if (s.length() == 1 && delims.indexOf(s) >= 0) { // delimiter
				if (s.equals("\n")) { // hard line break
					lines.addElement(""); // append blank string
					numLines++;
					currLen = 0;
				}
			} else {
				len = fm.stringWidth(s);
				// A space is counted before every word except the first on a line.
				if (currLen > 0)
					len += spaceWidth; // add space before
				// A word that does not fit starts a new line. A word wider than currWidth is never
				// split.
				if (currLen + len > currWidth) {
					lines.addElement(s); // start a new line
					numLines++;
					currLen = fm.stringWidth(s);
				} else {
					// append word to current line
					newline = (String) lines.elementAt(numLines - 1);
					if (currLen > 0)
						newline = newline + " ";
					newline = newline + s;
					// replace the line with this new line
					lines.setElementAt(newline, numLines - 1);
					// Measures the whole line again rather than summing widths.
					currLen = fm.stringWidth(newline);
				}
			}
		}

		// inHeight 0 means fit the lines: 3 lines of 15 pixels give 45.
		if (inHeight == 0) {
			currHeight = lineHeight * numLines;
		} else
			currHeight = inHeight;

		// pre-compute the x position of each line according to the alignment
		lineLefts = new int[numLines];
		for (int i = 0; i < numLines; i++) {
			s = (String) lines.elementAt(i);
			switch (alignment) {
			case LEFT:
				lineLefts[i] = 0;
				break;
			case CENTER:
				// Integer division: width 300 and a 101-pixel line give x = 99.
				lineLefts[i] = (currWidth - fm.stringWidth(s)) / 2; // the following white space ends up +-1 but never
																	// more!
				break;
			case RIGHT:
				// Negative when the line is wider than currWidth.
				lineLefts[i] = currWidth - fm.stringWidth(s);
				break;
			default:
				// An unknown alignment is only rejected here, at layout time, not in setAlignment.
				throw new IllegalArgumentException("illegal value for alignment");
			}
		}

		valid = true; // now the layout is valid
	}
}
