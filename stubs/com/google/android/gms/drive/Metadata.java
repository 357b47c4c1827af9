// Stand-in for Google Drive metadata: describes one file or folder under the Drive root.
package com.google.android.gms.drive;

import java.io.File;

public final class Metadata {
    private final File file;

    Metadata(File file) {
        this.file = file;
    }

    public DriveId getDriveId() {
        return new DriveId(file);
    }

    public String getTitle() {
        return file.getName();
    }

    public boolean isFolder() {
        return file.isDirectory();
    }

    /** A folder tree has no trash. */
    public boolean isTrashed() {
        return false;
    }
}
