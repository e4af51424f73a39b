package com.brilano.book.liveroom.service;

import com.brilano.book.config.BasicConfig;
import com.brilano.book.ui.featureconfig.FeatureInitializer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.graphics.ColorUtils;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.brilano.book.liveroom.core.sdk.forbiz.usecase.RoomBasicPropsUseCase;
import com.brilano.book.liveroom.lifecycle.RoomLifecycle;
import com.brilano.book.liveroom.ui.liveroom.LiveRoomActivity;

import java.time.Duration;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import server.AppServer;

/** The replacement server up for one test, with the room channel pointed at it. */
public class LiveServer extends ExternalResource {
    private AppServer server;

    @Override
    protected void before() throws Exception {
        BasicConfig.getInstance().init(RuntimeEnvironment.getApplication());
        server = AppServer.start(0);
        System.setProperty("brilano.server", server.baseUrl());
        FeatureInitializer.init();
        ServiceManager.init();
        // the room properties kept for a while by room id are an earlier test's server's
        RoomBasicPropsUseCase.Companion.clearCache();
    }

    /** Lets the main looper and the server run until done holds, for at most 10 s. */
    public static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** The contrast of a text (its hint while empty) with the nearest opaque ground behind it. */
    public static double contrast(TextView text) {
        View ground = text;
        while (!(ground.getBackground() instanceof ColorDrawable && ground.getBackground().getAlpha() == 255)) {
            ground = (View) ground.getParent();
        }
        int colour = text.length() > 0 ? text.getCurrentTextColor() : text.getCurrentHintTextColor();
        return ColorUtils.calculateContrast(colour, ((ColorDrawable) ground.getBackground()).getColor());
    }

    /** The first fragment of that type in manager or the managers of its added fragments. */
    public static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
            if (fragment.isAdded()) {
                T found = find(fragment.getChildFragmentManager(), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Override
    protected void after() {
        closeRooms();
        System.clearProperty("brilano.server");
        server.stop();
    }

    /** Leaves the rooms of the room screens a test left open (the leave done) and destroys them, so none hears the next test's events. */
    public static void closeRooms() {
        for (Activity screen : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED)) {
            if (screen instanceof LiveRoomActivity) {
                RoomLifecycle room = ((LiveRoomActivity) screen).getRoomManager();
                if (room.isInRoom()) {
                    // the leave's last steps (the chat room's) would else reach the next test's server at this address
                    room.leaveRoomObservable().timeout(10, TimeUnit.SECONDS).onErrorReturnItem(false).blockingFirst();
                }
                try {
                    until(() -> !room.isInRoom());
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                Instrumentation screens = InstrumentationRegistry.getInstrumentation();
                screens.callActivityOnPause(screen);
                screens.callActivityOnStop(screen);
                screens.callActivityOnDestroy(screen);
            }
        }
    }
}
