import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.List;

/**
 * A List with non-modifiable size. The size tracks this component's parent container size.
 */
class SizeTrackingList extends List {

	public SizeTrackingList() {
		super(10, true);		// sets list visible rows = 10, allows multiple selections
		setSize(300, 200);
	}

	public SizeTrackingList(int rows, boolean multi) {
		super(rows, multi);
		setSize(300, 200);
	}
	
	/**
	 * Always reports the parent's interior: for example, a 400x300 parent with 5-pixel insets
	 * gives 390x290. instanceof is false for null, so an unparented list uses its own size,
	 * 300x200 from the constructors.
	 */
	public Dimension getSize() {
		Container parent = this.getParent();
		if (!(parent instanceof Container))
			return super.getSize();
		Dimension parentSize = parent.getSize();
		Insets parentInsets = parent.getInsets();
		parentSize.width -= parentInsets.left + parentInsets.right;
		parentSize.height -= parentInsets.top + parentInsets.bottom;
		return parentSize;
	}

	/**
	 * Minimum and preferred sizes both equal getSize, so layouts cannot size the list apart from
	 * its parent.
	 */
	public Dimension getMinimumSize() {
		return getSize();
	}

	public Dimension getPreferredSize() {
		return getSize();
	}

}
