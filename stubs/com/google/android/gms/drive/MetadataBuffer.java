// Stand-in for a Google Drive metadata buffer: the listed children of a folder.
package com.google.android.gms.drive;

import java.util.Iterator;
import java.util.List;

public final class MetadataBuffer implements Iterable<Metadata> {
    private final List<Metadata> items;

    MetadataBuffer(List<Metadata> items) {
        this.items = items;
    }

    @Override
    public Iterator<Metadata> iterator() {
        return items.iterator();
    }

    public int getCount() {
        return items.size();
    }
}
