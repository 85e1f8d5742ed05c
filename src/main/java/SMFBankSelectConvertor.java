/*
 * Runs an input stream through SMFFilter with a callback around an SMFProgChangeConvertorWriter on
 * the output, given old and new MSB values. pickAndConvert asks the user for a file, then converts
 * it with values 7 and 14 into a file named "out." plus the original name in the working
 * directory. pickFile returns the chosen regular file, or null when the user cancels or picks
 * something else.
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
 * Simple class to demonstrate using SMFFilter.
 */
public class SMFBankSelectConvertor extends SMFFilter {

    private static final Frame dummyFrame= new Frame();

    public SMFBankSelectConvertor(InputStream in, OutputStream out,
	int oldMSB,
	int newMSB) {
	super(in, new SMFFilterCallback(
	  new SMFProgChangeConvertorWriter(out, oldMSB,
	    newMSB)));
    }

    public static void pickAndConvert() {
	// A null owner makes pickFile use the shared hidden frame.
	File f = pickFile(null);
	if(f==null) return;

	FileInputStream in = null;
	FileOutputStream out = null;
	try {
	    in = new FileInputStream(f);
	    out = new FileOutputStream("out."+f.getName());
	    (new SMFBankSelectConvertor(in, out, 7, 14)).process();
	}
	catch (IOException e) {
	    System.err.println(e);
	}

	finally {
	    // Closes whichever streams were opened, whether or not processing threw.
	    try {
		if(in !=null) in.close();
		if(out!=null) out.close();
	    }
	    catch(IOException e) { System.err.println(e); }
	}
    }

    public static File pickFile(Frame owner) {
	if(owner==null) owner = dummyFrame;

	FileDialog fd = new FileDialog(owner,
	  "Select a file to convert.");
	// FilenameFilter is ignored by FileDialog on Windows, so there the filter is also set as the
	// initial file pattern.
	FileChooserFilter filter = new FileChooserFilter(
	  ".smf;.mid;.midi;Midi");
	fd.setFilenameFilter(filter);
	if(Application.isWindowsPlatform())
	    fd.setFile(filter.getWindowsFilterString());

	// The FileDialog is modal, so this blocks until the user picks or cancels.
	fd.show();

	// A null file name means the user cancelled.
	if(fd.getFile() == null)
	    return null;
	else {
	    String fileName = fd.getDirectory() + fd.getFile();
	    File f = new File(fileName);
	    // Rejects directories and missing paths with an alert.
	    if(!f.isFile()) {
		System.err.println("invalid file path: "+fileName);
		new Alert("File Selection Error!",
		  "The item selected is not a valid file.");
		return null;
	    }
	    return f;
	}
    }
}
