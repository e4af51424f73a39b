package com.brilano.book.ui.category;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.brilano.book.core.category.CategoryRepository;
import com.brilano.book.repository.executor.ThreadExecutor;
import com.brilano.book.ui.BrowseScreens;

import io.reactivex.Scheduler;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The category tab, built through its route as the home screen builds it. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "server")
public class CategoryTabTest {

    @Before
    public void server() throws Exception {
        BrowseScreens.serverUp();
    }

    @Test
    public void firstTypesAsTabsAndTheFirstOnesSecondTypes() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment tab = (Fragment) ARouter.getInstance().build("/Home/Category").navigation();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        tab.setUserVisibleHint(true);
        // the first types as tabs, the first one's second types, the server's first default keyword in the search box
        List<String> expected = Arrays.asList("男生", "女生", "悬疑", "科幻", "星河邮差");
        List<String> texts = BrowseScreens.textsOnceShown(activity.getWindow().getDecorView(), expected.toArray(new String[0]));
        assertTrue(texts.toString(), texts.containsAll(expected));
    }

    @Test
    public void aFailedLoadOfSecondTypesShowsTheErrorOverTheirGrid() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CategoryContentFragment page = CategoryContentFragment.Companion.newInstance(1);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        page.showDataError(); // as its presenter does when the load fails
        String error = activity.getString(com.brilano.book.R.string.state_view_data_error_tips);
        List<String> texts = BrowseScreens.textsOnceShown(activity.getWindow().getDecorView(), error);
        assertTrue(texts.toString(), texts.contains(error));
    }

    /** The server's lists are the last word: the stored copy, saved later, does not follow them. */
    @Test
    public void theServersTypesAreNotFollowedByTheStoredOnes() {
        CategoryRepository repository = new CategoryRepository();
        Scheduler io = ThreadExecutor.IO.getScheduler(); // as the presenters run them
        assertEquals(1, repository.getFirstTypeList().subscribeOn(io).toList().blockingGet().size());
        assertEquals(1, repository.getSecondTypeList(1).subscribeOn(io).toList().blockingGet().size());
    }
}
