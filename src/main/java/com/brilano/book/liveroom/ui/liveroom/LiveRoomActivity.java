/*
 * Hosts a live room. onCreate reads the room id from the intent, creates the room lifecycle,
 * registers a listener, builds the template root, and has the presenter load the template and join
 * the room. When a template id arrives, the presenter subscribes to buildSceneFlow. That flow
 * first shows the PREPARE scene, then resolves and shows the scene for the id, keeping the current
 * scene in viewScene. Once the join succeeds, the listener reports a join event with the entrance
 * data and a template tag.
 */
package com.brilano.book.liveroom.ui.liveroom;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import base.union.yy.com.liveroom.R;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.duowan.mobile.entlive.EntLiveApi;
import com.brilano.book.liveroom.core.sdk.channel.ChannelSdk;
import com.brilano.book.liveroom.emotion.EmotionManager;
import com.brilano.book.liveroom.lifecycle.LiveRoomLifeCycle;
import com.brilano.book.liveroom.lifecycle.RoomLifecycle;
import com.brilano.book.liveroom.stats.HiidoReporter2;
import com.brilano.book.liveroom.template.BaseViewScene;
import com.brilano.book.liveroom.template.IViewScene;
import com.brilano.book.liveroom.template.TemplateDataProvider;
import com.brilano.book.liveroom.template.base.IComponentRoot;
import com.brilano.book.liveroom.template.base.TemplateRootView;
import com.brilano.book.liveroom.ui.liveroom.scene.SceneContainerFactory;
import com.brilano.book.mvp.presenter.MvpPresenter;
import com.brilano.book.ui.base.BaseFragmentActivity;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.functions.Function;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.Nullable;
import org.reactivestreams.Publisher;

import tv.athena.klog.api.KLog;

/**
 * 直播房间
 */
@Route(path = "/Voice/Room")
public class LiveRoomActivity extends BaseFragmentActivity {

    private static final String TAG = "LiveRoomActivity";

    private RoomLifecycle roomManager;

    /**
     * Last scene passed to changeScene. It is compared by identity, so setting the same scene
     * again is not logged.
     */
    private IViewScene viewScene;

    /**
     * Always a TemplateRootView built in initRoot; applySceneToRoot casts it back to that type.
     */
    private IComponentRoot componentRoot;

    private LiveRoomLifeCycle lifeCycleListener = new LiveRoomLifeCycle() {
        @Override
        public void onOpenRoom(long sid) {
        }

        @Override
        public void onJoinedRoom(long sid) {
            reportJoinRoom(sid);
        }

        @Override
        public void onLeavingRoom(long sid) {

        }

        @Override
        public void onCloseRoom(final long sid, @Nullable Throwable e) {
            // The listener unregisters itself when the room closes, and onDestroy removes it as
            // well.
            roomManager.removeListener(lifeCycleListener);
        }
    };

