import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

abstract class Application
{
	private static final String appStartTime = new Date().toString();

	/**
	 * Set by the constructor before any subclass constructor body runs.
	 */
	private static Application app = null;
	private static Properties appProps = new Properties();
	private static Properties userProps = new Properties();

	private static Vector listeners = new Vector();

	private static int debugLevel;

	static {
		// create and load the default properties
		loadDefaultProperties();
		// load the extra properties (this file is for internal development)
		loadExtraProperties();
		// load the default application properties
		loadAppProperties();
	}


	private ConsoleWindow console;

	protected Application()
	{
		this(null);
	}

	protected Application(String[] args)
	{
		// Assigned first so getInstance() already returns this object while the steps below run.
		app = this;
		// get the application args and store them in the props
		processArguments(args);

		// load paramaters from the config file, if any exists
		loadUserParameters();

		// get the debug level from the properties
		String level = getProperty("debug.level", Integer.toString(0));
		// Command-line -prop values were stored before this, so -prop debug.level=2 overrides the
		// property files. A value that is not an integer throws NumberFormatException here.
		debugLevel = Integer.parseInt(level);

		if (isMacintoshPlatform()) {
			MacEventHandler.init();
		}
	}


	public static Application getInstance() {
		return app;
	}

	/**
	 * Asks all listeners whether the application may terminate and, if none
	 * objects, informs them and exits.
	 *
	 * @param exitCode int
	 */
	public static void exit(int exitCode)
	{
		// inform any ApplicationListeners of imminent shutdown. If one of them
		// returns false from the applicationShouldTerminate() method then cancel
		// the shutdown.
		System.out.println("Application.exit");

		// The first listener returning false stops the loop; listeners after it are not asked and
		// no atExit() call is made.
		for (Enumeration e = listeners.elements(); e.hasMoreElements(); ) {
			ApplicationListener	listener = (ApplicationListener)e.nextElement();

			if (listener.applicationShouldTerminate(exitCode) == false) {
				System.out.println(new StringBuffer("Application termination aborted by ").append(listener).toString());
				return;
			}
		}


		// inform anyone interested that we are terminating
		for (Enumeration e = listeners.elements(); e.hasMoreElements(); ) {
			// Reached only when every listener agreed, so each listener's atExit() runs before the
			// VM exits.
			ApplicationListener	listener = (ApplicationListener)e.nextElement();

			listener.atExit(exitCode);
		}


		System.out.println("Application terminating");
		System.exit(exitCode);
	}


	/**
	 * Subclasses must implement this method to handle action events posted
	 * by other parts of the application.
	 *
	 * @param e ActionEvent
	 */
	public abstract void actionPerformed(ActionEvent e);

	/**
	 * Returns the menu manager.
	 *
	 * Each app should have a menu manager so that we can keep all the menu handling code
	 * in one place. All other parts of the app that require menus should request them from
	 * here.
	 *
	 * @return Returns an instance of a subclass of MenuManager
	 */
	public abstract MenuManager getMenuManager();


