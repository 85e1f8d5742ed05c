/**
* An interface for tracking slow operations.
*/

public interface Trackable
	{
	/**
	 * Status codes getStatus returns, from not initialized through complete, aborted or errored.
	 */
	int kNotInited					= 0;
	int kInited							= 1;
	int kProgressing				= 2;
	int kComplete						= 3;
	int kAborted						= 4;
	int kErrored						= 5;

	void start();
	void stop();

	int getStatus();

	int getProgress();
	int getValue();
	int getMax();
	}
