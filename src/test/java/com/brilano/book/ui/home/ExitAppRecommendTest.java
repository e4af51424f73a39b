/*
 * Checks the exit recommendation that the first back press on the home screen shows. Setup stores
 * an agreed policy choice and a settings group number, then runs the kinds init task with the
 * application, so the home screen starts with the recommendation enabled. The test finds the popup
 * by its fragment tag, reads the book's title and author from the popup's own window, and checks
 * that the home API no longer asks for a recommendation. It then taps the item and checks that the
 * intro page starts for that book.
 */
package com.brilano.book.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.brilano.book.R;
import com.brilano.book.ReaderApplication;
import com.brilano.book.core.home.HomeApi;
import com.brilano.book.core.init.KindsInitTask;
import com.brilano.book.core.init.PolicyPermission;
import com.brilano.book.ui.BrowseScreens;
import com.brilano.book.ui.bookintro.BookIntroduceActivity;
import com.duowan.kindsActivity.util.SettingCache;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The first back press on the home screen shows the day's exit recommendation; its book opens the intro page. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "server")
public class ExitAppRecommendTest {

    @Before
    public void server() throws Exception {
        BrowseScreens.serverUp();
        PolicyPermission.INSTANCE.saveChoice(PolicyPermission.PolicyChoose.AGREE);
        // the group with the recommendation (B1), as chosen on the kinds settings screen
        SettingCache.putInt("brilano_andr_31_exit_recommend", 3);
        // The init task runs after the group is stored, so it reads the stored group.
        new KindsInitTask((ReaderApplication) RuntimeEnvironment.getApplication()).init();
    }

    @Test
    public void backShowsTheRecommendedBookWhichOpensItsIntro() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The popup is added after the press rather than during it, so the lookup below waits for
        // the tag first.
        home.onBackPressed();
        BrowseScreens.waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("ExitAppRecommendPopup") != null);
        DialogFragment popup = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("ExitAppRecommendPopup");
        // The popup's views are read from the dialog's own window, not from the activity's window.
        View root = popup.getDialog().getWindow().getDecorView();
        List<String> texts = BrowseScreens.textsOnceShown(root, "星河邮差", "顾南舟");
        assertTrue(texts.toString(), texts.contains("星河邮差") && texts.contains("顾南舟"));
        // shown once a day
        assertFalse(HomeApi.HomeApiProvider.getInstance().needExitRecommend());

        // Tapping the recommended item has to start BookIntroduceActivity with the recommended
        // book's id, "10003".
        root.findViewById(R.id.rl_recommend_item).performClick();
        Intent next = BrowseScreens.startedActivity(BookIntroduceActivity.class);
        assertEquals("10003", next.getStringExtra("extra_book_id"));
    }
}
