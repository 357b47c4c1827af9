/*
 * Round-trips the Drive transfer-state event and options through an Android Parcel under
 * Robolectric, and pins down which fields equals and hashCode compare. written serialises a value
 * and rewinds it so that each CREATOR reads from the start. The last test shrinks the leading int
 * so that the object's declared end falls before its fields, and reading must then fail with a
 * parse error.
 */
package com.google.android.gms.drive.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.b.bp;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.drive.DriveSpace;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The Drive transfer-state event and options travel through a Parcel. */
@RunWith(RobolectricTestRunner.class)
public class TransferStateParcelTest {

    private static Parcel written(Parcelable value) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        // Without this rewind, createFromParcel would start reading where writing stopped, at the
        // end of the data.
        parcel.setDataPosition(0);
        return parcel;
    }

    @Test
    public void eventComesBackEqualComparingTagAndStates() {
        TransferStateEvent event = new TransferStateEvent(1, "upload", Arrays.asList(new bp(2, "a.3gp"), new bp(4, "b.3gp")));
        TransferStateEvent copy = TransferStateEvent.CREATOR.createFromParcel(written(event));
        assertEquals(event, copy);
        assertEquals(event.hashCode(), copy.hashCode());
        // The first constructor argument differs (9 against 1), yet the objects are equal. Only
        // the tag and the state list take part in equality.
        assertEquals(copy, new TransferStateEvent(9, "upload", event.states));
        assertNotEquals(copy, new TransferStateEvent(1, "download", event.states));
        assertNotEquals(copy, new TransferStateEvent(1, "upload", Arrays.asList(new bp(2, "a.3gp"))));
    }

    @Test
    public void optionsComeBackEqualComparingSpacesAsASet() {
        TransferStateOptions options = new TransferStateOptions(1, Arrays.asList(DriveSpace.DRIVE, DriveSpace.APP_DATA_FOLDER));
        TransferStateOptions copy = TransferStateOptions.CREATOR.createFromParcel(written(options));
        assertEquals(options, copy);
        // The spaces are compared as a set. [APP_DATA_FOLDER, DRIVE, DRIVE] hashes like [DRIVE,
        // APP_DATA_FOLDER], so neither order nor duplicates count.
        assertEquals(new TransferStateOptions(1, Arrays.asList(DriveSpace.APP_DATA_FOLDER, DriveSpace.DRIVE, DriveSpace.DRIVE)).hashCode(), copy.hashCode());
        assertEquals(new TransferStateOptions(1, Arrays.asList(DriveSpace.APP_DATA_FOLDER, DriveSpace.DRIVE)), copy);
        assertNotEquals(new TransferStateOptions(1, Arrays.asList(DriveSpace.DRIVE)), copy);
    }

    @Test
    public void objectEndingBeforeItsFieldsIsAnOverread() {
        Parcelable[] values = {new TransferStateEvent(1, "upload", Arrays.asList(new bp(2, "a.3gp"))), new TransferStateOptions(1, Arrays.asList(DriveSpace.DRIVE))};
        Parcelable.Creator<?>[] creators = {TransferStateEvent.CREATOR, TransferStateOptions.CREATOR};
        for (int i = 0; i < values.length; i++) {
            final Parcel parcel = written(values[i]);
            // The first int the writer put down is read back and rewritten 4 bytes smaller, which
            // is one int short of the real length.
            int size = parcel.readInt();
            // The position is rewound so that writeInt overwrites that first int in place rather
            // than appending after it.
            parcel.setDataPosition(0);
            parcel.writeInt(size - 4);
            // The position is rewound again so that the creator reads the altered int first.
            parcel.setDataPosition(0);
            // This is copied into a final local because the lambda below can only capture
            // effectively final variables.
            final Parcelable.Creator<?> creator = creators[i];
            assertThrows(SafeParcelReader.ParseException.class, () -> creator.createFromParcel(parcel));
        }
    }
}
