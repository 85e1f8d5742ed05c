import com.apple.mrj.MRJFileUtils;
import com.apple.mrj.MRJOSType;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Miscellaneous file utility methods specific to Mac OS.
 */

public class MacFileUtils
{
	/**
	 * Set the default file type and creator properties for a Java application.
	 *
	 * @param	fileType	a four character string
	 * @param	fileCreator	a four character string
	 */

	public static void
	setDefaultFileTypeAndCreator(String fileType, String fileCreator)
	{
		MRJFileUtils.setDefaultFileType(new MRJOSType(fileType));
		MRJFileUtils.setDefaultFileCreator(new MRJOSType(fileCreator));
	}

	/**
	 * Set the default file type that is specified as a File property by a Java application.
	 *
	 * @param	fileType	a four character string
	 */

	public static void
	setDefaultFileType(String fileType)
	{
		MRJFileUtils.setDefaultFileType(new MRJOSType(fileType));
	}

	/**
	 * Set the default file creator that is specified as a File property by a Java application.
	 *
	 * @param	fileCreator	a four character string
	 */

	public static void
	setDefaultFileCreator(String fileCreator)
	{
		MRJFileUtils.setDefaultFileCreator(new MRJOSType(fileCreator));
	}

	/**
	 * Set the file type and creator of the supplied file.
	 *
	 * @param	file		a File object
	 * @param	fileType	a four character string
	 * @param	fileCreator	a four character string
	 */

	public static void
	setFileTypeAndCreator(File file, String fileType, String fileCreator)
	{
		// The failure is only printed to standard error and not rethrown, so the caller cannot
		// tell whether the type and creator were set. The other setters behave the same way.
		try {
			MRJFileUtils.setFileTypeAndCreator(	file, new MRJOSType(fileType),
												new MRJOSType(fileCreator));
		} catch (Exception e) {
			System.err.println("Couldn't set the file type and creator: "+e);
		}
	}

	/**
	 * Set the file type of the supplied file.
	 *
	 * @param	file		a File object
	 * @param	fileType	a four character string
	 */

	public static void
	setFileType(File file, String fileType)
	{
		try {
			MRJFileUtils.setFileType(file, new MRJOSType(fileType));
		} catch (Exception e) {
			System.err.println("Couldn't set the file type: "+e);
		}
	}

	/**
	 * Set the file creator of the supplied file.
	 *
	 * @param	file		a File object
	 * @param	fileCreator	a four character string
	 */

	public static void
	setFileCreator(File file, String fileCreator)
	{
		try {
			MRJFileUtils.setFileCreator(file, new MRJOSType(fileCreator));
		} catch (Exception e) {
			System.err.println("Couldn't set the file creator: "+e);
		}
	}

	/**
	 * Get the file type of the supplied file.
	 *
	 * @param	file	a File object
	 * @return			a four character string
	 */

	public static String
	getFileType(File file)
	{
		// On an IOException this prints the error and returns "????" instead of throwing. Other
		// exceptions still reach the caller.
		try {
			return MRJFileUtils.getFileType(file).toString();
		} catch (IOException e) {
			System.err.println(e);
		}
		return "????";
	}

	/**
	 * Get the file creator of the supplied file.
	 *
	 * @param	file	a File object
	 * @return			a four character string
	 */

	public static String
	getFileCreator(File file)
	{
		try {
			return MRJFileUtils.getFileCreator(file).toString();
		} catch (IOException e) {
			System.err.println(e);
		}
		return "????";
	}

	/**
	 * Get a File object corresponding to the Desktop.
	 *
	 * @return	a File object, or null if the folder isn't found
	 */

	public static File
	getDesktop()
	{
		// A FileNotFoundException is swallowed here, so the result stays null when the Desktop
		// folder is not found.
		File desktop = null;
		try {
			desktop = MRJFileUtils.findFolder(MRJFileUtils.kDesktopFolderType);
		} catch (FileNotFoundException e) {
		}

		return desktop;
	}

	/**
	 * Get a File object corresponding to an application.
	 *
	 * @param	creator a four character string
	 * @return			a File object
	 */

	public static File
	getApplication(String creator)
	throws FileNotFoundException
	{
		// Unlike getDesktop, a lookup that finds nothing is not caught here. It reaches the caller
		// as FileNotFoundException.
		return MRJFileUtils.findApplication(new MRJOSType(creator));
	}
}
