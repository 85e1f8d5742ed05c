/**
 * SequenceItem with no state of its own; its constructors only delegate.
 */
class UploadItem extends SequenceItem 
{
	public UploadItem() { }	


	public UploadItem(int type, int totalTicks, int totalMicros, String fileName)
	{
		super(type, totalTicks, totalMicros, fileName);
	}


	public UploadItem(String fileName)
	{
		super(fileName);
	}

} // end class UploadItem