	/**
	 * Create a console for this application.
	 *
	 * A console is simply a window that shows textual output from the program. There are modes
	 * to log console output to a file, to display it on a screen, etc.
	 */
	protected void setupConsole()
	{
		String outputDest;
		String errorDest;

		console = new ConsoleWindow();

		// handle the system output
		outputDest = getProperty("console.out.dest", "local");
		// "local" redirects to the console, optionally also logging to console.out.log.name.
		// "native" keeps the current System.out. "none", "null" or "/dev/null" discard output, and
		// anything else is taken as a file path.
		if (outputDest.equals("local"))
		{
			console.redirectStandardOutput();

			String logName = getProperty("console.out.log.name", "none");
			if (!logName.equals("none"))
			{
				try {
					console.openLogFile(logName);
				}
				catch (IOException ex) {
					System.err.println(new StringBuffer("Unable to create system output log file '").append(logName).append("'. ").append(ex.getMessage()).toString());
				}
			}
		}
		else if (outputDest.equals("native"))
		{
			console.redirectStandardOutput(System.out);
		}
		else if (outputDest.equals("none") || outputDest.equals("null") || outputDest.equals("/dev/null"))
		{
			console.redirectStandardOutput(new NullOutputStream("SystemOut"));
		}
		else
		{
			// assume it is a file
			try
			{
				console.redirectStandardOutput(new FileOutputStream(outputDest));
			}
			catch (IOException ex)
			{
				System.err.println(new StringBuffer("Unable to create system output log file '").append(outputDest).append("'. ").append(ex.getMessage()).toString());
			}
		}

		// handle the system error
		errorDest = getProperty("console.err.dest", "local");
		// Standard error takes the same destination values, read from the console.err.*
		// properties.
		if (errorDest.equals("local"))
		{
			console.redirectStandardError();

			String logName = getProperty("console.err.log.name", "none");
			if (!logName.equals("none"))
			{
				try {
					console.openErrLogFile(logName);
				}
				catch (IOException ex) {
					System.err.println(new StringBuffer("Unable to create system error log file '").append(logName).append("'. ").append(ex.getMessage()).toString());
				}
			}
		}
		else if (errorDest.equals("native"))
		{
			console.redirectStandardError(System.err);
		}
		else if (errorDest.equals("none") || errorDest.equals("null") || errorDest.equals("/dev/null"))
		{
			console.redirectStandardError(new NullOutputStream("SystemError"));
		}
		else
		{
			// assume it is a file
			try
			{
				console.redirectStandardError(new FileOutputStream(errorDest));
			}
			catch (IOException ex)
			{
				System.err.println(new StringBuffer("Unable to create system error log file '").append(errorDest).append("'. ").append(ex.getMessage()).toString());
			}
		}
	}


	public void consoleSetVisible(boolean state)
	{
		console.setVisible(state);
	}

	public boolean consoleIsVisible()
	{
		return console.isVisible();
	}

	public boolean consoleIsFrontmost()
	{
		return console.isFrontmost();
	}

	public void consoleToFront() {
		console.toFront();
	}


	public static boolean getDebugState() {
		return (debugLevel != 0);
	}

	public String getStartTime() {
		return appStartTime;
	}

	public static String getVersionString() {
		return getProperty("app.version.string");
	}



	public static boolean isMacintoshPlatform()
	{
		// Accepts both the "MacOS" and "Mac OS" spellings of os.name.
		return (System.getProperty("os.name").startsWith("MacOS") || System.getProperty("os.name").startsWith("Mac OS"));
	}

	public static boolean isMacintoshXPlatform()
	{
		int ver = versionAsBCD(System.getProperty("os.version"));
		// version 10.0.0 or later
		return isMacintoshPlatform() && (ver >= 0x0A0000);
	}

	public static boolean isWindowsPlatform()
	{
		return System.getProperty("os.name").startsWith("Win");
	}

	public static boolean isWindows2000Platform()
	{
		String osName =  System.getProperty("os.name");
		// Matches by substring, so any Windows name containing "2000" qualifies.
		return osName.startsWith("Win") && (osName.indexOf("2000") != -1);
	}

	public static boolean isWindowsNTPlatform()
	{
		String osName =  System.getProperty("os.name");
		return osName.startsWith("Win") && (osName.indexOf("NT") != -1);
	}

	public static boolean isWindows95Platform()
	{
		String osName =  System.getProperty("os.name");
		return osName.startsWith("Win") && (osName.indexOf("95") != -1);
	}

	public static boolean isWindows98Platform()
	{
		String osName =  System.getProperty("os.name");
		return osName.startsWith("Win") && (osName.indexOf("98") != -1);
	}

	public static boolean isMicrosoftVM()
	{
		return System.getProperty("java.vendor").startsWith("Microsoft");
	}

	public static boolean isSunVM()
	{
		return System.getProperty("java.vendor").startsWith("Sun");
	}

