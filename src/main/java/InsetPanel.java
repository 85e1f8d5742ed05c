/*
 * Panel that reports its own insets so its layout pads the children, can force a fixed width or
 * height, and paints one of several borders. Every constructor chains to the six-argument one,
 * which defaults to a FlowLayout, zero insets and NO_BORDER.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Panel;

class InsetPanel extends Panel
{
public static final int     NO_BORDER = 0;
public static final int     SOLID_BORDER = 1;
public static final int     BEVELED_BORDER = 2;
public static final int     PLACARD_TOP = 3;
public static final int     PLACARD_BOTTOM = 4;
/**
 * A negative value means no override; zero or more replaces the measured size in getSize and
 * getPreferredSize.
 */
private int                 explicitWidth = -1;
private int                 explicitHeight = -1;
private Insets              insets;
private int                 borderStyle = NO_BORDER;

public InsetPanel()
{
	this(0, 0, 0, 0);
}

public InsetPanel(int borderStyle)
{
	this(0, 0, 0, 0, borderStyle);
}

public InsetPanel(LayoutManager lm, int borderStyle)
{
	this(lm, 0, 0, 0, 0, borderStyle);
}

public InsetPanel(int top, int left, int bottom, int right, int borderStyle)
{
	this(new FlowLayout(), top, left, bottom, right, borderStyle);
}

public InsetPanel(int top, int left, int bottom, int right)
{
	this(new FlowLayout(), top, left, bottom, right);
}

public InsetPanel(LayoutManager lm)
{
	this(lm, 0, 0, 0, 0);
}

public InsetPanel(LayoutManager lm, int top, int left, int bottom, int right)
{
	this(lm, top, left, bottom, right, NO_BORDER);
}

public InsetPanel(LayoutManager lm, int top, int left, int bottom, int right, int borderStyle)
{
	super(lm);

	insets = new Insets(top, left, bottom, right);
	
	this.borderStyle = borderStyle;
}

/**
 * Stores a copy, so later changes to the caller's Insets do not alter this panel.
 */
public void setInsets(Insets insets)
{
	this.insets = (Insets) insets.clone();
}

/**
 * Layout managers read this to keep children off the edges; insets of (5, 10, 5, 10) leave a
 * 10-pixel left margin.
 */
public Insets getInsets()
{
	return insets;
}

public void setExplicitSize(int width, int height)
{
	explicitWidth = width;
	explicitHeight = height;
}

public void setExplicitWidth(int width)
{
	explicitWidth = width;
}

public void setExplicitHeight(int height)
{
	explicitHeight = height;
}

/**
 * Draws the border at the size from getSize, so explicit sizes move the edges; NO_BORDER and
 * PLACARD_BOTTOM draw nothing. super.paint then paints lightweight children on top.
 */
public void paint(Graphics g)
{
Dimension d = getSize();
Color c =  getBackground();

	switch (borderStyle)
	{
		case SOLID_BORDER:
			g.setColor(Color.black);
			g.drawRect(0, 0, d.width - 1, d.height - 1);
			break;

		// Three lines per edge: black outermost, then shades of the background, darkened or
		// brightened, moving inward.
		case BEVELED_BORDER:
			g.setColor(Color.black);
			g.drawLine(0, 0, d.width - 1, 0);
			g.drawLine(0, 0, 0, d.height - 1);
			g.setColor(c.darker());
			g.drawLine(1, 1, d.width - 2, 1);
			g.drawLine(1, 1, 1, d.height - 1);
			g.setColor(c.brighter());
			g.drawLine(2, 2, d.width - 3, 2);
			g.drawLine(2, 2, 2, d.height - 1);
			g.setColor(Color.black);
			g.drawLine(0, d.height - 1, d.width - 1, d.height - 1);
			g.drawLine(d.width - 1, 0, d.width - 1, d.height - 1);
			g.setColor(c.darker().darker());
			g.drawLine(1, d.height - 2, d.width - 2, d.height - 2);
			g.drawLine(d.width - 2, 1, d.width - 2, d.height - 2);
			g.setColor(c.darker());
			g.drawLine(2, d.height - 3, d.width - 3, d.height - 3);
			g.drawLine(d.width - 3, 2, d.width - 3, d.height - 3);
			break;

		// A darker line on row 0, with a brighter one-pixel row just below it.
		case PLACARD_TOP:
			g.setColor(c.darker());
			g.drawLine(0, 0, d.width - 1, 0);
			g.setColor(c.brighter());
			g.fillRect(0, 1, d.width - 1, 1);
			break;
	}

	super.paint(g);
}

public void setBorderStyle(int newBorderStyle)
{
        borderStyle = newBorderStyle;
}

/**
 * A measured size of 300x40 with explicitWidth 200 and explicitHeight -1 returns 200x40.
 */
public Dimension getSize()
{
Dimension   d = super.getSize();

        if (explicitWidth >= 0)
        {
                d.width = explicitWidth;
        }
        if (explicitHeight >= 0)
        {
                d.height = explicitHeight;
        }
        return d;
}

public Dimension getPreferredSize()
{
Dimension   d = super.getPreferredSize();

        if (explicitWidth >= 0)
        {
                d.width = explicitWidth;
        }
        if (explicitHeight >= 0)
        {
                d.height = explicitHeight;
        }
        return d;
}
}
