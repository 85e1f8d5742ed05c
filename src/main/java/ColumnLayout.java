/*
 * Works out the column's size and child bounds from the parent's children on every call, so it
 * keeps no list of its own. preferredLayoutSize takes the widest preferred width and adds up the
 * preferred heights. layoutContainer then recomputes that width and gives it to every visible
 * child. The minimum size is the same as the preferred size.
 */
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Stacks the visible children top to bottom, each as wide as the widest, with a gap between them
 * and a margin around them.
 */
class ColumnLayout implements LayoutManager
{
	private int vgap;
	private int hmargin;
	private int vmargin;

	public ColumnLayout()
	{
		// Without arguments there is no gap and no margin, so the children touch each other and
		// the insets.
		this(0, 0, 0);
	}

	public ColumnLayout(int vgap, int hmargin, int vmargin)
	{
		this.vgap = vgap;
		this.hmargin = hmargin;
		this.vmargin = vmargin;
	}

	public void addLayoutComponent(String name, Component comp)
	{
	}

	public void removeLayoutComponent(Component comp)
	{
	}

	public Dimension preferredLayoutSize(Container parent)
	{
		Insets insets = parent.getInsets();
		int width = 0;
		int height = 0;
		int count = 0;
		for (int i = 0; i < parent.getComponentCount(); ++i)
		{
			Component c = parent.getComponent(i);
			if (c.isVisible())
			{
				Dimension d = c.getPreferredSize();
				width = Math.max(width, d.width);
				height += d.height;
				++count;
			}
		}
		// Gaps fall only between children, so three visible children with vgap 4 add 8, and one
		// child adds none.
		if (count > 1)
			height += (count - 1) * vgap;
		// With widths 100 and 60, heights 20 and 30, vgap 4 and both margins 5, the result is 110
		// by 64 plus the insets.
		return new Dimension(width + 2 * hmargin + insets.left + insets.right,
				height + 2 * vmargin + insets.top + insets.bottom);
	}

	public Dimension minimumLayoutSize(Container parent)
	{
		return preferredLayoutSize(parent);
	}

	public void layoutContainer(Container parent)
	{
		Insets insets = parent.getInsets();
		int x = insets.left + hmargin;
		int y = insets.top + vmargin;
		// Taking the preferred width rather than the parent's real width keeps every child at the
		// widest preferred width, whatever the container size is.
		int width = preferredLayoutSize(parent).width - 2 * hmargin - insets.left - insets.right;
		for (int i = 0; i < parent.getComponentCount(); ++i)
		{
			Component c = parent.getComponent(i);
			if (c.isVisible())
			{
				// Each child keeps its own preferred height even if the column overflows the
				// parent; hidden children take neither space nor a gap.
				int height = c.getPreferredSize().height;
				c.setBounds(x, y, width, height);
				y += height + vgap;
			}
		}
	}
}