	/**
	 * Packs a dotted version string into an int, one byte per part
	 * (major << 16 | minor << 8 | micro).
	 *
	 * @param vstr String
	 * @return int
	 */
	public static int versionAsBCD(String vstr)
	{
		// "10.4.11" gives 10 << 16 | 4 << 8 | 11 = 0x0A040B. A part above 255 spills into the next
		// field, and a missing part counts as 0.
		StringTokenizer st = new StringTokenizer(vstr, ".");
		int count = 0;
		int part1 = 0;
		int part2 = 0;
		int part3 = 0;

		// iterate over the tokens (bytes)
		while (st.hasMoreElements())
		{
			String token = StringUtils.digitsOnly(st.nextToken());

			if (count == 0) {
				part1 = Integer.parseInt(token);
			} else if (count == 1) {
				part2 = Integer.parseInt(token);
			} else if (count == 2) {
				part3 = Integer.parseInt(token);
			} else {
				// Parts beyond the third are reported and otherwise ignored.
				System.err.println(new StringBuffer("unexpected format for version string: ").append(vstr).toString());
			}

			count++;
		}

		part1 = part1 << 16;
		part2 = part2 << 8;

		return part1 | part2 | part3;
	}


	/**
	 * Loads the default properties and installs them as the defaults of appProps.
	 */
	private static void loadDefaultProperties()
	{
		// The static block runs this first: it replaces appProps, so anything loaded before it
		// would be lost. extra.properties and then application.properties load on top, so a key in
		// a later file overrides the same key in an earlier one. The defaults apply only to keys
		// that neither file sets.
		Properties defaultProps = new Properties();

		InputStream in = ClassLoader.getSystemResourceAsStream("properties/default.properties");
		if (in != null)
		{
			try
			{
				// load the properties file
				defaultProps.load(in);
				in.close();
			}
			catch (IOException ex) {
				System.err.println(new StringBuffer().append(ex).append(": unable to load default.properties.").toString());
			}
		}
		else
		{
			// the console isn't set up yet, so report directly
			System.err.println("default.properties file not found.");
		}

		// then use these props as defaults
		// The defaults are consulted by getProperty() and not copied into appProps. A missing or
		// unreadable file still leaves an empty set of defaults in place.
		appProps = new Properties(defaultProps);

	}


