/**
 * One name request: type, ROM ID and item number passed to the device.
 */
class NameItem {
	int type;
	int romID; // ROM ID number for the desired item




	int item; // number of the item




	public NameItem(int type, int romID, int item) {
		this.type = type;
		this.romID = romID;
		this.item = item;
	}
}
