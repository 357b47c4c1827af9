package com.google.android.gms.drive.events;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.Objects;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.drive.DriveSpace;

import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/** Options for usage with the transfer state API. */
public final class TransferStateOptions extends AbstractSafeParcelable {
    public static final Parcelable.Creator<TransferStateOptions> CREATOR = new TransferStateOptionsCreator();
    final List<DriveSpace> spaces;
    private final Set<DriveSpace> spaceSet;
    final int versionCode;

    TransferStateOptions(int versionCode, List<DriveSpace> spaces) {
        // A set copy of spaces is kept for equality and hashing; a null list leaves it null.
        this(versionCode, spaces, spaces == null ? null : new HashSet<DriveSpace>(spaces));
    }

    private TransferStateOptions(int versionCode, List<DriveSpace> spaces, Set<DriveSpace> spaceSet) {
        this.versionCode = versionCode;
        this.spaces = spaces;
        this.spaceSet = spaceSet;
    }

    @Override
    public boolean equals(Object obj) {
        // Only the set copy is compared, not the list or the version code, so two lists with
        // the same spaces in another order build equal sets.
        return (obj == null || obj.getClass() != getClass()) ? false : obj == this ? true : Objects.equal(this.spaceSet, ((TransferStateOptions) obj).spaceSet);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(this.spaceSet);
    }

    public String toString() {
        // Prints the list, so order and repeats still show here; Locale.US keeps the output the
        // same on every device.
        return String.format(Locale.US, "TransferStateOptions[Spaces=%s]", this.spaces);
    }

    public void writeToParcel(Parcel parcel, int flags) {
        TransferStateOptionsCreator.writeToParcel(this, parcel, flags);
    }
}
