/*
 * Keeps the user's preferences (mode, start window, theme, MIDI port and device numbers, MIDI file
 * creator and type codes, toolbar visibility and three window bounds) as fields with defaults, and
 * maps them to and from a Properties object under fixed key strings. The constructor hands two
 * title strings to the superclass and then calls getParameters() to load stored values.
 * updateSettingsFromProperties copies properties into the fields, and setProperties copies the
 * fields back out. Each setter stores its value and calls saveParameters() at once, and the bounds
 * getters and setters convert between strings and Rectangle through StringUtils on every call.
 */
import java.awt.Rectangle;
import java.util.Properties;

class UserParameters extends Parameters
{

	// modes
	public static final int MODE_OSD = 0;
	public static final int MODE_ELOADER = 1;

	/**
	 * Starts as MODE_ELOADER; setMode stores any int without checking it against the two mode
	 * constants.
	 */
	private int mode = MODE_ELOADER;
	private String startWindow = "toolbar";
	private String appearance = "system";
	/**
	 * Both ports and devID keep these starting values until a setter or a load replaces them.
	 */
	private int inPort = -1;
	private int outPort = -1;
	private int devID = 0;
	private String midiFileCreator = "ELod";
	private String midiFileType = "Midi";
	/**
	 * Each bounds value is four comma-separated numbers, turned into a Rectangle by
	 * StringUtils.stringToRectangle on every get.
	 */
	private String toolbarBounds = "1,4,200,50";
	private boolean toolbarVisible = true;
	private String downloaderBounds = "300,90,500,365";
	private String browserBounds = "244,4,610,572";

	/**
	 * These are the keys each field is stored under; renaming one means a value saved under the
	 * old key is no longer read.
	 */
	private String modeName = "mode";
	private String startWindowName = "start.window";
	private String appearanceName = "appearance.theme";
	private String inPortName = "midi.port.in";
	private String outPortName = "midi.port.out";
	private String devIDName = "devID";
	private String midiFileCreatorName = "midi.file.creator";
	private String midiFileTypeName = "midi.file.type";
	private String toolbarBoundsName = "toolbar.bounds";
	private String toolbarVisibleName = "toolbar.visible";
	private String downloaderBoundsName = "downloader.bounds";
	private String browserBoundsName = "browser.bounds";

	public UserParameters()
	{
		super("E-Loader Preferences",
				"E-Loader Preferences File");
		// The field initializers have run by this point, so the defaults above are in place when
		// the stored preferences are read.
		getParameters();
	}

	/**
	 * Writes every field into props as a string; ints go through Integer.toString so that
	 * updateSettingsFromProperties can parse them back.
	 */
	protected void setProperties(Properties props)
	{
		props.put(modeName, Integer.toString(mode));
		props.put(startWindowName, startWindow);
		props.put(inPortName, Integer.toString(inPort));
		props.put(outPortName, Integer.toString(outPort));
		props.put(devIDName, Integer.toString(devID));
		props.put(midiFileCreatorName, midiFileCreator);
		props.put(midiFileTypeName, midiFileType);
		props.put(toolbarBoundsName, toolbarBounds);
		// Writes "true" or "false", which Boolean.valueOf reads back on load.
		props.put(toolbarVisibleName, new Boolean(toolbarVisible).toString());
		props.put(downloaderBoundsName, downloaderBounds);
		props.put(browserBoundsName, browserBounds);
		props.put(appearanceName, appearance);
	}

