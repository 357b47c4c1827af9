// Stand-in for Play services' transfer state: a state code and the name of what is transferred.
package com.google.android.gms.b;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.Objects;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

public final class bp extends AbstractSafeParcelable {
    public static final Parcelable.Creator<bp> CREATOR = new Parcelable.Creator<bp>() {
        @Override
        public bp createFromParcel(Parcel parcel) {
            return new bp(parcel.readInt(), parcel.readString());
        }

        @Override
        public bp[] newArray(int size) {
            return new bp[size];
        }
    };
    final int state;
    final String name;

    public bp(int state, String name) {
        this.state = state;
        this.name = name;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof bp && state == ((bp) obj).state && Objects.equal(name, ((bp) obj).name);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(state, name);
    }

    @Override
    public String toString() {
        return "TransferState[" + name + "=" + state + "]";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(state);
        dest.writeString(name);
    }
}
