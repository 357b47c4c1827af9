// Stand-in for Play services' safe parcel reader, for the format that SafeParcelWriter writes.
package com.google.android.gms.common.internal.safeparcel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public final class SafeParcelReader {

    /** Reads an object's header and returns where the object ends. */
    public static int validateObjectHeader(Parcel parcel) {
        return end(parcel);
    }

    /** Reads a field's header. */
    public static int readHeader(Parcel parcel) {
        return parcel.readInt();
    }

    /** The field id in a header. */
    public static int getFieldId(int header) {
        return header;
    }

    public static int readInt(Parcel parcel, int header) {
        int end = end(parcel);
        int value = parcel.readInt();
        parcel.setDataPosition(end);
        return value;
    }

    public static String createString(Parcel parcel, int header) {
        int end = end(parcel);
        String value = end == parcel.dataPosition() ? null : parcel.readString();
        parcel.setDataPosition(end);
        return value;
    }

    public static <T> ArrayList<T> createTypedList(Parcel parcel, int header, Parcelable.Creator<T> creator) {
        int end = end(parcel);
        ArrayList<T> value = end == parcel.dataPosition() ? null : parcel.createTypedArrayList(creator);
        parcel.setDataPosition(end);
        return value;
    }

    /** Skips a field. */
    public static void skipUnknownField(Parcel parcel, int header) {
        parcel.setDataPosition(end(parcel));
    }

    /**
     * Reads a size and returns where that many bytes end. A size beyond the parcel's data throws;
     * one beyond the object's end leaves the position past it, which the creators' check rejects.
     */
    private static int end(Parcel parcel) {
        int size = parcel.readInt();
        int end = parcel.dataPosition() + size;
        if (size < 0 || end > parcel.dataSize()) {
            throw new ParseException("Size read is invalid end=" + end, parcel);
        }
        return end;
    }

    public static class ParseException extends RuntimeException {

        public ParseException(String message, Parcel parcel) {
            super(message + " Parcel: pos=" + parcel.dataPosition() + " size=" + parcel.dataSize());
        }
    }
}
