/*
 * Covers room 10002 as either its owner 10002 or listener 10005. Each test goes through enter,
 * which rebuilds the network services, sets the login info, builds a fresh activity and waits
 * until the anchor name and notice have loaded. The tests check that only the owner sees the
 * notice-edit icon and can open the edit component. They drive the owner's audio player through
 * its program list, playback, two seeks and a skip to the next program. The last test opens the
 * player as owner, then re-enters as the listener and sends a chat line. The activity field is
 * overwritten on each enter, so every lookup reads the most recently entered room.
 */
package com.brilano.book.liveroom.ui.liveroom.component.listenbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.brilano.book.liveroom.service.LiveServer.contrast;
import static com.brilano.book.liveroom.service.LiveServer.find;
import static com.brilano.book.liveroom.service.LiveServer.until;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import base.union.yy.com.liveroom.R;

import com.brilano.book.http.ReaderNetServices;
import com.brilano.book.liveroom.core.audioplay.AudioInfoProvider;
import com.brilano.book.liveroom.core.audioplay.FileElement;
import com.brilano.book.liveroom.core.sdk.forbiz.entity.FileAudioInfo;
import com.brilano.book.liveroom.core.sdk.media.MediaSdkManager;
import com.brilano.book.liveroom.core.usercenter.usecase.VerifyResultUseCase;
import com.brilano.book.liveroom.service.LiveServer;
import com.brilano.book.liveroom.ui.liveroom.LiveRoomActivity;
import com.brilano.book.liveroom.ui.liveroom.component.LiveRoomAudioPlayerComponent;
import com.brilano.book.liveroom.ui.liveroom.component.LiveRoomChatInputComponent;
import com.brilano.book.liveroom.ui.liveroom.component.LiveRoomEditPublicStatementAndNameComponent;
import com.brilano.book.liveroom.ui.liveroom.component.ProgramAdapter;
import com.syroren.im.HMR;

import io.reactivex.observers.TestObserver;


import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import tv.athena.auth.api.LoginInfo;
import tv.belreria.auth.interceptor.LoginHeadInterceptor;
import tv.belreria.auth.service.AuthService;

