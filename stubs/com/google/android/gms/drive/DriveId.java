// Stand-in for a Google Drive id: the path of the file or folder under the Drive root.
package com.google.android.gms.drive;

import java.io.File;

public final class DriveId {
    private final File file;

    DriveId(File file) {
        this.file = file;
    }

    public DriveFile asDriveFile() {
        return new DriveFile(file);
    }

    public DriveFolder asDriveFolder() {
        return new DriveFolder(file);
    }

    @Override
    public String toString() {
        return file.getPath();
    }
}
