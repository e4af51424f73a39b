package com.brilano.book.ui;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brilano.book.ReaderApplication;
import com.brilano.book.core.db.proxy.DbService;
import com.brilano.book.core.init.KindsInitTask;
import com.brilano.book.features.HttpEnvSetting;
import com.brilano.book.http.ReaderNetServices;
import com.brilano.book.repository.observer.DefaultObserver;
import com.brilano.book.ui.book.progress.BookReadProgress;
import com.brilano.book.ui.book.usecase.SaveReadProgress;
import com.brilano.book.ui.featureconfig.FeatureInitializer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

import server.AppServer;

/**
 * The replacement server for the browse screen tests, and a wait for the texts a screen shows once
 * its requests have come back. The app reads its base URL once per class loader, so these tests
 * run in a sandbox of their own ({@link Config}: instrumentedPackages "server") with one server
 * that stays up for them.
 */
public final class BrowseScreens {

    private static AppServer server;

    /** Starts the server once, then what the app's pre-load task does at start. */
    public static synchronized void serverUp() throws Exception {
        if (server == null) {
            server = AppServer.start(0);
        }
        // set each time: other tests' servers clear it when they stop
        System.setProperty(HttpEnvSetting.SERVER_PROPERTY, server.baseUrl());
        DbService.init(RuntimeEnvironment.getApplication());
        FeatureInitializer.init();
        new KindsInitTask((ReaderApplication) RuntimeEnvironment.getApplication()).init();
        ReaderNetServices.init(new ReaderNetServices.InterceptorList());
        routeFromThisApplication();
    }

    /** The server that {@link #serverUp} started. */
    public static AppServer server() {
        return server;
    }

    /**
     * ARouter starts once per class loader and keeps the first test's application, from which it
     * starts the activities a route names without a context; pointed here at this test's
     * application, whose starts the test can see.
     */
    public static void routeFromThisApplication() throws ReflectiveOperationException {
        Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
        context.setAccessible(true);
        context.set(null, RuntimeEnvironment.getApplication());
    }

    /** Keeps a reading position as the reader does when it leaves a page, waiting until it is stored. */
    public static void readBefore(String bookId, String chapterId) throws InterruptedException {
        AtomicBoolean saved = new AtomicBoolean();
        new SaveReadProgress().execute(new DefaultObserver<Boolean>() {
            @Override
            public void onNext(Boolean ok) {
                saved.set(ok);
            }
        }, new SaveReadProgress.SaveReadProgressParams(new BookReadProgress(bookId, chapterId), false));
        waitFor(saved::get);
    }

    /** The visible texts under root once they hold all of expected, waiting up to 10 s. */
    public static List<String> textsOnceShown(View root, String... expected) throws InterruptedException {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < 100 && !texts.containsAll(Arrays.asList(expected)); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            texts = texts(root);
        }
        return texts;
    }

    /** The texts visible under root now. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    /** Runs the main looper until condition holds, up to 10 s. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * The next activity of the given class started (the router's interceptors run off the main
     * thread), waiting up to 10 s; activities of other classes started before it are passed over.
     */
    public static Intent startedActivity(Class<?> activity) throws InterruptedException {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        for (int i = 0; i < 100; i++) {
            for (Intent next = app.getNextStartedActivity(); next != null; next = app.getNextStartedActivity()) {
                if (next.getComponent() != null && activity.getName().equals(next.getComponent().getClassName())) {
                    return next;
                }
            }
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return null;
    }

    /** Taps the visible text under root as a user would: on the nearest clickable view that holds it. */
    public static void clickText(View root, String text) {
        clickText(root, text, false);
    }

    /** The same with a long press when longPress is set. */
    public static void clickText(View root, String text, boolean longPress) {
        View view = find(root, text);
        while (view != null && !(longPress ? view.isLongClickable() : view.isClickable())) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        if (view == null) {
            throw new AssertionError("no clickable view shows " + text);
        }
        if (longPress) {
            view.performLongClick();
        } else {
            view.performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void collect(View view, List<String> into) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            into.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }
}
