import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;

/**
 * A GroupBox is a Panel that has a DrawnRectangle as a border, and a group title
 * in the upper-left.
 * @see DrawnRectangle
 * @see ItemList
 */

public class GroupBox extends Panel
{
    private Label           title;
    private DrawnRectangle  dr;
    private int             insetValue = 10;

/** Constructor without title */
    public GroupBox(Component comp)
    {
        this(comp, null);
    }

/** Construct a GroupBox with the given title */
    public GroupBox(Component comp, String title)
    {
        // A title is padded with a space on each side. With no title the label is empty but still
        // takes a row.
        this.title = new Label(title == null ? "" : " " + title + " ");
        dr = new DrawnRectangle(this);

GridBagLayout   layout = new GridBagLayout();
GridBagConstraints  gbc = new GridBagConstraints();

        setLayout(layout);

        // REMAINDER ends the row, so the wrapped component is laid out below the title.
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.anchor = GridBagConstraints.NORTHWEST;      // left just like JLabel
        gbc.insets = new Insets(0, insetValue, 0, 0);
        layout.setConstraints(this.title, gbc);
        add(this.title);

        // Weights and BOTH make the component take all the leftover space, inset by 10 on the
        // left, right and bottom.
        gbc.insets = new Insets(0, insetValue, insetValue, insetValue);
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.weighty = 1.0;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.BOTH;
        layout.setConstraints(comp, gbc);
        add(comp);

    }

/** Paint the group box and it's title */
    public void paint(Graphics g)
    {
Dimension d = getSize();
Insets i = getInsets();

        FontMetrics fm = title.getFontMetrics(title.getFont());
        int fontHeight = fm.getAscent();
        // The border top sits one font ascent below the top inset. For example, an ascent of 12
        // and a top inset of 0 start the rectangle at y=12.
        int rectTopOffset = fontHeight + i.top;

        // Width and height are reduced by 1 so the right and bottom edges stay inside the panel.
        dr.setBounds(0, rectTopOffset, d.width - 1, d.height - rectTopOffset - 1);
        dr.paint();
        // The children paint after the border, so the title label draws over the border line.
        super.paint(g);
    }
}
