package com.google.android.gms.drive.a;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.android.gms.b.bp;
import com.google.android.gms.common.internal.b_2;
import com.google.android.gms.common.internal.safeparcel.a_2;

import java.util.List;

/** Parcelable event carrying a list of transfer states. */
public final class q extends a_2 implements c_2 {
    /**
     * The version code a takes no part in equality or hashing; only the tag b and the state list c
     * are compared.
     */
    public static final Parcelable.Creator<q> CREATOR = new r();
    final List<bp> c;

    final String b;

    final int a;

    q(int versionCode, String tag, List<bp> states) {
        this.a = versionCode;
        this.b = tag;
        this.c = states;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || obj.getClass() != getClass()) {
            return false;
        }
        if (obj == this) {
            return true;
        }

        q other = (q) obj;
        return b_2.a(b, other.b) && b_2.a(c, other.c);
    }

    @Override
    public int hashCode() {
        return b_2.a(new Object[]{b, c});
    }

    @Override
    public String toString() {
        // States are joined with ',' between them, so states x and y print as
        // TransferStateEvent[x','y].
        return String.format("TransferStateEvent[%s]", TextUtils.join("','", c));
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        r.a(this, dest, flags);
    }
}
