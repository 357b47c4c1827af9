// Stand-in for Google Drive metadata: describes one file or folder under the Drive root.
package com.google.android.gms.drive;

import java.io.File;

public final class Metadata {
    private final File file;

    Metadata(File file) {
        this.file = file;
    }

    public DriveId a() {
        return new DriveId(file);
    }

    /** The title. */
    public String d() {
        return file.getName();
    }

    /** Whether it is a folder. */
    public boolean e() {
        return file.isDirectory();
    }

    /** Whether it is in the trash; a folder tree has no trash. */
    public boolean f() {
        return false;
    }
}
