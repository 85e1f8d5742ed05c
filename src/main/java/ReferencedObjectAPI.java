/**
 * Contract for objects that record holders and report whether any remain.
 */
public interface ReferencedObjectAPI {

    public abstract boolean isReferenced();

    public abstract void addReference(Object refer);

    public abstract void removeReference(Object refer);

}
