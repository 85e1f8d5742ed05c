/*
 * Sends local Standard MIDI Files to a device one after another on a worker thread, while a modal
 * progress dialog blocks the calling thread. doModalDownload builds the downloader and start()
 * asks the user to confirm and launches the thread. When the dialog closes, complete() wakes the
 * worker. For each item, run() checks the file, translates it into a temporary file and hands that
 * file to a MidiFileDumpSender watched by a ProgressTracker, then waits on loadLock until
 * complete() or cancel() notifies it. The temporary file is held in a static field shared by all
 * instances and is deleted after the loop.
 */
import java.awt.FileDialog;
import java.awt.Frame;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * setNote and setProgress pass straight through to the progress dialog, and run() is the body of
 * the worker thread started in start().
 */
public class SequenceDownloader implements Runnable, Progressable
{
	//-------------------------------------------------------------------------------------------------------
	//	STATIC MEMBERS
	//-------------------------------------------------------------------------------------------------------

	private static final Frame dummyFrame = new Frame();
	private static Frame parentFrame;

	/**
	 * Static so the static deleteTempFile can reach it; every item reuses the same temp.mid path,
	 * so it names at most one file.
	 */
	private static File tempFile;
	
	//-------------------------------------------------------------------------------------------------------
	//	CLIENT API
	//-------------------------------------------------------------------------------------------------------

	public static void doModalDownload(Frame frame, MidiDevice midiDevice, DownloadItem[] items)
	{
		if (frame == null)
			frame = dummyFrame;

		SequenceDownloader downloader = new SequenceDownloader(midiDevice, items);

		// start() returns false when nothing is selected or the confirmation is cancelled; no
		// worker thread exists then to hide the dialog, so it must not be shown.
		if (!downloader.start())
			return;

		downloader.pd.show();		// this call will block
		// The notify releases the worker if it is still waiting on loadLock, so run() can read the
		// dialog's result for the current item.
		downloader.complete();		// when we get here, progress dialog has closed
	}
	
	//-------------------------------------------------------------------------------------------------------
	//	INSTANCE MEMBERS
	//-------------------------------------------------------------------------------------------------------

	private Object loadLock = new Object();

	private MidiDevice midiDevice;
	private DownloadItem[] items;
	
	private Thread thread;
	/**
	 * Set true just before the thread starts; cleared on a user cancel or a send failure, which
	 * ends the loop before the next item.
	 */
	private boolean runFlag;
	/**
	 * Filled in by start(), so run() depends on start() having run first.
	 */
	private String tempDirPath;
	
	private int count;
	
	private ProgressDialog pd;
	
	//-------------------------------------------------------------------------------------------------------
	//	CONSTRUCTORS
	//-------------------------------------------------------------------------------------------------------
	
	public SequenceDownloader(MidiDevice midiDevice, DownloadItem[] items)
	{
		super();
		this.midiDevice = midiDevice;
		this.items = items;
		// Null items give a count of zero, which start() turns into an alert instead of launching
		// the thread.
		count = (items != null) ? items.length : 0;
		pd = new ProgressDialog(parentFrame,"Making Progress...");
	}

	//-------------------------------------------------------------------------------------------------------
	//	PUBLIC METHODS
	//-------------------------------------------------------------------------------------------------------
	
	public boolean start()
	{
		if (count <= 0) {
			new Alert(parentFrame, "No sequences selected for download.");
			return false;
		}

		// confirmation dialog (because downloading could overwrite items in target)

		Alert alert = new Alert(
				parentFrame, "ConfirmationRequired!",
				"Downloading will overwrite sequences on the target device. Are you sure you want to continue?",
				new String[] {"Cancel", "Download"});
		alert.show();

		if (alert.getResult() == 0)		// 'Cancel' was pressed
			return false;

		// set the temporary directory

		tempDirPath = System.getProperty("java.io.tmpdir");
		// Without a temp folder the temp file goes into the home folder.
		if (tempDirPath == null) {
			String homeDirPath = System.getProperty("user.home");
			String fileSep = System.getProperty("file.separator");
			tempDirPath = homeDirPath + fileSep;
		}
		
		// runFlag must be true before thread.start(), or the loop condition in run() would fail on
		// the first item.
		thread = new Thread(this, "SequenceDownloader");
		runFlag = true;
		thread.start();
		
		return true;
	} 

