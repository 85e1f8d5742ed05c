// Stand-in for the Mac OS runtime's drag record, which no registry serves. No drag reaches it
// outside Mac OS; it only lets DownloadListMac compile and load.
package com.apple.mrj.dnd;

import java.awt.datatransfer.Transferable;

public class Drag {
    private final Transferable[] items;

    public Drag(Transferable[] items) {
        this.items = items;
    }

    public int getItemCount() {
        return items.length;
    }

    public Transferable getItem(int index) {
        return items[index];
    }
}
