/*
 * Vector of NameItem entries with typed add, lookup and remove helpers; inserting at a position
 * shifts later entries up by one.
 */
import java.util.Vector;

class NameItemList extends Vector {

	public NameItemList(int size) {
		super(size);
	}

	// NameItem Operations

	public void add(NameItem r) {
		addElement(r); // add at end
	}

	// add at end or at beginning
	public void add(NameItem r, boolean atStart) {
		// Putting an item at the front makes it the next one taken by a consumer that reads index
		// 0.
		if (atStart)
			insertElementAt(r, 0);
		else
			addElement(r);
	}

	public void add(int where, NameItem r) {
		insertElementAt(r, where);
	}

	public NameItem getItem(int idx) {
		return (NameItem) elementAt(idx);
	}

	public int getItemIndex(NameItem b) {
		return this.indexOf(b);
	}

	public void xremove(int idx) {
	}

	public void remove(NameItem b) {
		removeElement(b);
	}

	public void removeAll() {
		removeAllElements();
	}

	NameItem[] getItems() {
		NameItem[] results = new NameItem[size()];
		// The array is a snapshot in current list order; later changes to the list don't affect
		// it.
		copyInto(results);
		return results;
	}

}
