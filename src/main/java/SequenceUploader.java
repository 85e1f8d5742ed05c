/*
 * Receives sequences from a MIDI device into local .mid files, one item at a time on a worker
 * thread, while a modal progress dialog blocks the caller. doModalUpload sets the owner frame.
 * init() then rejects items whose names were not loaded and asks for a destination: a save-as name
 * for a single item or a folder for several. run() names each file from the item's prefix and
 * name, replaces characters illegal on the platform, and lets a MidiFileDumpRequester write into
 * it while a ProgressTracker reports progress. The worker waits on loadLock until notified, then
 * deletes the partial file on cancel or failure.
 */
import java.awt.FileDialog;
import java.awt.Frame;
import java.io.File;
import java.io.IOException;

class SequenceUploader implements Runnable, Progressable
{
	//-------------------------------------------------------------------------------------------------------
	//	STATIC MEMBERS
	//-------------------------------------------------------------------------------------------------------

	private static final Frame dummyFrame = new Frame();
	/**
	 * Mac uses only the colon; other platforms use the Windows reserved set. Each matching
	 * character in a file name becomes subChar, so "A/B:C" becomes "A_B_C" on Windows.
	 */
	private static final String illegalChars =
				Application.isMacintoshPlatform()
				? ":"
				: "\\/:*?\"<>|";			// set of illegal file name characters (Mac set, otherwise Windows set)
	private final static char subChar = '_';
	
	//-------------------------------------------------------------------------------------------------------
	//	CLIENT API
	//-------------------------------------------------------------------------------------------------------
	
	public static void doModalUpload(MidiDevice midiDevice, UploadItem[] items)
	{
		doModalUpload(null, midiDevice, items);
	}
	
	public static void doModalUpload(Frame frame, MidiDevice midiDevice, UploadItem[] items)
	{
		SequenceUploader uploader = new SequenceUploader( midiDevice, items );
		// Assigned after construction but before init(), so the alerts and file dialogs shown by
		// init() get a non-null owner.
		uploader.parentFrame = (frame != null) ? frame : dummyFrame;
		
		// init() returns false when nothing is selected, a name was not loaded, a dialog is
		// cancelled or overwriting is declined; no thread is started then.
		if (!uploader.init())
			return;
		
		uploader.start();				// start update thread
		uploader.pd.show();				// this call will block
		uploader.complete();			// when we get here, progress dialog has closed
	}
	
	//-------------------------------------------------------------------------------------------------------
	//	INSTANCE MEMBERS
	//-------------------------------------------------------------------------------------------------------

	private Object loadLock = new Object();
	/**
	 * Gates the per-item log lines in run(); the total time at the end is printed regardless.
	 */
	private boolean DEBUG = false;

	private Frame parentFrame;
	private MidiDevice midiDevice;
	private UploadItem[] items;
	
	private Thread thread;
	private boolean runFlag;
	/**
	 * For one item this comes from the save-as dialog; for several, run() rebuilds it per item
	 * inside saveDir.
	 */
	private File saveFile;
	private File saveDir;
	
	private int count;
	
	private ProgressDialog pd;
	private ProgressTracker tracker;
	private MidiFileDumpRequester getter;

	//-------------------------------------------------------------------------------------------------------
	//	CONSTRUCTORS
	//-------------------------------------------------------------------------------------------------------
	
	public SequenceUploader( MidiDevice midiDevice, UploadItem[] items )
	{
		super();
		this.midiDevice = midiDevice;
		this.items = items;
		count = items.length;
		pd = new ProgressDialog(parentFrame,"Making Progress...");
	}

	//-------------------------------------------------------------------------------------------------------
	//	PUBLIC METHODS
	//-------------------------------------------------------------------------------------------------------
	
