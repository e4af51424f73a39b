/*
 * Reacts to phone broadcasts by notifying every registered listener, so other code can respond to
 * calls. An outgoing-call broadcast clears the call flag and logs the dialled number. Any other
 * action registers a call-state listener that marks a ringing call and logs when it is answered or
 * ends.
 */
package com.brilano.book.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.ArrayList;

public class PhoneCallReceiver extends BroadcastReceiver {

    /**
     * Listeners for incoming and outgoing calls.
     */
    private static ArrayList<PhoneCallListener> listeners = new ArrayList<PhoneCallListener>();

    /**
     * Interface for creating a phone call event listener.
     */
    public interface PhoneCallListener {
        void onPhoneCall();
    }

    /**
     * Static, so the flag is shared by all receiver instances, while each instance has its own
     * state listener.
     */
    private static boolean callActive;
    final PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:
                    callActive = true;
                    Log.i("PhoneCallReceiver", "CALL IN RINGING :" + incomingNumber);
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    // Logged only when the call rang first, which separates answered incoming
                    // calls from outgoing ones that cleared the flag.
                    if (callActive)
                        Log.i("PhoneCallReceiver", "CALL IN ACCEPT :" + incomingNumber);
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    if (callActive)
                        Log.i("PhoneCallReceiver", "CALL IDLE");
                    break;
            }
        }
    };

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts without an action are ignored and notify no listener.
        if (intent == null || intent.getAction() == null)
            return;

        if(intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL")){
            //Outgoing call
            callActive = false;
            String phoneNum = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
            Log.d("PhoneCallReceiver", "phoneNum: " + phoneNum);
        }else {
            //Incoming call
            TelephonyManager tm = (TelephonyManager) context.getSystemService(
                    Context.TELEPHONY_SERVICE);
            // Registered again on each such broadcast, using this instance's listener.
            tm.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
        // Runs for both outgoing-call and other broadcasts.
        for (PhoneCallListener listener : listeners) {
            listener.onPhoneCall();
        }
    }
}
