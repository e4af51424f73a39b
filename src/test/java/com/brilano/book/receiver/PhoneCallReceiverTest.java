/*
 * Sends phone broadcasts to the application and drives the shadow TelephonyManager's call state,
 * then reads what the receiver logged under its tag. A phone-state broadcast, followed by ringing
 * and then off-hook, should log the ringing number and then an accept. An outgoing-call broadcast
 * should log only its number, and the idle state after it should log nothing.
 */
package com.brilano.book.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The declared receiver follows a call's state after an incoming ring, and not after an outgoing call. */
@RunWith(RobolectricTestRunner.class)
public class PhoneCallReceiverTest {

    @Test
    public void anIncomingCallIsFollowedAndAnOutgoingOneIsNot() {
        Application app = RuntimeEnvironment.getApplication();
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        // Broadcasts are delivered on the main looper, so idling it lets the receiver handle this
        // one before the call states change.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "5550101");
        // The expected entry for this step reads CALL IN ACCEPT :null, so the accept entry carries
        // no number.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, "5550101");

        app.sendBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, "5550102"));
        shadowOf(Looper.getMainLooper()).idle();
        // The expected list ends with the outgoing number, so this idle state must add no entry.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, "");

        List<String> calls = new ArrayList<>();
        // Only entries under the receiver's tag are collected, in the order they were logged.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PhoneCallReceiver")) {
            calls.add(item.msg);
        }
        assertEquals("[CALL IN RINGING :5550101, CALL IN ACCEPT :null, phoneNum: 5550102]", calls.toString());
    }
}
