/*
 * Checks the room's bottom bar for user 20009 in room 10001. The tests cover taking a seat from
 * the first-entry guide, toggling the mic and the room sound, and sending text and a picture to
 * the public chat. They also cover opening the gift, emotion and conversation panels, the login
 * and phone-binding checks, a chat mute, accepting an owner's seat invitation, and a failing call
 * to fans. enter signs the user in and builds the screen, keeping its controller in a static field
 * so the After method can leave the room and destroy the screen. shown searches the fragment tree
 * by tag, and waitFor polls while advancing the looper clock.
 */
package com.brilano.book.liveroom.ui.liveroom.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import base.union.yy.com.liveroom.R;

import com.brilano.book.liveroom.core.sdk.media.MediaSdkManager;
import com.brilano.book.lifecycle.ActivityStackMonitor;
import com.brilano.book.liveroom.lifecycle.RoomLifecycle;
import com.brilano.book.liveroom.api.RoomInfoApi;
import com.brilano.book.liveroom.service.LiveServer;
import com.brilano.book.liveroom.service.ServiceManager;
import com.brilano.book.liveroom.core.usercenter.usecase.VerifyResultUseCase;
import com.brilano.book.liveroom.ui.liveroom.LiveRoomActivity;
import com.brilano.book.liveroom.ui.liveroom.presenter.LiveRoomBottomPresenter;
import com.brilano.book.ui.personal.photo.PictureTakerActivity;
import com.brilano.book.protocol.yyp.bean.nano.RoomManager;
import com.brilano.book.protocol.yyp.bean.nano.Roominfo;
import com.syroren.im.HMR;
import com.tencent.mmkv.MMKV;
import com.yy.platform.baseservice.YYServiceCore;
import com.yy.yylivesdk4cloud.YYLiveAPI;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import tv.athena.auth.api.AccountInfo;
import tv.athena.auth.api.LoginInfo;
import tv.athena.thirdparty.api.ThirdPartyProduct;
import tv.belreria.auth.service.AuthService;

