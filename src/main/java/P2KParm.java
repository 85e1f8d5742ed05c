/**
 * Parameter id and value pair, with id -1 marking it invalid.
 */
class P2KParm {

	int id = -1;
	int value;

	public void invalidate() {
		id = -1;
	}

	public boolean isValid() {
		return id != -1;
	}

}