	public boolean init()
	{
		if (count <= 0) {
			new Alert("No sequences selected for upload.");
			return false;
		}
		
		for (int i=0; i < count; i++) {
			String name = items[i].getName();
			// These placeholder names mark items whose names never arrived, and a single such item
			// blocks the whole upload.
			if (name.equals("<not loaded>") || name.equals("<not received>")) {
				(new Alert(
					parentFrame, "Error!",
					"Some of the items selected for upload indicate their names were not successfully loaded. You must refresh the names before proceeding.",
					new String[] {"OK"}, 0, Alert.ICON_STOP)).show();
				return false;
			}
		}
		
		if (count != 1) {
			saveDir = chooseDirectory(parentFrame);
		} else {
			SequenceItem item = items[0];
			// The default name is prefix + name + ".mid": pattern item 64 named "Dream House"
			// gives "P.0.064-Dream House.mid", since the prefix shows item / 128 as the bank and
			// item % 128 padded to three digits.
			saveFile = saveAs(parentFrame, item.getFilePrefix() + item.getName() + ".mid");
			if (saveFile == null)
				return false;
			// saveDir is taken from the chosen file so that the null check below covers both
			// paths.
			saveDir = new File(saveFile.getParent());
		}
		
		if (saveDir == null)
			return false;
			
		// The first item name already present in the folder triggers one question for every item;
		// either answer returns at once, so later names are not checked.
		if (count != 1) {
			String[] fileNames = saveDir.list();
			SequenceItem item;
			String itemFileName;
			for (int i=0; i < items.length; i++) {
				item = items[i];
				itemFileName = item.getFilePrefix() + item.getName() + ".mid";  
				for (int j=0; j < fileNames.length; j++) {
					if (itemFileName.equals(fileNames[j])) {
						Alert alert = new Alert(
							parentFrame, "Confirmation Required",
							"Some items in this location have the same names as items you are "+
							"uploading. Do you want to replace them with the ones you are uploading?",
							new String[] {"Cancel", "OK"}, 0, Alert.ICON_WARNING);
						alert.show();

						if (alert.getResult() == 0)		// A 'Cancel' was pressed
							return false;
						else
							return true;				// overwrite the existing files
					}
				}
			}
		}
		
		return true;
	}
	
	public void start()
	{
		thread = new Thread(this, "SequenceUploader");
		runFlag = true;
		thread.start();
	}
	
