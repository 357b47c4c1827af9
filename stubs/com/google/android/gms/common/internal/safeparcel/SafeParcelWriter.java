// Stand-in for Play services' safe parcel writer. Object: int size, then its fields.
// Field: int id, int size, then the payload (a field of size 0 reads as null).
package com.google.android.gms.common.internal.safeparcel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public final class SafeParcelWriter {

    /** Begins an object (or a field): writes a size to fill in later and returns where it starts. */
    public static int beginObjectHeader(Parcel parcel) {
        parcel.writeInt(0);
        return parcel.dataPosition();
    }

    /** Ends what began at start: writes its size in front of it. */
    public static void finishObjectHeader(Parcel parcel, int start) {
        int end = parcel.dataPosition();
        parcel.setDataPosition(start - 4);
        parcel.writeInt(end - start);
        parcel.setDataPosition(end);
    }

    public static void writeInt(Parcel parcel, int id, int value) {
        int start = begin(parcel, id);
        parcel.writeInt(value);
        finishObjectHeader(parcel, start);
    }

    public static void writeString(Parcel parcel, int id, String value, boolean writeNull) {
        if (value != null || writeNull) {
            int start = begin(parcel, id);
            if (value != null) {
                parcel.writeString(value);
            }
            finishObjectHeader(parcel, start);
        }
    }

    public static <T extends Parcelable> void writeTypedList(Parcel parcel, int id, List<T> list, boolean writeNull) {
        if (list != null || writeNull) {
            int start = begin(parcel, id);
            if (list != null) {
                parcel.writeTypedList(list);
            }
            finishObjectHeader(parcel, start);
        }
    }

    private static int begin(Parcel parcel, int id) {
        parcel.writeInt(id);
        return beginObjectHeader(parcel);
    }
}
