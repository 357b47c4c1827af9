package com.google.android.gms.drive.events;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.android.gms.b.bp;
import com.google.android.gms.common.internal.Objects;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

import java.util.List;

/** Parcelable event carrying a list of transfer states. */
public final class TransferStateEvent extends AbstractSafeParcelable implements DriveEvent {
    /**
     * The version code takes no part in equality or hashing; only the tag and the state list
     * are compared.
     */
    public static final Parcelable.Creator<TransferStateEvent> CREATOR = new TransferStateEventCreator();
    final List<bp> states;

    final String tag;

    final int versionCode;

    TransferStateEvent(int versionCode, String tag, List<bp> states) {
        this.versionCode = versionCode;
        this.tag = tag;
        this.states = states;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || obj.getClass() != getClass()) {
            return false;
        }
        if (obj == this) {
            return true;
        }

        TransferStateEvent other = (TransferStateEvent) obj;
        return Objects.equal(tag, other.tag) && Objects.equal(states, other.states);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(tag, states);
    }

    @Override
    public String toString() {
        // States are joined with ',' between them, so states x and y print as
        // TransferStateEvent[x','y].
        return String.format("TransferStateEvent[%s]", TextUtils.join("','", states));
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        TransferStateEventCreator.writeToParcel(this, dest, flags);
    }
}
