/*
 * Logs a user in through SocialServerRule, enters a new phone number on the binder screen and asks
 * the server to send it a code. The test waits until the server endpoints hold a code for that
 * number, types that code in and submits. It then waits for the screen to finish and checks the
 * success toast and the verified flag.
 */
package com.brilano.book.ui.pay.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static tv.belreria.auth.SocialServerRule.waitUntil;

import android.widget.EditText;

import com.brilano.book.R;
import com.brilano.book.liveroom.core.usercenter.usecase.VerifyResultUseCase;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import server.SocialEndpoints;
import tv.belreria.auth.SocialServerRule;

/** A logged-in user binds a phone number with the code the server sends to it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class ReaderBinderActivityTest {

    /**
     * The rule provides the social server that this test's calls reach.
     */
    @Rule
    public final SocialServerRule server = new SocialServerRule();

    @Test
    public void bindsThePhoneWithTheSentCode() throws Exception {
        // The signed-in number differs from the number being bound.
        SocialServerRule.login("13800000002");
        ReaderBinderActivity activity = Robolectric.buildActivity(ReaderBinderActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.phone_et)).setText("13912340000");
        activity.findViewById(R.id.get_code_tv).performClick();
        // The code request is asynchronous, so the test waits until a code has been recorded for
        // the entered number; the same number is then used to read the code back.
        waitUntil(() -> SocialEndpoints.sentCode("13912340000") != null);
        ((EditText) activity.findViewById(R.id.code_et)).setText(SocialEndpoints.sentCode("13912340000"));
        activity.findViewById(R.id.submit_btn).performClick();
        // Submitting finishes the screen once the bind succeeds, so the toast and the verified
        // flag are checked only after that.
        waitUntil(activity::isFinishing);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        assertTrue(VerifyResultUseCase.Companion.isVerified());
    }
}
