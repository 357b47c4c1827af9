package com.google.android.gms.drive.events;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.b.bp;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import java.util.ArrayList;

public class TransferStateEventCreator implements Parcelable.Creator<TransferStateEvent> {

    public TransferStateEventCreator() {
    }

    @Override
    public TransferStateEvent createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String tag = null;
        ArrayList states = null;
        int versionCode = 0;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    versionCode = SafeParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    tag = SafeParcelReader.createString(parcel, header);
                    break;
                case 3:
                    states = SafeParcelReader.createTypedList(parcel, header, bp.CREATOR);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        if (parcel.dataPosition() == end) {
            return new TransferStateEvent(versionCode, tag, states);
        }
        throw new SafeParcelReader.ParseException("Overread allowed size end=" + end, parcel);
    }

    @Override
    public TransferStateEvent[] newArray(int size) {
        return new TransferStateEvent[size];
    }

    static void writeToParcel(TransferStateEvent event, Parcel parcel, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeInt(parcel, 1, event.versionCode);
        SafeParcelWriter.writeString(parcel, 2, event.tag, false);
        SafeParcelWriter.writeTypedList(parcel, 3, event.states, false);
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }
}
