/*
 * Hands the home screen a jump command in its start intent and checks that the content pager moves
 * to the category tab. The command is a URI whose path is JSON naming the command type and its
 * parameters. The local server and an agreed policy choice are set up before the test.
 */
package com.brilano.book.ui.home;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.brilano.book.R;
import com.brilano.book.core.home.HomeTabId;
import com.brilano.book.core.init.PolicyPermission;
import com.brilano.book.ui.BrowseScreens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A push's jump command handed to the home screen opens the tab it names. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "server")
public class HomeJumpCommandTest {

    @Before
    public void server() throws Exception {
        BrowseScreens.serverUp();
        PolicyPermission.INSTANCE.saveChoice(PolicyPermission.PolicyChoose.AGREE);
    }

    @Test
    public void aClassifyCommandOpensTheCategoryTab() throws Exception {
        // The cmdtype "classify" names the category tab, and its params give the top and first
        // type ids, both 2.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)
                .putExtra("com.brilano.book.jump.command.json",
                        "brilano://jump/{\"cmdtype\":\"classify\",\"params\":{\"topTypeId\":2,\"firstTypeId\":2}}");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        ViewPager tabs = home.findViewById(R.id.home_content_viewpager);
        // The pager can switch after setup returns, so the test waits until its current item
        // equals the category tab's show index.
        BrowseScreens.waitFor(() -> tabs.getCurrentItem() == HomeTabId.CATEGORY.getTabShowIndex());
        assertEquals(HomeTabId.CATEGORY.getTabShowIndex(), tabs.getCurrentItem());
    }
}
