/*
 * Sends seven official notices titled "1" to "7" to 10001, waits until the store holds the last
 * one, and then opens SysNotificationActivity on that session to check paging. The first page
 * shows the newest five, oldest first. One pull-down adds the two older notices in front, and a
 * second pull finds nothing more and disables pulling. A second test checks that a notice whose
 * JSON has no anyData is still listed under its title. titles() reads the adapter's data in
 * display order for the assertions.
 */
package com.brilano.book.liveroom.im.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static tv.belreria.auth.SocialServerRule.waitUntil;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;

import com.brilano.book.im.api.model.IChatMessage;
import com.syroren.im.HMR;
import com.syroren.im.model.Chat;
import com.syroren.im.model.id.AppSession;
import com.syroren.im.service.ChatStoreService;
import com.yy.platform.baseservice.YYServiceCore;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import base.union.yy.com.liveroom.R;
import tv.belreria.auth.SocialServerRule;

/** The system notifications screen shows the newest page, and pulling down pages older notices once each, to the end. */
@RunWith(RobolectricTestRunner.class)
public class SysNotificationPagingTest {
    /**
     * Serves the IM endpoints that openIm and the sends use.
     */
    @Rule
    public final SocialServerRule server = new SocialServerRule();

    /**
     * Casts each adapter item to IChatMessage, so an item of any other type throws
     * ClassCastException.
     */
    private static List<String> titles(SysNotificationActivity activity) {
        List<String> list = new ArrayList<>();
        for (Object item : activity.mAdapter.getData()) {
            list.add(((IChatMessage) item).getTitle());
        }
        return list;
    }

    @Test
    public void pullingDownPagesOlderNoticesWithoutRepeatsToTheEnd() throws Exception {
        SocialServerRule.openIm(10001L);
        // Sent in order with uuids page-1 to page-7, so the notice titled "7" is the newest.
        for (int i = 1; i <= 7; i++) {
            String json = "{\"szTitle\":\"" + i + "\",\"szJumpLink\":\"\",\"nJumpType\":0,\"anyData\":{\"szText\":\"\",\"szImg\":\"\"}}";
            YYServiceCore.call("POST", "/hummer/im/send", Map.of("uid", 900, "fromType", "official", "to", 10001,
                    "uuid", "page-" + i, "contentType", 10003, "appExtra", "",
                    "content", Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8))));
        }
        ChatStoreService store = HMR.getService(ChatStoreService.class);
        // Polls the store's chat with official 900 until its latest message is page-7, so the
        // screen opens only after the last-sent notice is stored.
        waitUntil(() -> {
            Chat chat = store.getChat(new AppSession("official", 900));
            return chat != null && chat.getLatestMessage() != null && "page-7".equals(chat.getLatestMessage().getUuid());
        });
        // These extras name the official 900 session that the screen loads.
        Intent intent = new Intent().putExtra("extra_uid", 900L).putExtra("extra_to_type", "official")
                .putExtra("extra_nick_name", "System").putExtra("extra_icon", "");
        ActivityController<SysNotificationActivity> screen = Robolectric.buildActivity(SysNotificationActivity.class, intent).setup();
        SysNotificationActivity activity = screen.get();
        // Seven notices with five on the first page leave "1" and "2" for the next page, so "3" to
        // "7" are shown.
        waitUntil(() -> activity.mAdapter.getData().size() == 5);
        assertEquals(List.of("3", "4", "5", "6", "7"), titles(activity));

        SwipeRefreshLayout pull = activity.findViewById(R.id.swipe_refresh_layout);
        // The listener is read by reflection from the field mListener and called directly, as a
        // pull gesture would call it.
        SwipeRefreshLayout.OnRefreshListener onPull = ReflectionHelpers.getField(pull, "mListener");
        onPull.onRefresh();
        // The two older notices are added in front, which gives all seven in order and none twice.
        waitUntil(() -> activity.mAdapter.getData().size() == 7);
        assertEquals(List.of("1", "2", "3", "4", "5", "6", "7"), titles(activity));
        onPull.onRefresh();
        // A second pull finds nothing older; the layout ends up disabled and not refreshing, and
        // the count stays at 7.
        waitUntil(() -> !pull.isEnabled());
        assertEquals(7, activity.mAdapter.getData().size());
        assertFalse(pull.isRefreshing());
        // Takes the screen through pause, stop and destroy before the test ends.
        screen.pause().stop().destroy();
    }

    @Test
    public void aNoticeWithNeitherTextNorPictureShowsItsTitle() throws Exception {
        SocialServerRule.openIm(10001L);
        // Unlike the paging notices, this JSON has no anyData at all.
        String json = "{\"szTitle\":\"Maintenance\",\"szJumpLink\":\"\",\"nJumpType\":0}";
        // Uses sender 901, so the notice has a session of its own.
        YYServiceCore.call("POST", "/hummer/im/send", Map.of("uid", 901, "fromType", "official", "to", 10001,
                "uuid", "bare-1", "contentType", 10003, "appExtra", "",
                "content", Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8))));
        ChatStoreService store = HMR.getService(ChatStoreService.class);
        // Waits only until any latest message exists in the 901 chat.
        waitUntil(() -> {
            Chat chat = store.getChat(new AppSession("official", 901));
            return chat != null && chat.getLatestMessage() != null;
        });
        Intent intent = new Intent().putExtra("extra_uid", 901L).putExtra("extra_to_type", "official")
                .putExtra("extra_nick_name", "System").putExtra("extra_icon", "");
        ActivityController<SysNotificationActivity> screen = Robolectric.buildActivity(SysNotificationActivity.class, intent).setup();
        SysNotificationActivity activity = screen.get();
        waitUntil(() -> activity.mAdapter.getData().size() == 1);
        // The single row shows the title alone.
        assertEquals(List.of("Maintenance"), titles(activity));
        screen.pause().stop().destroy();
    }
}
