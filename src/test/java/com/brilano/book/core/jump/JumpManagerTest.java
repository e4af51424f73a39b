/*
 * Dispatches a bookstore jump link through the JumpManager singleton, then checks that
 * HomeActivity starts and that the command's JSON arrives as a string extra. Robolectric's shadow
 * application is used to read back the intent that was started.
 */
package com.brilano.book.core.jump;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;


import com.brilano.book.ui.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class JumpManagerTest {

    @Test
    public void bookstoreDeepLinkOpensHomeOnTheRequestedTab() {
        Application app = RuntimeEnvironment.getApplication();
        JumpManager.getInstance().dispatch(app,
                "brilano://jump/{\"cmdtype\":\"bookstore\",\"params\":{\"topTypeId\":2,\"firstTypeId\":5}}");

        // getNextStartedActivity removes and returns the intent that the dispatch queued; if
        // dispatch started nothing it returns null, and the next line would throw instead of
        // failing an assertion.
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getStringExtra("com.brilano.book.jump.command.json")
                .contains("\"topTypeId\":2,\"firstTypeId\":5"));
    }
}
