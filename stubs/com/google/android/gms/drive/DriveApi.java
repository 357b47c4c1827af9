// Stand-in for the Google Drive API: the account is the folder "drive" in the app's files on this device.
package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.io.File;

public final class DriveApi {
    DriveApi() {
    }

    /** New, empty contents for a file that createFile makes. */
    public PendingResult<DriveContentsResult> newDriveContents(GoogleApiClient client) {
        return new PendingResult<>(new DriveContentsResult(new Status(true), new DriveContents(null)));
    }

    /** The root folder of the account. */
    public DriveFolder getRootFolder(GoogleApiClient client) {
        File root = new File(client.getContext().getFilesDir(), "drive");
        root.mkdirs();
        return new DriveFolder(root);
    }

    public static final class DriveContentsResult {
        private final Status status;
        private final DriveContents contents;

        DriveContentsResult(Status status, DriveContents contents) {
            this.status = status;
            this.contents = contents;
        }

        public Status getStatus() {
            return status;
        }

        public DriveContents getDriveContents() {
            return contents;
        }
    }

    public static final class MetadataBufferResult {
        private final Status status;
        private final MetadataBuffer buffer;

        MetadataBufferResult(Status status, MetadataBuffer buffer) {
            this.status = status;
            this.buffer = buffer;
        }

        public Status getStatus() {
            return status;
        }

        public MetadataBuffer getMetadataBuffer() {
            return buffer;
        }
    }
}
