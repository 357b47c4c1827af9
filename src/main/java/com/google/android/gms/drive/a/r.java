package com.google.android.gms.drive.a;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.b.bp;
import com.google.android.gms.common.internal.safeparcel.b_2;
import com.google.android.gms.common.internal.safeparcel.c_2;

import java.util.ArrayList;

public class r implements Parcelable.Creator<q> {

    public r() {
    }

    public q a(Parcel parcel) {
        int end = b_2.b(parcel);
        String text = null;
        ArrayList list = null;
        int number = 0;
        while (parcel.dataPosition() < end) {
            int header = b_2.a(parcel);
            switch (b_2.a(header)) {
                case 1:
                    number = b_2.e(parcel, header);
                    break;
                case 2:
                    text = b_2.l(parcel, header);
                    break;
                case 3:
                    list = b_2.c(parcel, header, bp.CREATOR);
                    break;
                default:
                    b_2.b(parcel, header);
                    break;
            }
        }
        if (parcel.dataPosition() == end) {
            return new q(number, text, list);
        }
        throw new b_2.a_2("Overread allowed size end=" + end, parcel);
    }

    public q[] a(int i) {
        return new q[i];
    }

    static void a(q event, Parcel parcel, int i) {
        int start = c_2.a(parcel);
        c_2.a(parcel, 1, event.a);
        c_2.a(parcel, 2, event.b, false);
        c_2.b(parcel, 3, event.c, false);
        c_2.a(parcel, start);
    }

    @Override
    public q createFromParcel(Parcel parcel) {
        return a(parcel);
    }

    @Override
    public q[] newArray(int size) {
        return a(size);
    }
}
