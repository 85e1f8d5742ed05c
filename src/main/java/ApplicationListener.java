/**
 * ApplicationListener interface.
 */
interface ApplicationListener
{

	/**
	 * Listeners should return true if they can allow the application
	 * to quit, and false if the application should not quit.
	 *
	 * @return boolean
	 */
	public boolean applicationShouldTerminate(int exitCode);


	/**
	 * Listeners should clean up at this time and return when finished.
	 */
	public void atExit(int exitCode);
}
