/**
 * Name entry that counts as valid only while type is not -1.
 */
class P2KGenericName {
    int type = -1;
    int romID = -1;
    int item = -1;
    String name;

    public void invalidate() {
	type = -1;
    }

    public boolean isValid() {
	return type != -1;
    }
}
