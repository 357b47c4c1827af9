// Stand-in for a Google Drive metadata change set: the title a new file or folder gets.
package com.google.android.gms.drive;

public final class MetadataChangeSet {
    final String title;

    private MetadataChangeSet(String title) {
        this.title = title;
    }

    public static final class Builder {
        private String title;

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /** A folder tree keeps no mime type. */
        public Builder setMimeType(String mimeType) {
            return this;
        }

        /** A folder tree keeps no stars. */
        public Builder setStarred(boolean starred) {
            return this;
        }

        public MetadataChangeSet build() {
            return new MetadataChangeSet(title);
        }
    }
}
