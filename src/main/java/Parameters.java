import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Properties;

/**
 * A preferences file in the user's home folder. The constructor reads nothing: a subclass sets its
 * own fields first and then calls getParameters.
 */
abstract class Parameters
{
	protected Properties properties;
	private File file;
	private String header;

	public Parameters(String fileName, String header)
	{
		this.file = new File(System.getProperty("user.home"), fileName);
		this.header = header;
	}

	/**
	 * Keys the file lacks fall back to the defaults from setDefaults.
	 */
	public void getParameters()
	{
		Properties defaults = new Properties();
		setDefaults(defaults);
		properties = new Properties(defaults);
		if (file.exists())
		{
			try
			{
				InputStream in = new FileInputStream(file);
				properties.load(in);
				in.close();
			}
			catch (IOException e)
			{
				System.err.println(e + ": unable to read " + file);
			}
		}
		updateSettingsFromProperties();
	}

	public void saveParameters()
	{
		updatePropertiesFromSettings();
		try
		{
			OutputStream out = new FileOutputStream(file);
			properties.store(out, header);
			out.close();
		}
		catch (IOException e)
		{
			System.err.println(e + ": unable to write " + file);
		}
	}

	public void list(PrintStream out)
	{
		properties.list(out);
	}

	protected abstract void setDefaults(Properties props);

	protected abstract void updateSettingsFromProperties();

	protected abstract void updatePropertiesFromSettings();
}