	/**
	 * Fields are assigned in order, and a NumberFormatException stops the rest. For example, if
	 * the inPort value is "x", mode and startWindow take the loaded values, while inPort and every
	 * field after it keep their current values. A missing int key also throws, because
	 * Integer.parseInt(null) raises NumberFormatException. A missing string key sets its field to
	 * null.
	 */
	protected void updateSettingsFromProperties()
	{
		try
		{
			mode = Integer.parseInt(properties.getProperty(modeName));
			startWindow = properties.getProperty(startWindowName);
			inPort = Integer.parseInt(properties.getProperty(inPortName));
			outPort = Integer.parseInt(properties.getProperty(outPortName));
			devID = Integer.parseInt(properties.getProperty(devIDName));
			midiFileCreator = properties.getProperty(midiFileCreatorName);
			midiFileType = properties.getProperty(midiFileTypeName);
			toolbarBounds = properties.getProperty(toolbarBoundsName);
			// A missing value, or any text other than "true" in any letter case, gives false.
			toolbarVisible =
					Boolean.valueOf(properties.getProperty(toolbarVisibleName)).booleanValue();
			downloaderBounds = properties.getProperty(downloaderBoundsName);
			browserBounds = properties.getProperty(browserBoundsName);
			appearance = properties.getProperty(appearanceName);
		}
		catch (NumberFormatException e)
		{
		} // catch exceptions here
		// when the values aren't ints
	}

	void setToolbarVisible(boolean flag)
	{
		toolbarVisible = flag;
		saveParameters();
	}

	boolean getToolbarVisible()
	{
		return toolbarVisible;
	}

	public Rectangle getToolbarBounds()
	{
		return StringUtils.stringToRectangle(toolbarBounds);
	}

	public void setToolbarBounds(Rectangle r)
	{
		toolbarBounds = StringUtils.rectangleToString(r);
		saveParameters();
	}

	public String getAppearance()
	{
		return appearance;
	}

	public void setAppearance(String s)
	{
		appearance = s;
		saveParameters();
	}

	public String getStartWindow()
	{
		return startWindow;
	}

	public void setStartWindow(String s)
	{
		startWindow = s;
		saveParameters();
	}

	public Rectangle getBrowserBounds()
	{
		return StringUtils.stringToRectangle(browserBounds);
	}

	public void setBrowserBounds(Rectangle r)
	{
		browserBounds = StringUtils.rectangleToString(r);
		saveParameters();
	}

	public Rectangle getDownloaderBounds()
	{
		return StringUtils.stringToRectangle(downloaderBounds);
	}

	public void setDownloaderBounds(Rectangle r)
	{
		downloaderBounds = StringUtils.rectangleToString(r);
		saveParameters();
	}

	void setMode(int mode)
	{
		this.mode = mode;
		saveParameters();
	}

	int getMode()
	{
		return mode;
	}

	void setInPort(int port)
	{
		inPort = port;
		saveParameters();
	}

	int getInPort()
	{
		return inPort;
	}

	void setOutPort(int port)
	{
		outPort = port;
		saveParameters();
	}

	int getOutPort()
	{
		return outPort;
	}

	void setDevID(int id)
	{
		devID = id;
		saveParameters();
	}

	int getDevID()
	{
		return devID;
	}

	void setMidiFileCreator(String s)
	{
		midiFileCreator = s;
		saveParameters();
	}

	String getMidiFileCreator()
	{
		return midiFileCreator;
	}

	void setMidiFileType(String s)
	{
		midiFileType = s;
		saveParameters();
	}

	String getMidiFileType()
	{
		return midiFileType;
	}

	/**
	 * Both this and setDefaults write the field values as they are at call time, so defaults come
	 * from the initializers only if no field has changed yet.
	 */
	protected void updatePropertiesFromSettings()
	{
		setProperties(properties);
	}

	protected void setDefaults(Properties props)
	{
		setProperties(props);
	}

	/**
	 * Return the current values as publically viewable string.
	 */
	public String toString()
	{
		// Leaves out devID, the three bounds and toolbar visibility.
		return "[mode=" + mode + "," + "appearance=" + appearance + ","
				+ "startWindow=" + startWindow + "," + "inPort=" + inPort
				+ "," + "outPort=" + outPort + "," + "midiFileCreator=" + midiFileCreator + ","
				+ "midiFileType=" + midiFileType + "]";
	}

}
