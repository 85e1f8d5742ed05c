/*
 * Tracks holders in a Vector; isReferenced is true while any remains. A holder added twice needs
 * two removals, since removeElement drops one entry.
 */
import java.util.Vector;

public class ReferencedObject implements ReferencedObjectAPI {

    Vector cRefHolders=new Vector();

    public ReferencedObject() {}

    public synchronized boolean isReferenced() {
        return (cRefHolders.size()>0);
    }

    public synchronized void addReference(Object refer) {
        cRefHolders.addElement(refer);
    }

    public synchronized void removeReference(Object refer) {
        cRefHolders.removeElement(refer);
    }

}