	public void run()
	{
		int trackerResult;
		DownloadItem item;
		File inFile;
		
		for (int i=0; (i < count) && runFlag; i++)
		{
			item = items[i];
			inFile = item.getFile();
			
			// continueAfterFileError gets the number of items left after this one: with 5 items
			// and a bad file at i = 1 it gets 3 and offers Cancel/Skip, where Skip moves to the
			// next item; for the last item it gets 0, shows only OK, and the loop breaks.
			if (!isValidSMF(inFile)) {
				if (!continueAfterFileError("The item named \"" + inFile.getName() + "\" is not a valid sequence file. ", count - i - 1)) {
					break;
				} else {
					continue;
				}
			}
			
			// translate file to EMF in temporary file
			
			String tempFilePath = new File(tempDirPath, "temp.mid").getPath();
			if (Application.getDebugState())
				System.out.println("tempFilePath: " + tempFilePath);

			InputStream instream = null;
			OutputStream outstream = null;
			
			try {
				instream = new FileInputStream(inFile);
				outstream = new FileOutputStream(new File(tempFilePath));
				SMFToEMFTranslator translator = new SMFToEMFTranslator(instream, outstream);
				translator.process();
				// Each stream is nulled right after it closes, so the catch block closes only the
				// streams that are still open.
				instream.close();
				instream = null;
				outstream.close();
				outstream = null;
			} catch (IOException e) {
				if (instream != null) try { instream.close(); } catch (IOException ex) { };
				if (outstream != null) try { outstream.close(); } catch (IOException ex) { };
				System.err.println(e);
				// The alert's answer is ignored here: a translation error hides the dialog and
				// returns from run() at once, and later items are not sent.
				continueAfterFileError("The item named \"" + inFile.getName() + "\" is not a valid sequence file. ", count - i - 1);
				pd.setVisible(false);
				return;
			}
			
			// create progress dialog and start sending file...
			
			String itemInfoString = item.getIDString();
			System.out.println("downloading item number "+i+" "+itemInfoString+" to target");
			
			// Kept in the static field so deleteTempFile can remove it after the loop ends.
			tempFile = new File(tempFilePath);
			MidiFileDumpSender midiFileDumpSender = new MidiFileDumpSender(
				tempFile, "SMF ", itemInfoString, 0, (int)tempFile.length(),
				midiDevice.getMidiInterpreter(), midiDevice.getMidiOut(), 0, midiDevice.getDevID());

			// Timing starts before the sender so the logged duration includes the whole wait
			// below.
			long timeStart = System.currentTimeMillis();
			midiFileDumpSender.start();
			
			ProgressTracker tracker = new ProgressTracker(this, midiFileDumpSender);

			pd.setMessage("Downloading \"" + inFile.getName() + "\"" + "... (" + (i+1) + " of " + count + ")");

			// Woken by complete() or cancel(). The tracker starts while loadLock is held, so its
			// notification cannot come before the wait. An interrupt is ignored, and the item's
			// results are read in the same way.
			try {
				// The same wake-up covers both completion and cancellation, so the dialog result
				// and the sender status read below are what tell them apart.
				synchronized (loadLock) {
					tracker.start();
					loadLock.wait();		// wait for notification that load has completed
				}
			} catch (InterruptedException ie) { };

			// Milliseconds to minutes: 90000 ms is logged as 1.5.
			double elapsedTime = System.currentTimeMillis() - timeStart;
			double minutes = elapsedTime/60000.0;
			System.out.println("download took "+minutes+" minutes");
			
			int progressResult = pd.getResult();
			System.out.println("progressResult: "+progressResult);

			int dumperStatus = midiFileDumpSender.getStatus();
			System.out.println("dumper status: "+dumperStatus);

			trackerResult = tracker.getResult();
			System.out.println("tracker result: "+trackerResult);

			tracker.stop();
			
			// A user cancel stops the sender and the run without an alert. Any other status short
			// of complete hides the dialog, reports the failure with a remaining count of 0 so
			// only OK is offered, and ends the run.
			if (progressResult == ProgressDialog.USER_CANCELLED) {
				midiFileDumpSender.cancel();
				runFlag = false;
			} else if (dumperStatus != Trackable.kComplete) {
				midiFileDumpSender.stop();
				pd.setVisible(false);
				continueAfterFileError("Download of file \"" + inFile.getName() + "\" failed!", 0);
				runFlag = false;
			}
		}
		
		deleteTempFile();
		pd.setVisible(false);			// hide the progress dialog
	}	
	
