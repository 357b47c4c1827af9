// Stand-in for Play services' Drive space: a named space, equal by name.
package com.google.android.gms.drive;

import android.os.Parcel;
import android.os.Parcelable;

public final class DriveSpace implements Parcelable {
    public static final DriveSpace DRIVE = new DriveSpace("DRIVE");
    public static final DriveSpace APP_DATA_FOLDER = new DriveSpace("APP_DATA_FOLDER");
    public static final DriveSpace PHOTOS = new DriveSpace("PHOTOS");
    public static final Parcelable.Creator<DriveSpace> CREATOR = new Parcelable.Creator<DriveSpace>() {
        @Override
        public DriveSpace createFromParcel(Parcel parcel) {
            return new DriveSpace(parcel.readString());
        }

        @Override
        public DriveSpace[] newArray(int size) {
            return new DriveSpace[size];
        }
    };
    private final String name;

    private DriveSpace(String name) {
        this.name = name;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof DriveSpace && name.equals(((DriveSpace) obj).name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
    }
}
