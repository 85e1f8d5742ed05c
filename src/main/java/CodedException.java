/**
 * An exception that carries a numeric code beside its message.
 */
class CodedException extends Exception
{
	private int code;

	public CodedException(int code, String message)
	{
		super(message);
		this.code = code;
	}

	public int getCode()
	{
		return code;
	}
}
