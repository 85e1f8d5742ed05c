/*
 * Lightweight text box that switches between a selected look, using highlight colors taken from
 * Main, and a plain white look. It repaints itself at once whenever its state or its text changes.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

class ItemField extends Component
{
 public static final int SELECTED = 1;
 public static final int DESELECTED = 2;

 private int state = DESELECTED;

 private static Color bgColor = Color.white;
 
 private Color textHighlightColor = Main.getTextHighlightColor();
 private Color textHighlightTextColor = Main.getTextHighlightTextColor();
 
 private String text = "Untitled";

/**
 * Sized at 6 pixels per letter and 14 pixels high, so 10 letters give 60x14.
 */
public ItemField(int nLetters)
{
	setSize(nLetters * 6, 14);
	setBackground(bgColor);
}

/**
 * Repaints only on a real change; getGraphics can be null before the component is displayable, and
 * paint allows for that.
 */
public void setState(int newState)
{
	if (newState != state)
	{
		state = newState;
		Graphics g = getGraphics();
		paint(g);
		if (g != null)
			g.dispose();
	}
}

public boolean isFocusTraversable()
{
	return true;
}

public void select()
{
	setState(SELECTED);
}

public void deselect()
{
	setState(DESELECTED);
}

public boolean isSelected()
{
	return state == SELECTED;
}

public int getState()
{
	return state;
}

/**
 * Skips the default clear, because paint fills the interior itself.
 */
public void update(Graphics g)
{
	paint(g);
}

public void paint(Graphics g)
{
	if (g == null)
		return;

Dimension d = getSize();
int width = d.width;
int height = d.height;

	if (state == SELECTED)
	{
		g.setColor(textHighlightColor);
		g.fillRect(1, 1, width - 2, height - 2);
		g.setColor(textHighlightTextColor);
		// The baseline sits 4 pixels above the bottom, so y is 10 at the default height of 14.
		g.drawString(text, 4, height - 4);
		g.setColor(Color.black);
		g.drawRect(0, 0, width - 1, height - 1);
	}
	else if (state == DESELECTED)
	{
		g.setColor(bgColor);
		g.fillRect(1, 1, width - 2, height - 2);
		g.setColor(Color.black);
		g.drawString(text, 4, height - 4);
		g.drawRect(0, 0, width - 1, height - 1);
	}
}

public void setText(String s)
{
	text = s;
	paint(getGraphics());
}

public String getText()
{
	return text;
}
}
