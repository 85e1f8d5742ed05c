// Stand-in for the Mac OS runtime's data translation helpers, which no registry serves.
package com.apple.mrj.datatransfer;

import java.io.IOException;
import java.io.InputStream;

public class TranslationUtils {
    public static byte[] toByteArray(InputStream in) throws IOException {
        return in.readAllBytes();
    }
}
