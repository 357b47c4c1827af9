// Stand-in for a Google Drive file: a file under the Drive root on this device.
package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

public final class DriveFile {
    public static final int MODE_READ_ONLY = 268435456;
    private final File file;

    DriveFile(File file) {
        this.file = file;
    }

    public DriveId getDriveId() {
        return new DriveId(file);
    }

    /**
     * Opens the file for reading (the callers only open read-only; no progress is reported to
     * the listener). A missing file fails.
     */
    public PendingResult<DriveApi.DriveContentsResult> open(GoogleApiClient client, int mode, Object listener) {
        DriveContents contents;
        try {
            contents = new DriveContents(new FileInputStream(file));
        } catch (FileNotFoundException e) {
            contents = null;
        }
        return new PendingResult<>(new DriveApi.DriveContentsResult(new Status(contents != null), contents));
    }
}
