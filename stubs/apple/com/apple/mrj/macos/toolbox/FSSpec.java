// Stand-in for the Mac OS file specification, which no registry serves. Outside Mac OS there is
// no volume or folder ID to resolve, so toFile() gives the file of that name (a Pascal string at
// byte 6) in the current folder.
package com.apple.mrj.macos.toolbox;

import com.apple.mrj.jdirect.Struct;
import java.io.File;

public class FSSpec {
    private final String name;

    public FSSpec(Struct spec) {
        byte[] pascalName = spec.getBytesAt(6, 64);
        name = new String(pascalName, 1, pascalName[0] & 0xff);
    }

    public File toFile() {
        return new File(name);
    }
}
