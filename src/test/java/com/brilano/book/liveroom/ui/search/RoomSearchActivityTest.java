/*
 * Drives the room search screen against the shared server that BrowseScreens starts, with the
 * policy agreed before each test. The first test routes to the search, waits for the hot words and
 * the loaded hint, and submits a query from the keyboard. It then taps the single result and
 * checks that a live room starts with that room's id. The second test searches, recreates the
 * activity and clears the text, then checks by tag that the history fragment shows again and the
 * result fragment stays hidden.
 */
package com.brilano.book.liveroom.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import base.union.yy.com.liveroom.R;

import com.alibaba.android.arouter.launcher.ARouter;
import com.brilano.book.core.init.PolicyPermission;
import com.brilano.book.liveroom.ui.liveroom.LiveRoomActivity;
import com.brilano.book.ui.BrowseScreens;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Searching voice rooms: the search route, hot words and hint, a search and a tap into the room. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "server")
public class RoomSearchActivityTest {

    /**
     * This runs before each test, and serverUp also points the router back at this application so
     * that routed starts can be captured.
     */
    @Before
    public void server() throws Exception {
        BrowseScreens.serverUp();
        PolicyPermission.INSTANCE.saveChoice(PolicyPermission.PolicyChoose.AGREE);
    }

    @Test
    public void aSearchListsTheMatchingRoomAndATapEntersIt() throws Exception {
        // The router starts the activity itself, so the intent is taken from the recorded starts;
        // null means no start of this class arrived within 10 s.
        ARouter.getInstance().build("/Voice/Search").navigation();
        Intent started = BrowseScreens.startedActivity(RoomSearchActivity.class);
        assertNotNull(started);
        RoomSearchActivity activity = Robolectric.buildActivity(RoomSearchActivity.class, started).setup().get();
        // This waits until both hot words are visible, up to 10 s. The list comes back even if
        // they never appear, so the assert prints it as its message.
        List<String> texts = BrowseScreens.textsOnceShown(activity.getWindow().getDecorView(), "Night Stories", "Quiet Corner");
        assertTrue(texts.toString(), texts.contains("Quiet Corner"));
        // The hint begins as the default, so a change shows that the server's hint has arrived.
        BrowseScreens.waitFor(() -> !activity.getDefaultHint().equals(activity.getSearchHint()));

        EditText input = activity.findViewById(R.id.search_et);
        input.setText("quiet");
        // Submitting through the editor action follows the same path as the keyboard's search key.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The result list may not exist until its fragment is attached, so the view and its
        // adapter are null-checked on each poll.
        BrowseScreens.waitFor(() -> {
            RecyclerView list = activity.findViewById(R.id.search_recycle_view);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0;
        });
        RecyclerView list = activity.findViewById(R.id.search_recycle_view);
        assertEquals(1, list.getAdapter().getItemCount());
        // Unspecified measure specs and a fixed layout make the RecyclerView create its first
        // child, so it can be clicked.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.getChildAt(0).performClick();
        Intent room = BrowseScreens.startedActivity(LiveRoomActivity.class);
        assertNotNull(room);
        // The single match's room id has to reach the live room intent under this extra key.
        assertEquals(10004L, room.getLongExtra("KEY_INTENT_EXTRA_ROOM_ID", 0));
    }

    @Test
    public void afterTheScreenIsRecreatedClearingTheTextShowsTheHistoryAgain() throws Exception {
        ARouter.getInstance().build("/Voice/Search").navigation();
        ActivityController<RoomSearchActivity> screen = Robolectric.buildActivity(RoomSearchActivity.class,
                BrowseScreens.startedActivity(RoomSearchActivity.class)).setup();
        EditText input = screen.get().findViewById(R.id.search_et);
        input.setText("quiet");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // This waits until the result fragment is attached, so the recreate happens while results
        // are showing.
        BrowseScreens.waitFor(() -> screen.get().getSupportFragmentManager().findFragmentByTag("room_search_result_tag") != null);

        // Recreating goes through saved state, and the restored fragments are looked up on the new
        // activity by the same tags.
        RoomSearchActivity activity = screen.recreate().get();
        ((EditText) activity.findViewById(R.id.search_et)).setText("");
        FragmentManager fragments = activity.getSupportFragmentManager();
        // If the history fragment were missing, this would throw a NullPointerException rather
        // than time out.
        BrowseScreens.waitFor(() -> !fragments.findFragmentByTag("room_search_history_tag").isHidden());
        assertFalse(fragments.findFragmentByTag("room_search_history_tag").isHidden());
        assertTrue(fragments.findFragmentByTag("room_search_result_tag").isHidden());
    }
}
