package com.google.android.gms.drive.a;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.b_2;
import com.google.android.gms.common.internal.safeparcel.c_2;
import com.google.android.gms.drive.DriveSpace;

import java.util.ArrayList;

public class t implements Parcelable.Creator<s> {

    public t() {
    }

    /**
     * Reads fields by id until end; ids other than 1 and 2 are skipped, and absent fields keep 0
     * or null.
     */
    public s a(Parcel parcel) {
        int end = b_2.b(parcel);
        int number = 0;
        ArrayList list = null;
        while (parcel.dataPosition() < end) {
            int header = b_2.a(parcel);
            switch (b_2.a(header)) {
                case 1:
                    number = b_2.e(parcel, header);
                    break;
                case 2:
                    list = b_2.c(parcel, header, DriveSpace.CREATOR);
                    break;
                default:
                    b_2.b(parcel, header);
                    break;
            }
        }
        // Stopping anywhere but exactly at end means a field read past it, which throws instead of
        // returning an object.
        if (parcel.dataPosition() == end) {
            return new s(number, list);
        }
        throw new b_2.a_2("Overread allowed size end=" + end, parcel);
    }

    public s[] a(int i) {
        return new s[i];
    }

    /**
     * Field ids must match the reader: 1 for the version code, 2 for the space list. The set in s
     * isn't written; its constructor rebuilds it from the list.
     */
    static void a(s options, Parcel parcel, int i) {
        int start = c_2.a(parcel);
        c_2.a(parcel, 1, options.a);
        c_2.b(parcel, 2, options.b, false);
        c_2.a(parcel, start);
    }

    @Override
    public s createFromParcel(Parcel parcel) {
        return a(parcel);
    }

    @Override
    public s[] newArray(int size) {
        return a(size);
    }
}
