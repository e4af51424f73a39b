package com.brilano.book.ui.adunion;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brilano.book.R;
import com.brilano.book.core.adunion.AdUnionConfigRepository;
import com.brilano.book.core.adunion.model.AppAdPosition;
import com.brilano.book.core.home.HomeTabId;
import com.brilano.book.core.init.PolicyPermission;
import com.brilano.book.ui.BrowseScreens;
import com.brilano.book.ui.bookintro.BookIntroduceActivity;
import com.brilano.book.ui.category.ThirdTypeActivity;
import com.brilano.book.ui.home.HomeActivity;
import com.brilano.book.ui.search.SearchActivity;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.duowan.kindsActivity.util.SettingCache;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import tv.athena.util.StorageUtils;

/**
 * The native ad slots of the list and page screens, each with its kind's group C chosen on the
 * kinds settings screen; the replacement server's config names the app's own ad server for them.
 * The floating popup ads of the home tabs (bookstore; bookshelf top and bottom) and their taps.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "server")
public class NativeAdSlotsTest {

    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void server() throws Exception {
        BrowseScreens.serverUp();
        PolicyPermission.INSTANCE.saveChoice(PolicyPermission.PolicyChoose.AGREE);
    }

    /**
     * An activity left resumed keeps its ad timers (the shelf header's switcher), delayed ad shows
     * and loads going, and they post to the main looper the next test's setup() runs: each test
     * ends its activities as leaving them would.
     */
    @After
    public void closeActivities() {
        for (ActivityController<?> controller : opened) {
            controller.close();
        }
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        opened.add(controller);
        return controller.setup().get();
    }

    /** The title of the first ad shown under root, waiting up to 10 s; null when none shows. */
    private static String adTitleOnceShown(View root) throws InterruptedException {
        String title = adTitle(root);
        for (int i = 0; i < 100 && title == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            title = adTitle(root);
        }
        return title;
    }

    private static String adTitle(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view.getId() == R.id.tv_listitem_ad_title && ((TextView) view).getText().length() > 0) {
            return ((TextView) view).getText().toString();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String title = adTitle(((ViewGroup) view).getChildAt(i));
            if (title != null) {
                return title;
            }
        }
        return null;
    }

    @Test
    public void theIntroPageAndItsCatalogueShowAnAd() throws Exception {
        SettingCache.putInt("brilano_andr_13_book_introduce_ad", 3);
        SettingCache.putInt("brilano_andr_13_book_intro_catalog_ad", 3);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookIntroduceActivity.class)
                .putExtra("extra_book_id", "10002");
        Activity intro = open(BookIntroduceActivity.class, intent);
        assertNotNull(adTitleOnceShown(intro.findViewById(R.id.book_intro_ad_container)));

        intro.findViewById(R.id.catalog_lly).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment catalogue = (DialogFragment) intro.getFragmentManager().findFragmentByTag("BottomContentsDialog");
        assertNotNull(adTitleOnceShown(catalogue.getDialog().findViewById(R.id.book_catalog_ad_container)));
    }

    /** A book found by its full name (a list with no partial matches) gets the ad line on top. */
    @Test
    public void searchResultsStartWithAnAd() throws Exception {
        SettingCache.putInt("brilano_andr_13_reader_search_ad", 3);
        SearchActivity search = open(SearchActivity.class, null);
        BrowseScreens.textsOnceShown(search.getWindow().getDecorView(), "悬疑");
        ((TextView) search.findViewById(R.id.search_et)).setText("雾港灯塔");
        search.findViewById(R.id.search_tv).performClick();

        assertNotNull(adTitleOnceShown(search.getWindow().getDecorView()));
    }

    @Test
    public void theShelfHeaderShowsAnAd() throws Exception {
        SettingCache.putInt("brilano_andr_13_book_rack_ad", 3);
        // the app's pre-load task fetches the slots' config at start
        AdUnionConfigRepository.INSTANCE.getAdConfigOrNull(AppAdPosition.Rack_Header);
        HomeActivity home = open(HomeActivity.class, null);
        home.selectTabById(HomeTabId.BOOKRACK.getTabId());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        assertNotNull(adTitleOnceShown(home.findViewById(R.id.rack_ad_switcher_container)));
    }

    @Test
    public void aThirdLevelCategoryListShowsAnAd() throws Exception {
        SettingCache.putInt("brilano_andr_13_third_types_ad", 3);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ThirdTypeActivity.class)
                .putExtra("KEY_EXTRA_SECOND_TYPE_ID", 101).putExtra("KEY_EXTRA_SECOND_TYPE_NAME", "悬疑");
        Activity list = open(ThirdTypeActivity.class, intent);

        assertNotNull(adTitleOnceShown(list.getWindow().getDecorView()));
    }

    /** Waits for the next activity start whose action is the given one, passing over the others. */
    private static Intent started(String action) throws InterruptedException {
        Intent[] found = {null};
        BrowseScreens.waitFor(() -> {
            for (Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(); i != null && found[0] == null;
                 i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) {
                found[0] = action.equals(i.getAction()) ? i : null;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The bookstore's popup is an app download: a tap fetches the APK from the ad's address and hands it to the installer. */
    @Test
    public void theBookstorePopupDownloadsItsAppAndOpensTheInstaller() throws Exception {
        HomeActivity home = open(HomeActivity.class, null);
        View ad = home.findViewById(R.id.img_ad_entrance);
        BrowseScreens.waitFor(() -> ad.getVisibility() == View.VISIBLE);
        ad.performClick();

        Intent install = started(Intent.ACTION_VIEW);
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content://com.brilano.book.provider/external_files/sdkDownload/app.apk", install.getDataString());
        File apk = new File(StorageUtils.getRootDir(RuntimeEnvironment.getApplication()), "sdkDownload/app.apk");
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/data/platform/app-update.apk")), Files.readAllBytes(apk.toPath()));
    }

    /** The shelf's bottom popup opens the advertised book; its top popup shows its title and dials the ad's number. */
    @Test
    public void theShelfPopupsShowAndFollowTheirAds() throws Exception {
        HomeActivity home = open(HomeActivity.class, null);
        home.selectTabById(HomeTabId.BOOKRACK.getTabId());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        View bottom = home.findViewById(R.id.img_bottom_ad_entrance);
        View top = home.findViewById(R.id.fl_top_popup_ad_entrance_layout);
        BrowseScreens.waitFor(() -> bottom.getVisibility() == View.VISIBLE && top.getVisibility() == View.VISIBLE);
        assertEquals("客服热线", ((TextView) home.findViewById(R.id.tv_top_popup_ad_title)).getText().toString());

        bottom.performClick();
        assertNotNull(BrowseScreens.startedActivity(BookIntroduceActivity.class));
        home.findViewById(R.id.img_top_popup_ad_entrance).performClick();
        assertEquals("tel:4000000000", started(Intent.ACTION_DIAL).getDataString());
    }

    /** A screen closed before its express ad loader got any batch ends without error. */
    @Test
    public void anExpressAdLoaderWithoutAdsIsDestroyedQuietly() {
        new TTNativeExpressAdLoaderV2().onDestroy();
    }

    /** A screen closed after its express ad rendered destroys that ad and the rest of its batch. */
    @Test
    public void anExpressAdLoaderDestroysItsRenderedBatchAtDestroy() {
        List<Integer> destroyed = new ArrayList<>();
        TTNativeExpressAdLoaderV2 loader = new TTNativeExpressAdLoaderV2();
        for (int i = 0; i < 2; i++) {
            int id = i;
            loader.adList.add(new TTNativeExpressAd() {
                ExpressAdInteractionListener listener;

                public int getInteractionType() { return 0; }

                public void setExpressInteractionListener(ExpressAdInteractionListener l) { listener = l; }

                public void setDownloadListener(TTAppDownloadListener l) { }

                public void render() { listener.onRenderSuccess(null, 0, 0); }

                public void destroy() { destroyed.add(id); }
            });
        }
        loader.loadAd();
        loader.onDestroy();
        assertEquals(Arrays.asList(0, 1), destroyed);
    }
}
