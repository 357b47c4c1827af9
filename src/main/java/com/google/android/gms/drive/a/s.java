package com.google.android.gms.drive.a;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.b_2;
import com.google.android.gms.common.internal.safeparcel.a_2;
import com.google.android.gms.drive.DriveSpace;

import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/** Options for usage with the transfer state API. */
public final class s extends a_2 {
    public static final Parcelable.Creator<s> CREATOR = new t();
    final List<DriveSpace> b;
    private final Set<DriveSpace> c;
    final int a;

    s(int versionCode, List<DriveSpace> spaces) {
        // A set copy of spaces is kept for equality and hashing; a null list leaves it null.
        this(versionCode, spaces, spaces == null ? null : new HashSet<DriveSpace>(spaces));
    }

    private s(int versionCode, List<DriveSpace> spaces, Set<DriveSpace> spaceSet) {
        this.a = versionCode;
        this.b = spaces;
        this.c = spaceSet;
    }

    @Override
    public boolean equals(Object obj) {
        // Only the set copy c is compared, not the list b or the version code a, so two lists with
        // the same spaces in another order build equal sets.
        return (obj == null || obj.getClass() != getClass()) ? false : obj == this ? true : b_2.a(this.c, ((s) obj).c);
    }

    @Override
    public int hashCode() {
        return b_2.a(new Object[]{this.c});
    }

    public String toString() {
        // Prints the list, so order and repeats still show here; Locale.US keeps the output the
        // same on every device.
        return String.format(Locale.US, "TransferStateOptions[Spaces=%s]", new Object[]{this.b});
    }

    public void writeToParcel(Parcel parcel, int flags) {
        t.a(this, parcel, flags);
    }
}
