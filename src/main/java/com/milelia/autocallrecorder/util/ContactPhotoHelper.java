package com.milelia.autocallrecorder.util;

import android.content.Context;
import android.net.Uri;
import android.provider.ContactsContract;

public class ContactPhotoHelper {

    /**
     * The photo of the contact with this number, or null when there is none.
     */
    public static Uri getContactPhotoUri(Context context, String number) {
        String photo = AppUtils.lookupContact(context, number, ContactsContract.PhoneLookup.PHOTO_URI);
        return photo == null ? null : Uri.parse(photo);
    }
}
