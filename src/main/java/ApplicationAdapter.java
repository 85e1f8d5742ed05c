/**
 * Adapter class for the ApplicationListener interface.
 * @see ApplicationListener
 */
class ApplicationAdapter implements ApplicationListener
{
	/**
	 * Returns true by default.
	 *
	 * @return boolean
	 */
	public boolean applicationShouldTerminate(int exitCode)  {
		// Never vetoes shutdown; subclasses override only the callbacks they need.
		return true;
	}

	public void atExit(int exitCode) {
	}
}
