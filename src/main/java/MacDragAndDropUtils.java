import com.apple.mrj.MRJOSType;
import com.apple.mrj.datatransfer.FlaggedTransferable;
import com.apple.mrj.datatransfer.OSTypeFlavor;
import com.apple.mrj.macos.toolbox.FSSpec;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.io.InputStream;

/**
 * Miscellaneous utility functions used in drag and drop.
 */

public class MacDragAndDropUtils
{
	/**
	 * Convert HFS flavor data supplied as an array of bytes to an HFSFile.
	 *
	 * @param filePath	the HFS flavor data as an array of bytes.
	 * @return			an HFSFile corresponding to the supplied data.
	 */

	public static HFSFile
	hfsToFile(byte [] filePath)
	{
		HFSFlavorStruct hfsFlavorStruct = new HFSFlavorStruct();
		{
			// Only the first getSize() bytes of filePath are read and extra bytes are ignored. An
			// array shorter than getSize() makes arraycopy throw IndexOutOfBoundsException before
			// anything is built.
			System.arraycopy(	filePath, 0, hfsFlavorStruct.getByteArray(), 0,
								hfsFlavorStruct.getSize());
		}

		FSSpec fileSpec = new FSSpec(hfsFlavorStruct.getFileSpec());
		MRJOSType fileType = new MRJOSType(hfsFlavorStruct.getFileType());
		MRJOSType fileCreator = new MRJOSType(hfsFlavorStruct.getFileCreator());

		return new HFSFile(fileSpec.toFile(), fileType, fileCreator);
	}

	/**
	 * Dump the flavors available for the supplied Transferable object
	 * to the standard output stream.
	 *
	 * @param transferable	a Transferable object
	 */

	public static void
	dump(Transferable transferable)
	{
		DataFlavor [] list = transferable.getTransferDataFlavors();

		// Each flavor gets its own try block, so one flavor that fails is printed as [[exception]]
		// and the rest are still dumped.
		for (int i = 0; i < list.length; i++) {
			DataFlavor flavor = null;

			try {
				flavor = list[i];
				System.out.println("         flavor="+flavor.getMimeType());
				Class klass = flavor.getRepresentationClass();

				// An InputStream representation class is not printed, so only other representation
				// classes get a class line.
				if (klass != null && klass != InputStream.class) {
					System.out.println("                class= "+klass.getName());
				}

				if (flavor instanceof com.apple.mrj.datatransfer.OSTypeFlavor) {
					OSTypeFlavor osTypeFlavor = (OSTypeFlavor)flavor;
					MRJOSType osType = osTypeFlavor.getOSType();
					if (osType != null)
					System.out.println("                OSType='"+osType+"'");
				}

				if (transferable instanceof FlaggedTransferable) {
					// The flags are printed without a newline, so the println after this ends the
					// line for every flavor.
					System.out.print(	"                flags= "+
										((FlaggedTransferable)transferable).getDataFlavorFlags(flavor));
				}

				System.out.println();
			} catch (Throwable t) {
				System.out.println("[["+t+"]]");
			}
		}
	}
}
