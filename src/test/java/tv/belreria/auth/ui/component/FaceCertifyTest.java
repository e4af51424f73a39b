/*
 * Logs in through the rule's SMS flow, then opens face certification and counts the results
 * reported to a listener added through LoginRepos. The first test follows the intent from
 * NavigationUtils to ReaderFaceCertifyActivity, waits for the activity to finish, and checks that
 * it reports exactly one failed result. The second test pauses and resumes the screen, as a camera
 * round trip would, and checks that certification still reports only once.
 */
package tv.belreria.auth.ui.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static tv.belreria.auth.SocialServerRule.waitUntil;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.brilano.book.NavigationUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import tv.belreria.auth.SocialServerRule;
import tv.belreria.auth.repos.LoginRepos;

/** Face certification opens from the login service and reports its one result to the listeners. */
@RunWith(RobolectricTestRunner.class)
public class FaceCertifyTest {

    /**
     * Starts the server and the app's net services before each test, and stops them after it.
     */
    @Rule
    public final SocialServerRule server = new SocialServerRule();

    @Test
    public void certificationReportsOneResultAndCloses() throws Exception {
        SocialServerRule.login("13800000001");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        NavigationUtils.startFaceAuthActivity(caller);
        // NavigationUtils only asks the caller to start the activity, and the shadow keeps the
        // recorded intent.
        Intent started = Shadows.shadowOf(caller).getNextStartedActivity();
        assertEquals(ReaderFaceCertifyActivity.class.getName(), started.getComponent().getClassName());

        List<Boolean> results = new ArrayList<>();
        LoginRepos.addFaceCertifyListener(new LoginRepos.FaceCertifyListener() {
            @Override public void onOpenCamera() { }
            @Override public void onOpenAlbum() { }
            @Override public void onCertifyResult(boolean isSuccess) { results.add(isSuccess); }
        });
        // Built from the captured intent so the activity receives what navigation put in it.
        ReaderFaceCertifyActivity activity = Robolectric.buildActivity(ReaderFaceCertifyActivity.class, started).setup().get();
        waitUntil(activity::isFinishing);
        // Calls onDestroy directly after finishing, to show that leaving after the result adds no
        // further report.
        activity.onDestroy();
        // the stand-in passes no one; leaving after the result reports nothing more
        assertEquals(1, results.size());
        // The single result is a failure.
        assertTrue(!results.get(0));
    }

    @Test
    public void returningToTheScreenDoesNotStartCertificationAgain() throws Exception {
        SocialServerRule.login("13800000001");
        List<Boolean> results = new ArrayList<>();
        LoginRepos.addFaceCertifyListener(new LoginRepos.FaceCertifyListener() {
            @Override public void onOpenCamera() { }
            @Override public void onOpenAlbum() { }
            @Override public void onCertifyResult(boolean isSuccess) { results.add(isSuccess); }
        });
        ActivityController<ReaderFaceCertifyActivity> screen =
                Robolectric.buildActivity(ReaderFaceCertifyActivity.class).setup();
        // the user goes to the camera and comes back
        screen.pause().resume();
        waitUntil(screen.get()::isFinishing);
        // Idles the looper so any report posted by the resume arrives before the count.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, results.size());
    }
}