/** The room's bottom bar: my mic, the public chat input and the bar's entrances. */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomBottomComponentTest {
    /**
     * The room id; it is also used below as the owner's uid whenever the test acts for the owner.
     */
    private static final long ROOM = 10001L;
    /**
     * The member whose bottom bar is exercised.
     */
    private static final long ME = 20009L;

    @Rule
    public LiveServer server = new LiveServer();

    /**
     * Up to 100 rounds, each sleeping 100 ms and advancing the main looper's clock by 100 ms.
     * Main-thread posts delayed by up to about 10 s therefore come due even though the looper's
     * clock does not move by itself.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** Signs ME in (by phone, or through the product) and enters the room. */
    private static LiveRoomActivity enter(ThirdPartyProduct product) throws Exception {
        // Removing the stored flag makes the first-entry guide show again; the seat test taps that
        // guide.
        MMKV.defaultMMKV().remove("SHOW_FIRST_ENTER_LIVE_ROOM_GUIDE");
        // The saved account's product is what the binding test varies: NONE for a phone account,
        // or a third-party product for an account without a bound phone.
        AuthService.INSTANCE.saveAccount(new AccountInfo(ME, "Reader Five", Uri.EMPTY, false, product));
        AuthService.setLoginInfo(new LoginInfo(ME, true, null));
        VerifyResultUseCase.Companion.setVerified(false);
        HMR.open(ME, "", null, new HMR.Completion() {
            @Override public void onSuccess() { }
            @Override public void onFailed(com.syroren.im.Error err) { }
        });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveRoomActivity.class)
                .putExtra("KEY_INTENT_EXTRA_ROOM_ID", ROOM);
        // The controller is kept in the static field so that leave can finish this screen's
        // lifecycle after the test.
        room = Robolectric.buildActivity(LiveRoomActivity.class, intent).setup();
        LiveRoomActivity activity = room.get();
        // The screen counts as ready once the session is in the room and the chat input view
        // exists.
        waitFor(() -> activity.getRoomManager().isInRoom() && activity.findViewById(R.id.tv_chat_input) != null);
        return activity;
    }

    /**
     * Set by enter and cleared by leave; null means there is no screen to tear down.
     */
    private static ActivityController<LiveRoomActivity> room;

    /** Leaves the room and closes its screen, so nothing of it hears the next test's room. */
    @After
    public void leave() throws Exception {
        if (room != null) {
            // the whole leave, so that none of it reaches the next test's server at this address
            room.get().getRoomManager().leaveRoomObservable().timeout(10, TimeUnit.SECONDS).onErrorReturnItem(false).blockingFirst();
            room.pause().stop().destroy();
            room = null;
        }
    }

    private static Roominfo.RoomInfoUser mySeat(LiveRoomActivity activity) {
        // Waits for the room info's first item and returns the seat whose uid is ME, or null when
        // ME holds no seat.
        for (Roominfo.RoomInfoUser seat : activity.getRoomManager().getRoomInfo().blockingFirst().siteInfo) {
            if (seat.uid == ME) {
                return seat;
            }
        }
        return null;
    }

    /** The fragment of that tag among the screen's fragments and their children. */
    private static Fragment shown(LiveRoomActivity activity, String tag) {
        return find(activity.getSupportFragmentManager(), tag);
    }

    private static Fragment find(FragmentManager fm, String tag) {
        // Searches depth-first: this manager's tag first, then each fragment's child manager in
        // order. It stops at the first match and gives null when no fragment has the tag.
        Fragment found = fm.findFragmentByTag(tag);
        for (int i = 0; found == null && i < fm.getFragments().size(); i++) {
            found = find(fm.getFragments().get(i).getChildFragmentManager(), tag);
        }
        return found;
    }

    @Test
    public void aMemberTakesASeatFromTheGuideThenClosesAndOpensTheMicAndMutesTheRoom() throws Exception {
        // Granting record-audio up front means the mic can open without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // as the app's start does: the screen in front is where the microphone permission is asked
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(
                ActivityStackMonitor.getInstance().getLifecycleCallbacks());
        LiveRoomActivity activity = enter(ThirdPartyProduct.NONE);
        // The guide's OK button takes a seat. The wait then needs the mic view visible and the
        // publisher publishing before the seat is read.
        waitFor(() -> activity.findViewById(R.id.btn_ok) != null);
        activity.findViewById(R.id.btn_ok).performClick();
        View mic = activity.findViewById(R.id.iv_mic_entrance);
        waitFor(() -> mic.getVisibility() == View.VISIBLE && YYLiveAPI.sharedInstance().getPublisher().isPublishing());
        assertEquals(2, mySeat(activity).seatIndex);
        assertTrue(YYLiveAPI.sharedInstance().getPublisher().isPublishing());

        // The first tap closes the mic: the seat's micOffStatus becomes 1, the mic view's tag
        // becomes 2, and publishing stops.
        mic.performClick();
        waitFor(() -> mySeat(activity).micOffStatus == 1 && Integer.valueOf(2).equals(mic.getTag()));
        assertEquals(2, mic.getTag());
        assertFalse(YYLiveAPI.sharedInstance().getPublisher().isPublishing());

        // The second tap reopens it: micOffStatus goes back to 0, the tag becomes 3, and
        // publishing resumes.
        mic.performClick();
        waitFor(() -> mySeat(activity).micOffStatus == 0 && YYLiveAPI.sharedInstance().getPublisher().isPublishing());
        assertEquals(3, mic.getTag());
        assertTrue(YYLiveAPI.sharedInstance().getPublisher().isPublishing());

        // Each tap of the voice button flips the media manager's mute at once, so no wait is
        // needed between tap and check.
        activity.findViewById(R.id.iv_voice_entrance).performClick();
        assertTrue(MediaSdkManager.INSTANCE.isMute());
        activity.findViewById(R.id.iv_voice_entrance).performClick();
        assertFalse(MediaSdkManager.INSTANCE.isMute());
    }

    @Test
    public void aMemberSaysSomethingThroughTheChatInput() throws Exception {
        LiveRoomActivity activity = enter(ThirdPartyProduct.NONE);
        // Tapping the input opens the chat input component, which is then found by tag anywhere in
        // the fragment tree.
        activity.findViewById(R.id.tv_chat_input).performClick();
        waitFor(() -> shown(activity, "LiveRoomChatInputComponent") != null);
        View input = shown(activity, "LiveRoomChatInputComponent").getView();
        ((EditText) input.findViewById(R.id.input_et)).setText("hello all");
        input.findViewById(R.id.send_tv).performClick();

        android.support.v7.widget.RecyclerView chat = activity.findViewById(R.id.chat_listView);
        waitFor(() -> chat.getChildCount() > 0);
        // The last chat row shows the saved account's name, a colon, a space and the text.
        assertEquals("Reader Five: hello all", ((TextView) chat.getChildAt(chat.getChildCount() - 1)).getText().toString());
    }

    @Test
    public void theGiftEmotionAndImEntrancesOpenTheirPanelsAndTheBlackListNoticeClosesTheRoom() throws Exception {
        LiveRoomActivity activity = enter(ThirdPartyProduct.NONE);
        // All three entrances are tapped before any wait, and the wait covers only the
        // conversation list, the last panel opened.
        activity.findViewById(R.id.iv_gift_entrance).performClick();
        activity.findViewById(R.id.iv_big_emo_entrance).performClick();
        activity.findViewById(R.id.iv_im_entry).performClick();
        waitFor(() -> shown(activity, "LiveRoomConversationListComponent") != null);
        assertNotNull(shown(activity, "GiftComponent"));
        assertNotNull(shown(activity, "LiveRoomEmotionComponent"));
        assertNotNull(shown(activity, "LiveRoomConversationListComponent"));

        RoomManager.DoRoomBlackActionReq black = new RoomManager.DoRoomBlackActionReq();
        black.roomId = ROOM;
        black.toUid = ME;
        black.type = 1;
        // Sent on an io thread without blocking, so waitFor keeps driving the main thread while
        // the notice arrives.
        ServiceManager.getService(RoomInfoApi.class).addRoomBlackReq(black).subscribeOn(Schedulers.io()).subscribe();
        waitFor(() -> blackListNotice() != null);
        // Confirming the notice finishes the screen.
        blackListNotice().findViewById(R.id.btn_sure).performClick();
        assertTrue(activity.isFinishing());
    }

    /** The shown notice of being put on the room's black list (the panels opened before are dialogs too). */
    private static android.app.Dialog blackListNotice() {
        // Several dialogs are open at once, so the notice is picked out as the showing dialog
        // whose message view holds the black-list string.
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView text = dialog.findViewById(R.id.tv_message);
            if (dialog.isShowing() && text != null
                    && text.getText().toString().equals(RuntimeEnvironment.getApplication().getString(R.string.str_room_be_added_black))) {
                return dialog;
            }
        }
        return null;
    }

    @Test
    public void aMemberSendsAPictureFromTheAlbumThroughTheChatInput() throws Exception {
        // Granting write permission lets the album path start without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LiveRoomActivity activity = enter(ThirdPartyProduct.NONE);
        activity.findViewById(R.id.tv_chat_input).performClick();
        waitFor(() -> shown(activity, "LiveRoomChatInputComponent") != null);
        View input = shown(activity, "LiveRoomChatInputComponent").getView();
        input.findViewById(R.id.choose_picture).performClick();
        input.findViewById(R.id.tv_open_other_pic).performClick();
        // Choosing the album starts the picture-taker screen for a result; the test stands in for
        // that screen by answering with a file.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(PictureTakerActivity.class.getName(), picker.getComponent().getClassName());

        // An 8-by-8 JPEG written to the cache directory is returned under the clip key as the
        // chosen picture.
        File clip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "chat.jpg");
        try (FileOutputStream out = new FileOutputStream(clip)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("portrait_clip_key", clip.getPath()));
        android.support.v7.widget.RecyclerView chat = activity.findViewById(R.id.chat_listView);
        // The picture message appears as an image view in the last chat row.
        waitFor(() -> chat.getChildCount() > 0 && chat.getChildAt(chat.getChildCount() - 1) instanceof ImageView);
        assertTrue(chat.getChildAt(chat.getChildCount() - 1) instanceof ImageView);
    }

    @Test
    public void takingASeatOrChattingNeedsLoginAndABoundPhone() throws Exception {
        // A third-party account without a bound phone gets the binding popup instead of the chat
        // input.
        LiveRoomActivity activity = enter(ThirdPartyProduct.QQ);
        activity.findViewById(R.id.tv_chat_input).performClick();
        waitFor(() -> shown(activity, "LiveRoomPopupComponent") != null);
        TextView content = shown(activity, "LiveRoomPopupComponent").getView().findViewById(R.id.tv_content);
        assertEquals("开启公屏聊天需要绑定手机", content.getText().toString());
        assertNull(shown(activity, "LiveRoomChatInputComponent"));

        // Once logged out (uid 0, not logged in), the mic entrance opens the login component
        // instead of taking a seat.
        AuthService.setLoginInfo(new LoginInfo(0, false, null));
        activity.findViewById(R.id.iv_mic_entrance).performClick();
        waitFor(() -> shown(activity, "LiveRoomUserLoginComponent") != null);
        assertNotNull(shown(activity, "LiveRoomUserLoginComponent"));
    }

    @Test
    public void aMemberMutedInTheRoomGetsNoChatInput() throws Exception {
        LiveRoomActivity activity = enter(ThirdPartyProduct.NONE);
        // Posted as the owner, muting ME in this room.
        Map<String, Object> mute = new LinkedHashMap<>();
        mute.put("uid", ROOM);
        mute.put("roomId", ROOM);
        mute.put("fellow", ME);
        YYServiceCore.call("POST", "/hummer/mute", mute);
        activity.findViewById(R.id.tv_chat_input).performClick();
        // The refusal arrives as a toast, and the chat input never opens.
        waitFor(() -> "您已被禁止发送公屏".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("您已被禁止发送公屏", ShadowToast.getTextOfLatestToast());
        assertNull(shown(activity, "LiveRoomChatInputComponent"));
    }

    @Test
    public void aMemberAcceptsTheOwnersInvitationToASeat() throws Exception {
        LiveRoomActivity activity = enter(ThirdPartyProduct.NONE);
        // The bar listens for unicasts from an io thread once joined; an owner invites some time later.
        Thread.sleep(500);
        // The invitation is sent as the owner (operator ROOM) and targets ME at seat 4.
        RoomManager.DoUniversalReq invite = new RoomManager.DoUniversalReq();
        invite.roomId = ROOM;
        invite.operatorUid = ROOM;
        invite.targetUid = ME;
        invite.seatIndex = 4;
        invite.opType = 1;
        ServiceManager.getService(RoomInfoApi.class).universalReq(invite).subscribeOn(Schedulers.io()).subscribe();
        waitFor(() -> shown(activity, "LiveRoomPopupComponent") != null);
        View popup = shown(activity, "LiveRoomPopupComponent").getView();
        assertEquals("邀请你上座聊天，是否立即上座？", ((TextView) popup.findViewById(R.id.tv_content)).getText().toString());
        popup.findViewById(R.id.btn_ok).performClick();
        // Accepting places ME on seat 4 and brings up the component tagged
        // LiveRoomSvgaShowComponent.
        waitFor(() -> mySeat(activity) != null && shown(activity, "LiveRoomSvgaShowComponent") != null);
        assertEquals(4, mySeat(activity).seatIndex);
        assertNotNull(shown(activity, "LiveRoomSvgaShowComponent"));
    }

    @Test
    public void theOwnersCallToFansThatFailsDoesNotCrash() throws Exception {
        // Undelivered RxJava errors go to this list instead of the default handler, so any error
        // escaping the presenter's streams is counted.
        java.util.List<Throwable> errors = new java.util.ArrayList<>();
        RxJavaPlugins.setErrorHandler(errors::add);
        try {
            // the owner, whom 10002 and 10003 follow; the room is gone once its info is kept, so the call fails
            AuthService.INSTANCE.saveAccount(new AccountInfo(ROOM, "Owner", Uri.EMPTY, false, ThirdPartyProduct.NONE));
            AuthService.setLoginInfo(new LoginInfo(ROOM, true, null));
            // A lifecycle built directly, without the screen. Its room info is loaded first, and
            // then the room is dismissed on the server, so the later fans call fails.
            RoomLifecycle lifecycle = new RoomLifecycle(ROOM);
            lifecycle.getRoomInfo().blockingFirst();
            YYServiceCore.call("POST", "/hummer/dismiss", Map.of("uid", ROOM, "roomId", ROOM));
            new LiveRoomBottomPresenter(lifecycle).noticeRoomFans2();
            // Waits up to about 3 s for an error to reach the handler; the assertion then requires
            // that none did.
            for (int i = 0; i < 30 && errors.isEmpty(); i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(errors.toString(), errors.isEmpty());
        } finally {
            // Restores the default error handler so later tests are not affected.
            RxJavaPlugins.setErrorHandler(null);
        }
    }
}
