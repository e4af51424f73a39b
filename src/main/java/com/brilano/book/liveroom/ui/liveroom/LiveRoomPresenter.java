/*
 * Drives joining, template loading and leaving for the room lifecycle it shares with
 * LiveRoomActivity. Join and leave run on the HMR_ROOM scheduler and deliver results on the main
 * thread. A join error either shows the kicked dialog or shows a toast, reports the failure and
 * closes the activity. Every template id received makes the activity rebuild its scenes, and an
 * error in loading the template or building the scenes leaves the room. Only the template and
 * scene subscriptions are bound to the DESTROY event.
 */
package com.brilano.book.liveroom.ui.liveroom;

import android.annotation.SuppressLint;

import com.brilano.book.liveroom.core.sdk.forbiz.entity.Room;
import com.brilano.book.liveroom.core.sdk.room.HummerNetApi;
import com.brilano.book.liveroom.lifecycle.RoomLifecycle;
import com.brilano.book.liveroom.stats.HiidoReporter2;
import com.brilano.book.liveroom.template.BaseViewScene;
import com.brilano.book.liveroom.template.IViewScene;
import com.brilano.book.liveroom.ui.liveroom.component.LiveRoomBeKickedComponent;
import com.brilano.book.liveroom.core.sdk.room.RoomTracer;
import com.brilano.book.mvp.presenter.BasePresenter;
import com.brilano.book.mvp.presenter.MvpPresenterEvent;
import com.brilano.book.repository.executor.ThreadExecutor;
import com.brilano.book.utils.ContextUtils;
import com.yy.hiidostatis.defs.obj.Property;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import tv.athena.klog.api.KLog;
import tv.athena.util.toast.ToastUtil;

public class LiveRoomPresenter extends BasePresenter<LiveRoomActivity> {

    private static final String TAG = "LiveRoomPresenter";

    private final RoomLifecycle roomManager;

    public LiveRoomPresenter(RoomLifecycle room) {
        this.roomManager = room;
    }

    @SuppressLint("CheckResult")
    void joinRoom(final long sid) {
        // A sid of 0 means the activity found no room id. Nothing is joined and no tracer span
        // changes.
        if (sid <= 0) {
            KLog.info(TAG, "joinRoom: roomId<=0");
            return;
        }

        // the span the open-room interceptor began when it let the route go on
        RoomTracer.INSTANCE.end("startLiveRoomActivity");
        // The joinRoom span opened here is closed in onRoomJoined, together with the openRoom
        // span.
        RoomTracer.INSTANCE.start("joinRoom");
        // This subscription is not bound to DESTROY, so its callbacks can run after the view is
        // gone. The error path therefore checks getView before using it.
        roomManager.joinRoomObservable()
                .subscribeOn(ThreadExecutor.HMR_ROOM.getScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Room>() {
                    @Override
                    public void accept(Room r) throws Exception {
                        onRoomJoined(r);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        onJoinRoomError(sid, e);
                    }
                });
    }

    private static void onRoomJoined(final Room r) throws Exception {
        RoomTracer.INSTANCE.end("joinRoom");
        RoomTracer.INSTANCE.end("openRoom");
        KLog.info(TAG, "joinRoom result: %b", r);
    }

    /**
     * Example: a JoinRoomFailException with code 10006 sets isKicked and shows the dialog with the
     * KICK_OFF_BLACK_LIST ordinal. Code 500 shows a toast, reports "500" and finishes the
     * activity. Any other throwable reports its simple class name, and "-1" is reported only when
     * e is null. With no view attached, even a JoinRoomFailException takes the generic branch.
     */
    private void onJoinRoomError(final long sid, Throwable e) throws Exception {
        KLog.error(TAG, "joinRoom exception: ", e);
        boolean isKicked = false;
        if (null != getView() && e instanceof HummerNetApi.JoinRoomFailException) {
            HummerNetApi.JoinRoomFailException joinRoomException = (HummerNetApi.JoinRoomFailException) e;
            int errorCode = joinRoomException.getErrorCode();
            if (errorCode == 10005 || errorCode == 10010 || errorCode == 10006) {
                isKicked = true;
                LiveRoomBeKickedComponent.Companion.show(getView().getSupportFragmentManager(), toKickErrorType(joinRoomException.getErrorCode()));
            } else {
                ToastUtil.show("进入房间失败");
                reportJoinRoomFail(joinRoomException.getErrorCode() + "",  "" + sid);
            }
        } else {
            ToastUtil.show("进入房间失败");
            reportJoinRoomFail(e != null ? e.getClass().getSimpleName() : "-1", "" + sid);
        }

        // On a kick the activity is not finished here. On other failures it is finished only while
        // it is still alive.
        if (!isKicked) {
            if (ContextUtils.isActivityAlive(getView())) {
                getView().finish();
            }
        }
    }