/** The listen-book room and its owner's audio player, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomListenBookTest {
    @Rule
    public LiveServer server = new LiveServer();

    /**
     * Set by enter and read by text and the view lookups; after a second enter it points at the
     * new activity, while the earlier one stays built.
     */
    private LiveRoomActivity activity;

    private void enter(long uid) throws Exception {
        // The network services are rebuilt on every entry with the login header interceptor,
        // before the uid below is set and the activity is built.
        ReaderNetServices.init(new ReaderNetServices.InterceptorList().addInterceptor(new LoginHeadInterceptor()));
        AuthService.setLoginInfo(new LoginInfo(uid, true, null));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveRoomActivity.class)
                .putExtra("KEY_INTENT_EXTRA_ROOM_ID", 10002L);
        activity = Robolectric.buildActivity(LiveRoomActivity.class, intent).setup().get();
        // The ':' check waits for the full notice, which arrives as the "房间公告: ..." form asserted
        // in the listener test, not just for its view.
        until(() -> text(R.id.tv_anchor_name).length() > 0 && text(R.id.tv_live_room_rule).contains(":"));
    }

    /**
     * A missing view yields an empty string, so until keeps polling instead of throwing before the
     * layout exists.
     */
    private String text(int id) {
        TextView view = activity.findViewById(id);
        return view == null ? "" : String.valueOf(view.getText());
    }

    @Test
    public void aListenerSeesTheAnchorAndTheNotice() throws Exception {
        enter(10005);
        assertEquals("Old Zhou", text(R.id.tv_anchor_name));
        assertEquals("房间公告: Chapter by chapter.", text(R.id.tv_live_room_rule));
        // The edit icon is GONE for the listener; for the owner it is VISIBLE, as the next test
        // asserts.
        assertEquals(View.GONE, activity.findViewById(R.id.iv_edit_bultin).getVisibility());
    }

    @Test
    public void theAnchorEditsTheNoticeFromIt() throws Exception {
        enter(10002);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_edit_bultin).getVisibility());
        // Clicking the notice row is what opens the edit component for the owner.
        activity.findViewById(R.id.ll_live_room_rule).performClick();
        until(() -> find(activity.getSupportFragmentManager(), LiveRoomEditPublicStatementAndNameComponent.class) != null);
        assertNotNull(find(activity.getSupportFragmentManager(), LiveRoomEditPublicStatementAndNameComponent.class));
    }

    @Test
    public void theOwnerPlaysAProgramSeeksAndGoesToTheNext() throws Exception {
        enter(10002);
        // The player is built and shown directly, with its class name as the tag, instead of being
        // opened from the room's button.
        LiveRoomAudioPlayerComponent player = new LiveRoomAudioPlayerComponent();
        player.show(activity.getSupportFragmentManager(), "LiveRoomAudioPlayerComponent");
        // Waits until the view exists and all three programs are bound; each row is itself a
        // TextView, as the cast below assumes.
        until(() -> player.getView() != null
                && ((RecyclerView) player.getView().findViewById(R.id.rv_program_list)).getChildCount() == 3);
        RecyclerView programs = player.getView().findViewById(R.id.rv_program_list);
        assertEquals("Chapter 1: The Lighthouse", ((TextView) programs.getChildAt(0)).getText().toString());

        // The subscription is made before play, so the TestObserver records every type-2 event in
        // order and the seeks can be read by index.
        TestObserver<FileAudioInfo> progress = MediaSdkManager.INSTANCE.getFileAudioSubject().filter(i -> i.getType() == 2).test();
        player.getView().findViewById(R.id.play_or_pause).performClick();
        // current() can be null before playback starts, so it is checked before isPlaying.
        until(() -> current() != null && current().isPlaying());
        assertEquals("Chapter 1: The Lighthouse", current().getSzFileName());

        // The seeks add up from the start: 0 + 10,000 gives 10,000 ms, then + 60,000 gives 70,000
        // ms, which are the first two recorded events.
        player.getView().findViewById(R.id.btn_seek_10_second).performClick();
        player.getView().findViewById(R.id.btn_seek_one_min).performClick();
        assertEquals(10_000L, progress.values().get(0).getCurrentMs());
        assertEquals(70_000L, progress.values().get(1).getCurrentMs());

        // After skipping, the test waits for the current file's name to start with "Chapter 2".
        // The first program's adapter item must then report false from playOrPause.
        player.getView().findViewById(R.id.play_next).performClick();
        until(() -> current() != null && current().getSzFileName().startsWith("Chapter 2"));
        assertEquals(true, current().isPlaying());
        assertEquals(false, ((ProgramAdapter) programs.getAdapter()).getData().get(0).playOrPause());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theOwnerOpensTheProgramsAndAListenerChatsFromTheBar() throws Exception {
        enter(10002);
        // The owner sees the audio-player button once the room has loaded, and clicking it opens
        // the player component.
        until(() -> activity.findViewById(R.id.iv_play_file_audio).getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.iv_play_file_audio).performClick();
        until(() -> find(activity.getSupportFragmentManager(), LiveRoomAudioPlayerComponent.class) != null);
        assertNotNull(find(activity.getSupportFragmentManager(), LiveRoomAudioPlayerComponent.class));

        // signed in, the app opens the chat SDK for the user
        HMR.open(10005, "", null, new HMR.Completion() {
            @Override public void onSuccess() { }
            @Override public void onFailed(com.syroren.im.Error err) { }
        });
        // The second enter builds a new activity as 10005 and replaces the activity field, so
        // everything below acts in the listener's room.
        enter(10005);
        // The verified flag lives on the companion, so it holds for the whole process, and it is
        // set before the chat bar is used.
        VerifyResultUseCase.Companion.setVerified(true);
        // The bar hears of the join on the main thread, which may come after the anchor shows.
        until(() -> activity.findViewById(R.id.iv_play_file_audio).getVisibility() == View.GONE);
        assertEquals(View.GONE, activity.findViewById(R.id.iv_play_file_audio).getVisibility());
        // Clicking the chat bar opens the input component, and its view must exist before text can
        // be typed into it.
        activity.findViewById(R.id.tv_chat_input).performClick();
        until(() -> find(activity.getSupportFragmentManager(), LiveRoomChatInputComponent.class) != null);
        LiveRoomChatInputComponent input = find(activity.getSupportFragmentManager(), LiveRoomChatInputComponent.class);
        until(() -> input.getView() != null);
        ((EditText) input.getView().findViewById(R.id.input_et)).setText("hello listeners");
        input.getView().findViewById(R.id.send_tv).performClick();
        // the line shows in the room's public chat once the chat room took it
        until(() -> activity.findViewById(R.id.chat_listView) != null
                && ((RecyclerView) activity.findViewById(R.id.chat_listView)).getChildCount() > 0);
        RecyclerView chat = activity.findViewById(R.id.chat_listView);
        // A height above zero shows that the chat list was really laid out on the configured
        // screen.
        assertTrue(chat.getHeight() > 0);
        String line = ((TextView) chat.getChildAt(0)).getText().toString();
        // The line must end with ": hello listeners", with text before the colon. The contrast
        // helper must return at least 3 for its TextView, and the line itself is the failure
        // message.
        assertTrue(line, line.endsWith(": hello listeners") && contrast((TextView) chat.getChildAt(0)) >= 3);
    }

    /**
     * Reads the current file from the audio provider's singleton, the same object the player
     * updates on play and next.
     */
    private static FileElement current() {
        return AudioInfoProvider.Companion.getInstance().getCurrentAudioFile();
    }
}
