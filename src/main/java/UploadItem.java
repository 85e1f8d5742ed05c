/**
 * SequenceItem subtype whose constructors forward unchanged to the matching superclass
 * constructors.
 */
class UploadItem extends SequenceItem 
{
	public UploadItem() { }	


	public UploadItem(int type, int romID, int item, String name)
	{
		super(type, romID, item, name);
	}


	public UploadItem(String itemIDString)
	{
		super(itemIDString);
	}

} // end class UploadItem
