/*
 * Covers the home screen's bookstore tab and a channel page fragment against the test server, plus
 * an ArcShapeView drawn off screen. The channel page is built through ARouter and added to a bare
 * FragmentActivity. Screen tests wait for expected texts before clicking, then check which
 * activity was started. The avatar test writes a small red PNG to the cache, saves a QQ account
 * pointing at it and waits for a red icon. The arc test draws twice into bitmaps and reads pixel
 * alpha.
 */
package com.brilano.book.ui.bookstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.brilano.book.R;
import com.brilano.book.core.init.PolicyPermission;
import com.brilano.book.ui.BrowseScreens;
import com.brilano.book.ui.banner2.view.ArcShapeView;
import com.brilano.book.ui.home.HomeActivity;
import com.brilano.book.ui.rank.RankActivity;
import com.brilano.book.ui.search.SearchActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import tv.athena.auth.api.AccountInfo;
import tv.athena.thirdparty.api.ThirdPartyProduct;
import tv.belreria.auth.service.AuthService;

/** The bookstore tab and a channel's module page. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "server")
public class BookStoreTabTest {

    @Before
    public void server() throws Exception {
        BrowseScreens.serverUp();
        // The policy choice is saved before any activity is built.
        PolicyPermission.INSTANCE.saveChoice(PolicyPermission.PolicyChoose.AGREE);
    }

    /** The home screen opens on the bookstore: its channels as tabs, the default word in the search box, which opens search. */
    @Test
    public void channelsAsTabsAndTheSearchBoxOpensSearch() throws Exception {
        // The home screen opens on the bookstore, so the channel names are expected without
        // selecting a tab.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        List<String> texts = BrowseScreens.textsOnceShown(home.getWindow().getDecorView(), "精选", "男生", "女生");
        assertTrue(texts.toString(), texts.contains("精选") && texts.contains("男生") && texts.contains("女生"));
        TextView search = home.findViewById(R.id.search_entry);
        // The search box's default word shows up later than the channels, so its text is waited
        // for.
        BrowseScreens.waitFor(() -> "星河邮差".contentEquals(search.getText()));
        assertEquals("星河邮差", search.getText().toString());

        search.performClick();
        assertNotNull(BrowseScreens.startedActivity(SearchActivity.class));
    }

    /** A channel page (as the bookstore routes it) shows its modules' books; a link module opens its target. */
    @Test
    public void aChannelPageShowsItsModulesAndFollowsItsLink() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Routes to the channel page with page id 3, module position 1 and the bookstore-section
        // flag; for a fragment route, navigation returns the fragment instance.
        Fragment page = (Fragment) ARouter.getInstance().build("/AggregateMianPage/AggregateContent")
                .withInt("extra_aggregate_page_id", 3)
                .withInt("extra_page_module_position", 1)
                .withBoolean("extra_book_store_section", true)
                .navigation();
        // commitNow attaches the fragment at once, and setUserVisibleHint(true) marks it visible
        // before the text wait.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        page.setUserVisibleHint(true);
        View root = activity.getWindow().getDecorView();
        List<String> texts = BrowseScreens.textsOnceShown(root, "男生热门", "雾港灯塔", "星河邮差", "去排行榜");
        // The third listed title is expected to be missing from this page.
        assertTrue(texts.toString(), texts.contains("男生热门") && texts.contains("雾港灯塔")
                && texts.contains("星河邮差") && texts.contains("去排行榜") && !texts.contains("山居笔记"));

        BrowseScreens.clickText(root, "去排行榜");
        assertNotNull(BrowseScreens.startedActivity(RankActivity.class));
    }

    /** With a QQ login, the link module's icon shows the account's avatar. */
    @Test
    public void aLinkModuleShowsTheThirdPartyAvatar() throws Exception {
        // An 8 by 8 bitmap filled with opaque red is written as PNG; the quality argument of 100
        // has no effect on PNG.
        File avatar = new File(RuntimeEnvironment.getApplication().getCacheDir(), "avatar.png");
        try (FileOutputStream out = new FileOutputStream(avatar)) {
            Bitmap red = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
            red.eraseColor(Color.RED);
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The saved account's avatar is a file Uri to the cache file, with QQ as the third-party
        // product.
        AuthService.INSTANCE.saveAccount(new AccountInfo(10001L, "reader", Uri.fromFile(avatar), false, ThirdPartyProduct.QQ));
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Built the same way as the channel page in the previous test.
        Fragment page = (Fragment) ARouter.getInstance().build("/AggregateMianPage/AggregateContent")
                .withInt("extra_aggregate_page_id", 3).withInt("extra_page_module_position", 1)
                .withBoolean("extra_book_store_section", true).navigation();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        page.setUserVisibleHint(true);
        BrowseScreens.textsOnceShown(activity.getWindow().getDecorView(), "去排行榜");
        ImageView icon = activity.findViewById(R.id.img_flag_icon);
        // Waits until the icon holds a BitmapDrawable whose top-left pixel is red, meaning the
        // saved avatar was loaded.
        BrowseScreens.waitFor(() -> icon.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) icon.getDrawable()).getBitmap().getPixel(0, 0) == Color.RED);
        assertEquals(Color.RED, ((BitmapDrawable) icon.getDrawable()).getBitmap().getPixel(0, 0));
    }

    /** A banner's arc drawn again after its direction changes shows only the new arc. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anArcRedrawnInTheOtherDirectionLeavesNoOldArc() {
        // Native graphics mode on this method makes the draws fill real pixels that can be read
        // back.
        ArcShapeView arc = new ArcShapeView(RuntimeEnvironment.getApplication());
        // Laid out at 100 by 50 so drawing has a size, matching the bitmaps below.
        arc.layout(0, 0, 100, 50);
        arc.setArcHeight(20);
        arc.setDirection(1);
        // The first draw, with direction 1, goes into a discarded bitmap, so the second draw
        // follows one in the other direction.
        arc.draw(new Canvas(Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888)));
        arc.setDirection(0);
        Bitmap up = Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888);
        arc.draw(new Canvas(up));
        assertEquals(0, Color.alpha(up.getPixel(2, 35))); // the down arc's edge is no longer filled
        // At (50, 45), near the bottom centre of the 50-pixel-high view, the new arc's fill must
        // be fully opaque.
        assertEquals(255, Color.alpha(up.getPixel(50, 45)));
    }
}
