/*
 * Reacts to telephony broadcasts by starting MyService when a call begins and stopping it when the
 * line goes idle. Outgoing-call and phone-state broadcasts both write the static
 * AppState.callState and AppState.phoneNumber. These values persist between deliveries, so a state
 * that has already been stored is not handled again. The service is started or stopped only when
 * the database's auto-record setting contains "true". An incoming call starts the service only if
 * the ringing broadcast came before offhook.
 */
package com.milelia.autocallrecorder.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.milelia.autocallrecorder.DatabaseHelper;
import com.milelia.autocallrecorder.data.AppState;
import com.milelia.autocallrecorder.service.MyService;
import com.milelia.autocallrecorder.util.Logger;

public class MyReceiver extends BroadcastReceiver {
    DatabaseHelper databaseHelper;

    @Override
    public void onReceive(Context context, Intent intent) {

        // Built anew on each broadcast and used only to read the enable flag.
        databaseHelper = new DatabaseHelper(context);

        String action = intent.getAction();

        if (intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL")) {
            String outgoingNumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
            if (outgoingNumber != null) {
                if (!outgoingNumber.contains("*") || !outgoingNumber.contains("#")) {
                    // Skips a repeated outgoing broadcast for the same call, because callState
                    // keeps "outgoing" until a phone-state broadcast replaces it.
                    if (!AppState.callState.contains("outgoing")) {
                        Logger.logSimple("outgoing " + outgoingNumber);
                        AppState.phoneNumber = outgoingNumber;
                        if(databaseHelper.getAcrEnabled().contains("true")){
                            context.startService(new Intent(context, MyService.class));
                        }
                    }
                }
                // Because this is stored, the offhook broadcast that follows sees a non-ringing
                // state and does not start the service a second time.
                AppState.callState = "outgoing";
            }
        }else if(action.equals("android.intent.action.PHONE_STATE")) {

            try {
                Logger.logWithTag("call state", intent.getStringExtra(TelephonyManager.EXTRA_STATE)+"");
                String incomingNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);

                if (intent.getStringExtra(TelephonyManager.EXTRA_STATE).equals(TelephonyManager.EXTRA_STATE_RINGING)) {
                    if (!AppState.callState.contains("ringing")) {

                        AppState.callState = "ringing";
                        // Appending an empty string turns a missing number into the text "null",
                        // so later contains checks on phoneNumber do not throw.
                        AppState.phoneNumber = incomingNumber + "";
                        Logger.logSimple("ringing " + incomingNumber);
                    }
                } else if (intent.getStringExtra(TelephonyManager.EXTRA_STATE).equals(TelephonyManager.EXTRA_STATE_IDLE)) {

                    if (!AppState.callState.contains("idle")) {
                        AppState.callState = "idle";
                        if(databaseHelper.getAcrEnabled().contains("true")) {
                            // Idle ends both incoming and outgoing calls, so this stops the
                            // service whichever branch started it.
                            context.stopService(new Intent(context, MyService.class));
                        }
                        Logger.logSimple("idle " + incomingNumber);
                    }
                } else if (intent.getStringExtra(TelephonyManager.EXTRA_STATE).equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
                    if (!AppState.callState.contains("offhook")) {
                        // Only a change from ringing to offhook counts as an answered incoming
                        // call.
                        if (AppState.callState.contains("ringing")) {
                            if (!AppState.phoneNumber.contains("*") || !AppState.phoneNumber.contains("#")) {
                                Logger.logSimple("offhook " + AppState.phoneNumber);
                                if(databaseHelper.getAcrEnabled().contains("true")) {
                                    context.startService(new Intent(context, MyService.class));
                                }
                            }
                        }
                        AppState.callState = "offhook";
                    }
                }

            }catch(Exception e){

            }
        }
    }
}
