import java.io.File;
import java.io.FilenameFilter;
import java.util.StringTokenizer;

// A filename filter.
// File types are specified as a comma- or semicolon-separated
// list of identifiers. They are matched as filename extensions;
// if the platform we're running on is Macintosh, they are also
// matched against the Mac file type. A wildcard (".*") matches
// any file on any platform.
class FileChooserFilter implements FilenameFilter
{
  String[] extensions;
	boolean isMac = Application.isMacintoshPlatform();

  public FileChooserFilter(String fileTypes)
  {
    int count = 0;
    // Tokens are kept as given, not trimmed, so "a, b" yields " b" with a leading space.
    StringTokenizer tokenizer = new StringTokenizer(fileTypes, ",;");
    extensions = new String[tokenizer.countTokens()];

    while (tokenizer.hasMoreTokens())
    {
      String ext = tokenizer.nextToken();
      extensions[count++] = ext;
    }
  }

  public boolean accept(File path, String name)
  {
		// An empty spec such as "" gives no tokens and accepts every file.
		if (extensions.length == 0)		
		{
			// No filter spec'd, accept all files
			return true;
		}
		else
		{
			File file = new File(path, name);
			
			for (int i = 0; i < extensions.length; i++)
			{
				if (extensions[i].equals(".*")) {		
					return true;
				}
				
				// The Mac file type is compared case-sensitively; the extension check below
				// ignores case.
				if (isMac && MacFileUtils.getFileType(file).equals(extensions[i]))
					return true;
					
				if (name.toLowerCase().endsWith(extensions[i].toLowerCase()))
					return true;
			}
			
			return false;
		}
	}
	
	/**
	 * E.g. ".txt;.doc" gives "*.txt;*.doc;", and no tokens gives "*.*".
	 */
	public String getWindowsFilterString()
	{
  	if (extensions.length == 0)
  		return "*.*";
  	else
		{
    	String result = "";
    	for (int i = 0; i < extensions.length; i++)
      	result += "*" + extensions[i] + ";";
    	return result;
		}
	}
}
