// Stand-in for a Google Drive metadata change set: the title a new file or folder gets.
package com.google.android.gms.drive;

public final class MetadataChangeSet {
    final String title;

    private MetadataChangeSet(String title) {
        this.title = title;
    }

    public static final class Builder {
        private String title;

        /** The title. */
        public Builder b(String title) {
            this.title = title;
            return this;
        }

        /** The mime type; a folder tree keeps none. */
        public Builder a(String mimeType) {
            return this;
        }

        /** Starred or not; a folder tree keeps no stars. */
        public Builder a(boolean starred) {
            return this;
        }

        public MetadataChangeSet a() {
            return new MetadataChangeSet(title);
        }
    }
}