    @Override
    protected MvpPresenter createPresenter() {
        return createLiveRoomPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // getRoomId yields 0 for a missing or non-positive id, and joinRoom then returns without
        // joining.
        final long sid = getRoomId();
        // roomManager is assigned before super.onCreate, so it is already set if the base class
        // builds the presenter there; createLiveRoomPresenter hands it to LiveRoomPresenter.
        roomManager = ChannelSdk.create(sid);
        roomManager.addListener(lifeCycleListener);
        super.onCreate(savedInstanceState);
        KLog.info(TAG, "onCreate: this:%s", this);
        // Needs the presenter field, so it runs after super.onCreate. It starts template loading
        // before joinRoom is called.
        initRoot();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

        ((LiveRoomPresenter) presenter).joinRoom(sid);

        EmotionManager.init();
    }


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_channel_template;
    }

    private void initRoot() {
        TemplateDataProvider provider = new TemplateDataProvider(new EntLiveApi());
        componentRoot = new TemplateRootView<>(this, provider);
        ((LiveRoomPresenter) presenter).loadRoomTemplate();
    }

    /**
     * Flowable.create is lazy, so nothing runs until the presenter subscribes. The first stage
     * emits PREPARE. The first flatMap applies PREPARE to the root, then emits the scene found for
     * templateId. The second flatMap applies that scene and passes it on. For templateId 1, the
     * root shows the PREPARE container, then the LISTEN_BOOK container, and the subscriber
     * receives LISTEN_BOOK once.
     */
    Flowable<IViewScene> buildSceneFlow(final long templateId) {
        return createSceneFlow(BaseViewScene.PREPARE).flatMap(new Function<IViewScene, Publisher<IViewScene>>() {
            @Override
            public Publisher<IViewScene> apply(IViewScene iViewScene) throws Exception {
                return prepareScene(templateId, iViewScene);
            }
        }).flatMap(new Function<IViewScene, Publisher<? extends IViewScene>>() {
            @Override
            public Publisher<? extends IViewScene> apply(IViewScene iViewScene) throws Exception {
                return justScene(iViewScene);
            }
        });
    }

    private Publisher prepareScene(long templateId, IViewScene currentScene) throws Exception {
        applySceneToRoot(currentScene, 0);
        final IViewScene expectedScene = BaseViewScene.findScene(templateId);
        return createSceneFlow(expectedScene);
    }

    private Publisher<? extends IViewScene> justScene(IViewScene currentScene) throws Exception {
        applySceneToRoot(currentScene, 0);
        return Flowable.just(currentScene);
    }

    /**
     * changeScene runs again on each subscription, and the BUFFER strategy holds its single item
     * until the subscriber requests it.
     */
    private Flowable<IViewScene> createSceneFlow(final IViewScene preTemplate) {
        return Flowable.create(new FlowableOnSubscribe<IViewScene>() {
            @Override
            public void subscribe(FlowableEmitter<IViewScene> e) throws Exception {
                changeScene(preTemplate, e);
            }
        }, BackpressureStrategy.BUFFER);
    }

    /**
     * Emits exactly one item and then completes, even when the scene is unchanged.
     */
    private void changeScene(IViewScene scene, FlowableEmitter<IViewScene> e) throws Exception {
        if (viewScene != scene) {
            KLog.info(TAG, "changeScene current scene:" + viewScene + " new scene:" + scene);
            viewScene = scene;
        }

        e.onNext(viewScene);
        e.onComplete();
    }

    /**
     * The root is cleared before every apply. The container class comes from SceneContainerFactory
     * for the given scene.
     */
    private void applySceneToRoot(IViewScene scene, int transit) {
        KLog.info(TAG, "applySceneToRoot: scene=%s, transit=%s", scene, transit);
        TemplateRootView root = (TemplateRootView) componentRoot;
        root.clearContainer();
        scene.applyTo(root, SceneContainerFactory.forScene(scene), transit);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        KLog.info(TAG, "onDestroy: this:%s", this);
        roomManager.removeListener(lifeCycleListener);
    }

    protected LiveRoomPresenter createLiveRoomPresenter() {
        return new LiveRoomPresenter(this.roomManager);
    }

    @Override
    public void finish() {
        super.finish();
    }

    private long getRoomId() {
        long sid = 0;

        Intent intent = getIntent();
        if (intent != null) {
            sid = intent.getLongExtra("KEY_INTENT_EXTRA_ROOM_ID", 0);
        }

        // Negative ids are folded to 0, the same value used for a missing extra.
        if (sid <= 0) {
            return 0;
        }

        return sid;
    }

    /**
     * key1 is the entrance type, defaulting to 0. key2 is the entrance id, which stays empty when
     * there is no intent and otherwise is whatever getStringExtra returns. key3 is the room id.
     */
    private void reportJoinRoom(long sid) {
        Intent intent = getIntent();
        int type = 0;
        String id = "";
        //从哪个模块进入
        if (intent != null) {
            type = intent.getIntExtra("KEY_INTENT_EXTRA_ENTRANCE_TYPE", 0);
            id = intent.getStringExtra("KEY_INTENT_EXTRA_ENTRANCE_ID");
        }
        Map<String, String> params = new HashMap<>();
        params.put("key1", "" + type);
        params.put("key2", id);
        params.put("key3", "" + sid); //房间id

        // Template 0 gives "1" and template 1 gives "2". Any other id, or an exception from the
        // lookup, leaves the default "1".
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

        params.put("key4", tpl);
        HiidoReporter2.INSTANCE.reportEventWithProperties("11601", "0031", params);
    }

    public RoomLifecycle getRoomManager() {
        return roomManager;
    }
}
