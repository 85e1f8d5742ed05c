/*
 * Builds a download entry for a MIDI file. It takes the type, the packed bank/slot item and the
 * name from a file name starting with P. or S. first, else from the EMF info read from the file,
 * else from defaults. getFileInfo screens files by extension or, on Mac, by file type and returns
 * null for anything it rejects. makeDownloadItem returns null for items that fail isValid.
 */
import java.io.File;
import java.util.StringTokenizer;

class DownloadItem extends SequenceItem {
  private File file;

  public DownloadItem(File file) {
    this.file = file;

    EMFInfo info = getFileInfo(file);
    if (info == null) {
      // No setter runs for a rejected file, so the fields keep whatever SequenceItem gives them.
      return;
    }

    String fileName = file.getName();

    if (fileName.startsWith("P.") || fileName.startsWith("p.") || 
        fileName.startsWith("S.") || fileName.startsWith("s.")) {
      // parse file name for SEQ type
      StringTokenizer st = new StringTokenizer(fileName, ".-", false);
      String type_s = st.nextToken();
      if (type_s.charAt(0) == 'p' || type_s.charAt(0) == 'P') {
        setType(PATTERN);
      } else {
        setType(SONG);
      }

      // For "P.1-5-My.Pat.mid" the tokens are P, 1 and 5, so the item is 1 * 128 + 5 = 133.
      setItem(Integer.parseInt(st.nextToken()) * 128 + Integer.parseInt(st.nextToken()));

      StringBuffer sb = new StringBuffer(256);
      int n_token = 0;
      while (true) {
        // Switching the delimiter to "." alone keeps hyphens inside the name. In the example, the
        // first token here is "-My", stripped to "My"; then "Pat" is added and the final "mid"
        // extension is dropped, giving "My.Pat".
        String tok = st.nextToken(".");
        if (n_token++ == 0) { // strip leading - or .
          sb = sb.append(tok.substring(1, tok.length()));
        } else {
          sb = sb.append(tok);
        }
        if (st.countTokens() <= 1) {
          break;
        }
        sb = sb.append(".");
      }
      setName(sb.toString());
    } else if (info.getType() == -1) {
      // we didn't find valid info -- use defaults
      setType(PATTERN);
      setRomID(0);
      setItem(0);
      
      StringBuffer sb = new StringBuffer(256);
      StringTokenizer st = new StringTokenizer(fileName, ".", false);
      // Joins all but the last dot-separated token, so "foo.bar.mid" becomes "foo.bar".
      while (true) {
        String tok = st.nextToken();
        sb = sb.append(tok);
        if (st.countTokens() <= 1) {
          break;
        }
        sb = sb.append(".");
      }
      setName(sb.toString());
    } else {
      // use data from file info
      setType(info.getType());
      setRomID(info.getRomID());
      setItem(info.getItem());
      setName(info.getName());  
    }
  }

  public File getFile() {
    return file;
  }
  
  public long getSize() {
    return file.length();
  }

  public String getUserString() {
    String typeString;
    if (type == PATTERN) {
      typeString = "Pattern";
    } else if (type == SONG) {
      typeString = "Song";
    } else {
      typeString = "<invalid type>";
    }
    return new StringBuffer()
      .append(file.getName()).append(" -> ")
        .append(typeString)
          .append(" bank: ")
            .append(getBank())
              .append("  item: ")
                .append(getIndex())
                  .append("  name: ").append("\"").append(name).append("\"")
                    .toString();
  }
  
  public static DownloadItem makeDownloadItem(File file) {
    DownloadItem item = new DownloadItem(file);
    if (!item.isValid()) {
      return null;
    }
    return item;
  }

  public static EMFInfo getFileInfo(File file) {
    if (file == null || !file.isFile() || !file.canRead()) {
      System.err.println("bad file passed to getFileInfo: " + file);
      return null;
    }
    String fileName = file.getName();
    // Extension match ignores case; on other platforms a name without one of these three endings
    // is rejected.
    if (fileName.toLowerCase().endsWith(".mid") || fileName.toLowerCase().endsWith(".midi")
        || fileName.toLowerCase().endsWith(".smf")) {
      // OK.
    } else {
      if (!Application.isMacintoshPlatform()) {
        return null;
      }
      // for Mac, check file types
      String os9type = MacFileUtils.getFileType(file);
      if (!os9type.equals("Midi")) {
        return null;
      }
    }

    // grab all the info we can
    EMFInfo info = EMFInfoReader.getEMFInfo(file);
    if ((info == null) || (info.isValid() == false)) {
      System.err.println("file is not a valid SMF file: " + file);
      return null; // invalid file
    }

    return info;
  }
}
