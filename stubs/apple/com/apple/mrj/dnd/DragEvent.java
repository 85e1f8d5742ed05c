// Stand-in for the Mac OS runtime's drag event, which no registry serves. No drag reaches it
// outside Mac OS; it only lets DownloadListMac compile and load.
package com.apple.mrj.dnd;

import java.awt.Component;
import java.util.EventObject;

public class DragEvent extends EventObject {
    private final Drag drag;

    public DragEvent(Component source, Drag drag) {
        super(source);
        this.drag = drag;
    }

    public Drag getDrag() {
        return drag;
    }
}
