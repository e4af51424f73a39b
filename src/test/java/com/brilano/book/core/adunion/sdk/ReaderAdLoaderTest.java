/*
 * Exercises ReaderAdLoader and ReaderNativeAd under Robolectric: ads are fetched from a local app
 * server, and taps and on-screen shows are simulated on plain views. Results arrive
 * asynchronously, so fetch, tap and the show test all poll. Each round sleeps 10 ms and drains the
 * main looper, for at most 300 rounds (about three seconds). Tests that fetch start the server
 * themselves and stop it in a finally block, so a failed assertion does not leave it running. The
 * last two tests need no server, because they register a freshly constructed ReaderNativeAd with
 * no fetched data.
 */
package com.brilano.book.core.adunion.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.brilano.book.core.adunion.model.AppAdPosition;
import com.brilano.book.core.adunion.sdk.bean.ReaderNativeAd;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.brilano.book.core.adunion.sdk.view.AdInteractionListener;
import com.brilano.book.core.init.PolicyPermission;
import com.brilano.book.ui.BrowseScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.observers.TestObserver;
import server.AppServer;
import server.AppServers;

@RunWith(RobolectricTestRunner.class)
public class ReaderAdLoaderTest {

    /**
     * Initialises the SDK with the Robolectric application, then subscribes a TestObserver to
     * fetchAds with the slot's numeric value and the count. A server must already be running. If
     * nothing arrives in 300 rounds, values().get(0) throws IndexOutOfBoundsException, so a
     * timeout fails the test instead of returning an empty list.
     */
    private static List<ReaderNativeAd> fetch(AppAdPosition slot, int count) throws InterruptedException {
        ReaderAdSdk.init(RuntimeEnvironment.getApplication());
        TestObserver<List<ReaderNativeAd>> ads = new ReaderAdLoader().fetchAds(slot.getValue(), count).test();
        // Idling the main looper lets callbacks the loader posted to the main thread run; the loop
        // ends as soon as the observer holds one value.
        for (int i = 0; i < 300 && ads.valueCount() == 0; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        // Only the first emitted list is used; later emissions are ignored.
        return ads.values().get(0);
    }

    @Test
    public void theAppsOwnAdsComeFromTheAdServerAndTheirCountGoesToTheStatistics() throws Exception {
        AppServer server = AppServers.startForTheApp();
        try {
            // Two ads are requested at Chapter_End; the fields checked below are whatever the
            // server returns for that slot, in its order.
            List<ReaderNativeAd> list = fetch(AppAdPosition.Chapter_End, 2);
            assertEquals(2, list.size());
            assertEquals("r1001", list.get(0).getAdId());
            assertEquals("新书上架：山海长歌", list.get(0).getTitle());
            assertEquals(1, list.get(0).getImageList().size());
            // Robolectric captures android.util.Log output per tag. Statistics pass only if one
            // single HiidoService message has the event text and also both key4=2 and key5=2,
            // matching the two ads fetched.
            assertTrue(ShadowLog.getLogsForTag("HiidoService").stream().anyMatch(log ->
                    log.msg.contains("10302 0002") && log.msg.contains("key4=2") && log.msg.contains("key5=2")));
        } finally {
            AppServers.stop(server);
        }
    }

    /** A tap on an own ad does what its interaction type says: a web page opens its address, a phone ad dials. */
    @Test
    public void aTappedAdOpensItsWebPageOrDialsItsNumber() throws Exception {
        AppServer server = AppServers.startForTheApp();
        try {
            BrowseScreens.routeFromThisApplication();
            // the user agreed to the privacy policy at start
            PolicyPermission.INSTANCE.saveChoice(PolicyPermission.PolicyChoose.AGREE);
            // Four ads at Chapter_Page; the test relies on the server's order, with index 1 as the
            // web-page ad and index 3 as the phone ad.
            List<ReaderNativeAd> ads = fetch(AppAdPosition.Chapter_Page, 4);

            assertEquals("https://service.bookhost.example/vip", tap(ads.get(1)).getStringExtra("extra_web_url"));
            // tap returns null when no activity starts in time, so the getAction call below would
            // then throw and fail the test.
            Intent dial = tap(ads.get(3));
            assertEquals(Intent.ACTION_DIAL, dial.getAction());
            assertEquals("tel:4000000000", dial.getDataString());
        } finally {
            AppServers.stop(server);
        }
    }

    /**
     * Wraps one child view in a container, registers the ad on it with a listener that ignores
     * every callback, clicks the child, then polls for up to 300 rounds. getNextStartedActivity
     * removes the intent it returns from Robolectric's queue, so a second tap sees only activities
     * started after the first was read. Returns null if nothing starts.
     */
    private static Intent tap(ReaderNativeAd ad) throws InterruptedException {
        FrameLayout slot = new FrameLayout(RuntimeEnvironment.getApplication());
        View creative = new View(RuntimeEnvironment.getApplication());
        slot.addView(creative);
        // The listener is empty because only the ad's own click handling, which starts an
        // activity, matters here.
        ad.registerViewForInteraction(slot, creative, new AdInteractionListener() {
            public void onAdShow(View view, ReaderNativeAd shown) {
            }

            public void onAdClicked(View view, ReaderNativeAd clicked) {
            }

            public void onAdCreativeClick(View view, ReaderNativeAd clicked) {
            }
        });
        // performClick runs the registered click listener at once; the activity start may still be
        // posted to the looper, hence the poll after it.
        creative.performClick();
        Intent started = null;
        for (int i = 0; i < 300 && started == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return started;
    }

    /** A tap on the one view registered with the three-argument overload is reported as a click. */
    @Test
    public void aTapOnTheOneRegisteredViewIsReportedAsAClick() {
        FrameLayout slot = new FrameLayout(RuntimeEnvironment.getApplication());
        View image = new View(RuntimeEnvironment.getApplication());
        slot.addView(image);
        List<View> clicked = new ArrayList<>();
        // Three-argument overload: the container, the clickable view inside it, and the listener.
        new ReaderNativeAd().registerViewForInteraction(slot, image, new AdInteractionListener() {
            public void onAdShow(View view, ReaderNativeAd shown) {
            }

            public void onAdClicked(View view, ReaderNativeAd ad) {
                clicked.add(view);
            }

            public void onAdCreativeClick(View view, ReaderNativeAd ad) {
            }
        });
        image.performClick();
        // Equality with a one-element list demands exactly one click report, carrying the tapped
        // view itself; a duplicate or a different view fails.
        assertEquals(List.of(image), clicked);
    }

    /** An ad slot shown on screen reports its show on the main thread, where its listener may touch views. */
    @Test
    public void anAdShownOnScreenIsReportedOnTheMainThread() throws InterruptedException {
        // A set-up activity provides a window, so the slot can actually be attached and shown.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout slot = new FrameLayout(activity);
        List<Thread> shownOn = new ArrayList<>();
        // Two-argument overload: only the container is registered, with no clickable view.
        new ReaderNativeAd().registerViewForInteraction(slot, new AdInteractionListener() {
            public void onAdShow(View view, ReaderNativeAd shown) {
                shownOn.add(Thread.currentThread());
            }

            public void onAdClicked(View view, ReaderNativeAd ad) {
            }

            public void onAdCreativeClick(View view, ReaderNativeAd ad) {
            }
        });
        // Attaching the slot as content view is what puts it on screen; no show report is expected
        // before this line.
        activity.setContentView(slot);
        for (int i = 0; i < 300 && shownOn.isEmpty(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        // Exactly one show, on the main looper's thread; a report from a worker thread or a second
        // report fails the comparison.
        assertEquals(List.of(Looper.getMainLooper().getThread()), shownOn);
    }
}
