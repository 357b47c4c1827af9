// Stand-in for Google Drive file contents: a stream over an opened file, or a buffer a new file is written into.
package com.google.android.gms.drive;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public final class DriveContents {
    private final InputStream input;
    final ByteArrayOutputStream output = new ByteArrayOutputStream();

    DriveContents(InputStream input) {
        this.input = input;
    }

    /** Reads an opened file. */
    public InputStream getInputStream() {
        return input;
    }

    /** Takes what a new file will hold. */
    public OutputStream getOutputStream() {
        return output;
    }
}