	/**
	 * Loads the extra properties into the appProps props file. The extra properties file
	 * contains propertities that are nice for development.
	 */
	private static void loadExtraProperties()
	{
		FileInputStream is = null;

		try {
			is = new FileInputStream("extra.properties");
			appProps.load(is);
			is.close();
			System.out.println("extra.properties loaded");
		} catch (FileNotFoundException ex) {
		} catch (IOException ex) {
			System.err.println(new StringBuffer().append(ex).append(": unable to load extra.properties.").toString());
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException ex1) {
				}
				is = null;
			}
		}
	}

	/**
	 * Loads the internal default application properties props and stores them in the appProps
	 */
	private static void loadAppProperties()
	{
		try {
			// loade the application properties
			InputStream in = ClassLoader.getSystemResourceAsStream("properties/application.properties");
			if (in != null) {
				appProps.load(in);
				in.close();
			} else {
				System.err.println("application.properties not found.");
			}
		} catch (IOException ex) {
			System.err.println(new StringBuffer().append(ex).append(": unable to load application.properties.").toString());
		}
	}

	/**
	 * Loads user parameters from the config file.
	 */
	protected abstract void loadUserParameters();


	/**
	 * Returns an instance of the class that acts as a container for the user parameters
	 * as defined in the configuration file. Subclasses must override this method to return
	 * whatever class they use to access the configuration parameters.
	 */
	public abstract UserParameters getUserParameters();


	/**
	 * Returns a property
	 *
	 * @param name String
	 * @return String
	 */
	static String getProperty(String name) {
		// Returns null when neither appProps nor its defaults hold the key.
		return appProps.getProperty(name);
	}

	/**
	 * Returns a property.
	 *
	 * @param name String
	 * @param defaultValue String
	 * @return String
	 */
	static String getProperty(String name, String defaultValue) {
		return appProps.getProperty(name, defaultValue);
	}

	/**
	 * Returns a property as a boolean value.
	 *
	 * @param name String
	 * @return boolean
	 */
	static boolean getPropertyAsBoolean(String name)
	{
		String value = appProps.getProperty(name);

		// Only "true", in any letter case, counts; a missing key or any other text gives false.
		if (value != null && value.equalsIgnoreCase("true"))
			return true;

		return false;
	}

	/**
	 * Adds a property given as a "name=value" string.
	 *
	 */
	protected static void setProperty(String props)
	{
		// Splits at the first '=', so "a=b=c" sets a to "b=c". The i > 0 test also rejects an
		// empty name such as "=x".
		int i = props.indexOf("=");
		if (i > 0) {
			setProperty(props.substring(0, i), props.substring(i + 1, props.length()));
		}
		else
			System.err.println("error passing properties string. No '=' found.");
	}

	/**
	 * Adds a given property.
	 *
	 * @param name String
	 * @param value String
	 */
	protected static void setProperty(String name, String value) {
		appProps.put(name, value);
	}

	/**
	 * Returns the application properties. The property list is NOT copied, so
	 * modifying it modifies the application properties as well.
	 */
	protected static Properties getProperties() {
		return appProps;
	}


	/**
	 * Process the comand line arguments and store them in the global prpos object.
	 *
	 * @param args String[]
	 */
	private void processArguments(String[] args)
	{
		// store all the args in the global properties file
		if ((args != null) && (args.length > 0))
		{
			// The raw arguments are stored joined by single spaces before any is interpreted, e.g.
			// {"-prop", "a=1"} gives "-prop a=1".
			StringBuffer pbuf = new StringBuffer();
			for (int i = 0; i < args.length; i++) {
				pbuf.append(args[i]);
				if (i < args.length - 1)
					pbuf.append(" ");
			}
			setProperty("application.args", pbuf.toString());
		}

		if (args == null || args.length <= 0) {
			return;
		}

		try {
			int n = args.length;

			for (int i = 0; i < n; i++)
			{
				String argName = args[i];

				// is this argument recognized?
				if (argName.equals("-prop"))
				{
					// -prop consumes the following argument. If it is the last argument, the index
					// runs past the array and the catch below prints the exception; any exception
					// ends processing of the remaining arguments.
					setProperty(args[++i]);
				}
				else
					System.err.println(new StringBuffer("unrecognized command line option: ").append(argName).toString());

			}
		}
		catch (Exception ex) {
			System.err.println(ex);
		}
	}


	// apple events handling
	// ---------------------------------------------------------

	protected void handleOpenFile(File fp)
	{
		// if a subclass wants outside files to cause some action then it should override this method
	}

	protected void handlePrintFile(File fp)
	{
		// if a subclass wants to handle print files, override this method
	}

	protected void handleAbout() {
		// if a subclass wants to handle an about request, override this method
	}

	/**
	 * Listeners can still veto this, in which case exit() returns and the application keeps
	 * running.
	 */
	protected void handleQuit() {
		// if a subclass wants to handle additional cleanup, override this method
		exit(0);
	}

	protected void handleHelp() {
		// if a subclass wants to handle help inquiries, override this method
	}


	/**
	 * Adds a listener to the application.
	 *
	 * @param l ApplicationListener
	 */
	public static void addListener(ApplicationListener l) {
		// Inserting at the front means the most recently added listener is asked first in exit().
		listeners.insertElementAt(l, 0);
	}

	/**
	 * Removes a listener from the application.
	 *
	 * @param l ApplicationListener
	 */
	public static void removeListener(ApplicationListener l) {
		listeners.removeElement(l);
	}
}
