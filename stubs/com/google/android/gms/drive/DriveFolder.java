// Stand-in for a Google Drive folder: a directory under the Drive root on this device.
package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Answers each call at once from a local directory and ignores every GoogleApiClient argument,
 * whereas Play services routes each request through that client to Drive and completes the
 * PendingResult later.
 */
public final class DriveFolder {
    private final File dir;

    DriveFolder(File dir) {
        this.dir = dir;
    }

    public DriveId getDriveId() {
        return new DriveId(dir);
    }

    /** Lists the children, sorted by name; a folder that cannot be read fails with no children. */
    public PendingResult<DriveApi.MetadataBufferResult> listChildren(GoogleApiClient client) {
        File[] children = dir.listFiles();
        List<Metadata> list = new ArrayList<>();
        if (children != null) {
            Arrays.sort(children);
            for (File child : children) {
                list.add(new Metadata(child));
            }
        }
        return new PendingResult<>(new DriveApi.MetadataBufferResult(
                new Status(children != null), new MetadataBuffer(list)));
    }

    /** Creates a folder with the change set's title. */
    public PendingResult<DriveFolderResult> createFolder(GoogleApiClient client, MetadataChangeSet changeSet) {
        File folder = new File(dir, changeSet.title);
        // A title holding path separators makes nested directories here, unlike Drive, where a
        // title is only a name.
        folder.mkdirs();
        return new PendingResult<>(new DriveFolderResult(new DriveFolder(folder), new Status(folder.isDirectory())));
    }

    /** Creates a file with the change set's title holding what was written into the contents. */
    public PendingResult<DriveFileResult> createFile(GoogleApiClient client, MetadataChangeSet changeSet, DriveContents contents) {
        File file = new File(dir, changeSet.title);
        boolean written = false;
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                contents.output.writeTo(out);
                written = true;
            } finally {
                out.close();
            }
        } catch (IOException e) {
            // written stays false
        }
        return new PendingResult<>(new DriveFileResult(new DriveFile(file), new Status(written)));
    }

    public static final class DriveFolderResult {
        private final DriveFolder folder;
        private final Status status;

        DriveFolderResult(DriveFolder folder, Status status) {
            this.folder = folder;
            this.status = status;
        }

        public DriveFolder getDriveFolder() {
            return folder;
        }

        public Status getStatus() {
            return status;
        }
    }

    public static final class DriveFileResult {
        private final DriveFile file;
        private final Status status;

        DriveFileResult(DriveFile file, Status status) {
            this.file = file;
            this.status = status;
        }

        public DriveFile getDriveFile() {
            return file;
        }

        public Status getStatus() {
            return status;
        }
    }
}