	public void run()
	{
		long timeStart = System.currentTimeMillis();
		
		for (int i=0; (i < count) && runFlag; i++) {
			SequenceItem item = items[i];
			int trackerResult;
			// With one item, saveFile already holds the save-as choice and is kept as is.
			if (count > 1) {
				saveFile = new File(saveDir, item.getFilePrefix() + item.getName() + ".mid");
			}
			
			if (saveDir == null || saveFile == null)
				continue;
			
			// Sanitizing also runs in the single-item case, where the user may have typed a
			// reserved character into the dialog.
			saveFile = new File(saveDir, StringUtils.replaceChars(saveFile.getName(), illegalChars, subChar));

			String itemIDString = item.getIDString();
			if (DEBUG) {
				System.out.println("getting "+itemIDString+" saveFile: "+saveFile);
			}

			try {
				// Constructing the requester can throw IOException; uploadFailed clears runFlag,
				// so the continue leaves the loop.
				getter = new MidiFileDumpRequester(
					midiDevice.getMidiInterpreter(), midiDevice.getMidiOut(), midiDevice.getDevID(), 0,
					"SMF ", itemIDString, saveFile);
			}
			catch (IOException e) {
				System.err.println(e);
				uploadFailed(item);
				continue;
			}
			
			tracker = new ProgressTracker(this, getter);
			pd.setMessage("Uploading \"" + item.getName() + "\" ... (" + (i+1) + " of " + count + ")");
			long timeStart1 = System.currentTimeMillis();
			getter.start();
			
			// The tracker starts while loadLock is held, so its notification cannot come before the
			// wait.
			try {
				// The wait ends for completion and cancellation alike; the dialog result and the
				// requester status read below tell them apart.
				synchronized (loadLock) {
					tracker.start();
					loadLock.wait();		// wait for notification that load has completed
				}
			}
			catch (InterruptedException ie) { };
	
			double elapsedTime = System.currentTimeMillis() - timeStart1;
			double minutes = elapsedTime/60000.0;
			if (DEBUG) {
				System.out.println("upload took "+minutes+" minutes");
			}
			
			int progressResult = pd.getResult();
			if (DEBUG) {
				System.out.println("progressResult: "+progressResult);
			}
			
			int getterStatus = getter.getStatus();
			if (DEBUG) {
				System.out.println("getter status: "+getterStatus);
			}
			
			trackerResult = tracker.getResult();
			if (DEBUG) {
				System.out.println("tracker result: "+trackerResult);
			}
			
			tracker.stop();
			
			// A user cancel deletes the partial file and ends the run without an alert. Any other
			// status short of complete deletes it, reports the failure and ends the run through
			// uploadFailed.
			if (progressResult == ProgressDialog.USER_CANCELLED) {
				getter.cancel();
				saveFile.delete();
				runFlag = false;
			} else if (getterStatus != Trackable.kComplete) {
				getter.stop();
				saveFile.delete();
				uploadFailed(item);
			}
		}
		
		// Measured from before the first item, so it covers every item and its waits: 150000 ms
		// prints 2.5.
		double elapsedTime = System.currentTimeMillis() - timeStart;
		double minutes = elapsedTime/60000.0;
		System.out.println("entire upload took "+minutes+" minutes");
		
		pd.setVisible(false);				// hide the progress dialog
	}
	
	
	/**
	 * Hides the progress dialog, tells the user that the item's upload failed and ends the run after
	 * this item.
	 */
	private void uploadFailed(SequenceItem item)
	{
		pd.setVisible(false);
		(new Alert(
			parentFrame, "Error!", "Upload of file \"" + item.getName() + "\" failed!",
			new String[] {"OK"}, 0, Alert.ICON_STOP)).show();
		runFlag = false;
	}
	
	/**
	 * complete() and cancel() do the same thing: each notifies every thread waiting on loadLock so
	 * run() can read the outcome.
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
	
	//-------------------------------------------------------------------------------------------------------
	//	PRIVATE METHODS
	//-------------------------------------------------------------------------------------------------------
	
	private static File chooseDirectory(Frame parent) {
		// Returns the folder the dialog was left in, or null when the dialog reports no directory.
		int mode = FileDialog.SAVE;
		if (Application.isMacintoshPlatform()) {
			mode = 4;	// platform-specific dialog mode on Mac
		}
		FileDialog chooser;
		chooser = new FileDialog(parent, "Choose a folder to save the uploaded files:", mode);
		
		// Only the dialog's directory is used, so outside Mac the file field holds an instruction
		// telling the user to navigate into the folder.
		if (!Application.isMacintoshPlatform())
			chooser.setFile("select inside the destination folder");	// the user selects a folder by navigating into it
		
		// pop up dialog; get name of file to use
		chooser.show();             //   (blocks until user chooses path)
		
		String dirname = chooser.getDirectory();
		if (dirname == null)
			return null;
		
		return new File(dirname);
	}

	private static File saveAs(Frame parent, String defaultFileName) {
		
		// The suggested name is made legal before it is shown; run() sanitizes the user's final
		// choice again.
		defaultFileName = StringUtils.replaceChars(defaultFileName, illegalChars, subChar);
		
		// pop up dialog; get name of file to use
		FileDialog fileDialog = new FileDialog(parent, "Save the file as:", FileDialog.SAVE);
		fileDialog.setFile(defaultFileName);
		fileDialog.show();             //   (blocks until user chooses filename)

		// check whether Cancel pressed
		String filename = fileDialog.getFile();
		// A null file name means the dialog was cancelled.
		if (filename == null) {
			return null;
		}
		return new java.io.File(fileDialog.getDirectory(), filename);
	}



}
