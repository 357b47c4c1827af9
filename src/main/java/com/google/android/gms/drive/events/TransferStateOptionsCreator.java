package com.google.android.gms.drive.events;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.drive.DriveSpace;

import java.util.ArrayList;

public class TransferStateOptionsCreator implements Parcelable.Creator<TransferStateOptions> {

    public TransferStateOptionsCreator() {
    }

    /**
     * Reads fields by id until end; ids other than 1 and 2 are skipped, and absent fields keep 0
     * or null.
     */
    @Override
    public TransferStateOptions createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int versionCode = 0;
        ArrayList spaces = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    versionCode = SafeParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    spaces = SafeParcelReader.createTypedList(parcel, header, DriveSpace.CREATOR);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Stopping anywhere but exactly at end means a field read past it, which throws instead of
        // returning an object.
        if (parcel.dataPosition() == end) {
            return new TransferStateOptions(versionCode, spaces);
        }
        throw new SafeParcelReader.ParseException("Overread allowed size end=" + end, parcel);
    }

    @Override
    public TransferStateOptions[] newArray(int size) {
        return new TransferStateOptions[size];
    }

    /**
     * Field ids must match the reader: 1 for the version code, 2 for the space list. The set in the
     * options isn't written; its constructor rebuilds it from the list.
     */
    static void writeToParcel(TransferStateOptions options, Parcel parcel, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeInt(parcel, 1, options.versionCode);
        SafeParcelWriter.writeTypedList(parcel, 2, options.spaces, false);
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }
}