	/**
	 * complete() and cancel() do the same thing: each notifies every thread waiting on loadLock.
	 * run() then decides what happened from the dialog's result and the sender's status.
	 */
	public void complete()
	{
		synchronized (loadLock) {
			loadLock.notifyAll();	// wake up the load thread
		}		  
	}

	public void cancel()
	{
		synchronized (loadLock) {
			loadLock.notifyAll();	// wake up the load thread
		}		  
	}
	
	/**
	 * Method from Progressable interface.
	 */
	public void setNote(String note)
	{
		pd.setNote(note);
	}

	/**
	 * Method from Progressable interface.
	 */
	public void setProgress(int percent)
	{
		pd.setProgress(percent);
	}
	
	/**
	 * Lets the user pick one MIDI file. Returns null when the dialog is cancelled or when the
	 * chosen path is not an existing regular file.
	 */
	public static File pickDownloadFile(Frame frame) {
		if (frame == null)
			frame = dummyFrame;
		// pop up dialog; get name of file to download
		
		int mode = FileDialog.LOAD;
		FileDialog fileDialog;
		fileDialog = new FileDialog(frame, "Select a file to download to the target.", mode);
		FileChooserFilter filter = new FileChooserFilter(".smf;.mid;.midi;Midi");
		fileDialog.setFilenameFilter(filter);

		// AWT filename filters are not applied by the Windows file dialog, so the filter's Windows
		// pattern string is put into the file field instead.
		if (Application.isWindowsPlatform()) {
			fileDialog.setFile(filter.getWindowsFilterString());
		}
		fileDialog.show();
		
		if (fileDialog.getFile() == null)
			return null;

		// Directory and file name are joined by plain concatenation, so this relies on the
		// returned directory ending with a separator.
		String pathname =  fileDialog.getDirectory() + fileDialog.getFile();
		File file = new File(pathname);
		
		if (!file.isFile()) {
			System.err.println("invalid file path: "+pathname);
			Alert alert = new Alert("File Selection Error!", "The item selected is not a valid file.");
			return null;
		}
		return file;
	}
	
	//-------------------------------------------------------------------------------------------------------
	//	PRIVATE METHODS
	//-------------------------------------------------------------------------------------------------------
	
	private static boolean continueAfterFileError(String msg, int count) {
		String[] buttons;
		if (count > 0)
			buttons = new String[] { "Cancel", "Skip" };
		else
			buttons = new String[] { "OK" };
		Alert alert = new Alert(
			parentFrame, "Error!", msg, buttons, Alert.DEFAULT_BUTTON_LAST, Alert.ICON_WARNING);
		alert.show();		// this call will block
		// Button index 0 is Cancel when Cancel/Skip is shown and OK when only OK is shown, so both
		// return false; only Skip returns true.
		if (alert.getResult() == 0)
			return false;
		else
			return true;
	}
	
	private static boolean isValidSMF(File file)
	{
		// The SMFInfo is read before canRead is tested; the file counts as valid only when both
		// checks pass.
		SMFInfo smfInfo = SMFInfoReader.getSMFInfo(file);
		return (file.canRead() && smfInfo.isValid());
	}
	
	private static void deleteTempFile() {
		// tempFile is null while no item has been translated yet.
		if (tempFile != null && !Application.getDebugState()) {
			// A failed delete is only logged, and the run still finishes normally.
			if (!tempFile.delete()) 			// delete the temporary file
				System.err.println("unable to delete temp file: "+tempFile);
		}
	}
}