    /**
     * Each emitted template id triggers a full scene rebuild. The subscription ends when the
     * presenter sees DESTROY.
     */
    void loadRoomTemplate() {
        roomManager.getTemplateIdObservable()
                .compose(this.<Long>bindUntilEvent(MvpPresenterEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long templateId) throws Exception {
                        onTemplateLoaded(templateId);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        onTemplateError(throwable);
                    }
                });
    }

    private void onTemplateLoaded(Long templateId) throws Exception {
        KLog.info(TAG, "当前模版ID=" + templateId);
        updateRoomTemplateView(templateId);
    }

    private void onTemplateError(Throwable throwable) throws Exception {
        KLog.error(TAG, "roomTemplate error=" + throwable.getMessage(), throwable);
        // Leaves the room but does not finish the activity here.
        leaveRoom();
    }

    private void updateRoomTemplateView(Long templateId) {
        if (null == getView()) return;
        // subscribeOn the main thread makes the Flowable.create bodies, which touch the root view,
        // run on the main thread.
        getView().buildSceneFlow(templateId)
                .compose(this.<IViewScene>bindUntilEvent(MvpPresenterEvent.DESTROY))
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<IViewScene>() {
                    @Override
                    public void accept(IViewScene iViewScene) throws Exception {
                        onSceneUpdated(iViewScene);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        onUpdateTemplateViewError(throwable);
                    }
                });
    }

    private static void onSceneUpdated(IViewScene iViewScene) throws Exception {
        KLog.info(TAG, "当前模版=" + iViewScene);
    }

    private void onUpdateTemplateViewError(Throwable throwable) throws Exception {
        KLog.error(TAG, "updateRoomTemplateView error=" + throwable.getMessage(), throwable);
        leaveRoom();
    }

    private class RoomTemplateException extends Exception {
        RoomTemplateException(String msg) {
            super(msg);
        }
    }

    /**
     * key1 holds the error code or exception name, and key2 holds the room id. key3 holds the
     * template tag, mapped the same way as in LiveRoomActivity.reportJoinRoom.
     */
    private void reportJoinRoomFail(String error, String sid) {
        Property property = new Property();
        property.putString("key1", error);
        property.putString("key2", sid);

        String tpl = "1";
        try {

            long templateId = roomManager.getCurrentTemplateId();
            if (templateId == BaseViewScene.ENTERTAINMENT.getTemplateId()) {
                tpl = "1";
            } else if (templateId == BaseViewScene.LISTEN_BOOK.getTemplateId()) {
                tpl = "2";
            }
        } catch (Throwable throwable) {
            KLog.e(TAG, "reportJoinRoomFail, tpl error=" + throwable.getMessage());
        }

        property.putString("key3", tpl);

        HiidoReporter2.INSTANCE.reportEventWithProperties("10302", "0001", property);
    }

    /**
     * 10005 maps to KICK_5_MINUTE and 10006 to KICK_OFF_BLACK_LIST. Every other code, including
     * 10010, maps to KICK_10_MINUTE. The result is an ordinal, so reordering Room.ErrorCode
     * changes the value passed to the kicked dialog.
     */
    int toKickErrorType(int errorCode) {
        switch (errorCode) {
            case 10005:
                return Room.ErrorCode.KICK_5_MINUTE.ordinal();
            case 10006:
                return Room.ErrorCode.KICK_OFF_BLACK_LIST.ordinal();
            default:
                return Room.ErrorCode.KICK_10_MINUTE.ordinal();
        }
    }

    /**
     * Not bound to DESTROY, so it finishes even after the view is destroyed. Both the result and
     * any error are only logged.
     */
    void leaveRoom() {
        roomManager.leaveRoomObservable()
                .subscribeOn(ThreadExecutor.HMR_ROOM.getScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean success) throws Exception {
                        onLeaveRoomSuccess(success);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        onLeaveRoomError(e);
                    }
                });

    }

    private static void onLeaveRoomSuccess(Boolean result) throws Exception {
        KLog.info(TAG, "leaveRoom:" + result);
    }

    private static void onLeaveRoomError(Throwable e) throws Exception {
        KLog.error(TAG, "leaveRoom error:", e);
    }
}
