package com.brilano.book.ui.voicehome;

import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.brilano.book.ui.BrowseScreens;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The voice home tab (J1), built through its route: its page tabs and the rooms of the first one. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "server")
public class VoiceHomeTabTest {

    @Before
    public void server() throws Exception {
        BrowseScreens.serverUp();
    }

    @Test
    public void tabsAndTheFirstTabsRoomModules() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment tab = (Fragment) ARouter.getInstance().build("/Voice/Home").navigation();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        tab.setUserVisibleHint(true);
        // the top page's icon, the group page's tabs, the first tab's first room module with its rooms
        List<String> expected = Arrays.asList("排行", "推荐", "全部", "热门房间", "Night Stories", "Listen to a Book");
        List<String> texts = BrowseScreens.textsOnceShown(activity.getWindow().getDecorView(), expected.toArray(new String[0]));
        assertTrue(texts.toString(), texts.containsAll(expected));
    }
}
