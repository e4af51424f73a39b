/*
 * Checks that the tracking library reports app launch, foreground, page start and end, clicks and
 * background. setUp initialises the Satellite singleton with a context whose reporter stores each
 * event's map in a static list. The tests then move activities through their lifecycle and poll
 * that list. The "tracetype" value of each map identifies the event kind. Events may be uploaded
 * off the test thread, so every access to the list goes through its lock.
 */
package satellite.yy.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import satellite.yy.com.data.TrackEvent;
import satellite.yy.com.lifecycle.ISatelliteContext;
import satellite.yy.com.lifecycle.ISatelliteIgnore;
import satellite.yy.com.service.ReportDelegate;

@RunWith(RobolectricTestRunner.class)
public class SatelliteTrackingTest {

    /**
     * Static so the reporter created in setUp and the tests share it. It is cleared in each setUp,
     * and it is also its own lock.
     */
    private static final List<Map<String, String>> uploaded = new ArrayList<>();

    public static class PageActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // the decor view exists when the lifecycle callback runs, so the track layout goes on it
            getWindow().getDecorView();
            super.onCreate(savedInstanceState);
            FrameLayout root = new FrameLayout(this);
            Button button = new Button(this);
            button.setText("Read now");
            button.setOnClickListener(v -> { });
            // The button sits at the top-left at 200 by 100, so a touch at (20, 20) lands on it.
            root.addView(button, new FrameLayout.LayoutParams(200, 100));
            setContentView(root);
        }
    }

    /**
     * Reports itself as ignored, and the test expects no page start for it.
     */
    public static class IgnoredActivity extends Activity implements ISatelliteIgnore {
        @Override
        public boolean isIgnored() {
            return true;
        }
    }

    @Before
    public void setUp() {
        final Application app = RuntimeEnvironment.getApplication();
        synchronized (uploaded) {
            uploaded.clear();
        }
        Satellite.INSTANCE.init(new ISatelliteContext() {
            public long getUserId() {
                return 7L;
            }

            public String getDeviceId() {
                return "device";
            }

            public String getAppVer() {
                return "3.7.1";
            }

            public String getAppId() {
                return "brilano-android";
            }

            public ReportDelegate reportData() {
                return new ReportDelegate() {
                    @SuppressWarnings("unchecked")
                    @Override
                    public void onTrackEventUpload(TrackEvent event) {
                        synchronized (uploaded) {
                            uploaded.add(event.toMap());
                        }
                    }
                };
            }

            public Context getApplicationContext() {
                return app;
            }

            // Sends the library's lifecycle callbacks to the real application, so the Robolectric
            // activities below trigger them.
            public void registerActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks callback) {
                app.registerActivityLifecycleCallbacks(callback);
            }
        }, 0L, 1);
    }

    /**
     * Waits up to 300 rounds of 10 ms for at least count events, then returns the tracetype of
     * every event recorded. The result can be shorter than count on timeout, or longer, so callers
     * assert on the whole list.
     */
    private List<String> uploadedTypes(int count) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            synchronized (uploaded) {
                if (uploaded.size() >= count) {
                    break;
                }
            }
            Thread.sleep(10);
        }
        List<String> types = new ArrayList<>();
        synchronized (uploaded) {
            for (Map<String, String> event : uploaded) {
                types.add(event.get("tracetype"));
            }
        }
        return types;
    }

    @Test
    public void launchForegroundPagesClickAndBackgroundAreTracked() throws Exception {
        ActivityController<PageActivity> page = Robolectric.buildActivity(PageActivity.class).setup();
        long now = SystemClock.uptimeMillis();
        // A single ACTION_DOWN inside the button is enough for the tracker to record a click, and
        // it carries the button text as "resname".
        page.get().getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 20, 0));
        // Pausing and stopping the only activity ends its page and sends the app to the
        // background.
        page.pause().stop();

        List<String> types = uploadedTypes(6);
        // launch, foreground, page start, click, page end, background
        assertEquals(List.of("1", "61", "20", "30", "21", "60"), types);
        synchronized (uploaded) {
            // Index 3 is the click in the expected order, and index 0 is the launch that carries
            // the app id.
            assertEquals("Read now", uploaded.get(3).get("resname"));
            assertEquals("brilano-android", uploaded.get(0).get("appid"));
        }
    }

    @Test
    public void ignoredActivityOpensNoPage() throws Exception {
        Robolectric.buildActivity(IgnoredActivity.class).setup();
        // The fixed sleep gives asynchronous uploads time to arrive before the wait.
        Thread.sleep(100);
        List<String> types = uploadedTypes(3);
        // The wait for three events may time out with fewer, so the only check is that no page
        // start ("20") was reported.
        assertTrue(types.toString(), !types.contains("20"));
    }
}
