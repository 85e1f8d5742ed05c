class BetterByte
{
	private BetterByte() { }

	/**
	 * Two upper-case hex digits of the unsigned byte.
	 */
	public static String toHexString(byte b)
	{
		String hex = Integer.toHexString(b & 0xff).toUpperCase();
		return (hex.length() < 2) ? "0" + hex : hex;
	}
}
