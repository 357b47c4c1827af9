/*
 * Wraps one AlertDialog, built from the dialog_loading layout, as a loading indicator that starts
 * out non-cancelable. show and dismiss catch and print any exception instead of throwing it to the
 * caller.
 */
package com.milelia.autocallrecorder.lib;

import android.content.Context;
import android.support.v7.app.AlertDialog;

import com.milelia.autocallrecorder.R;

public class ActivityHelper {
    /**
     * Stays null if building the dialog threw in the constructor.
     */
    AlertDialog dialog;

    public ActivityHelper(Context context) {
        try {
            dialog = new AlertDialog.Builder(context)
                    .setView(R.layout.dialog_loading)
                    .setCancelable(false)
                    .create();
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    public void show(){
        try {
            dialog.show();
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    public void setCancelable(boolean value){
        dialog.setCancelable(value);
    }

    public void dismiss(){
        try {
            // cancel, unlike dismiss, also runs any cancel listener set on the dialog before
            // closing it.
            dialog.cancel();
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
}
