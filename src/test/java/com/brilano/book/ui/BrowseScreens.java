package com.brilano.book.ui;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brilano.book.ReaderApplication;
import com.brilano.book.core.db.proxy.DbService;
import com.brilano.book.core.init.KindsInitTask;
import com.brilano.book.features.HttpEnvSetting;
import com.brilano.book.http.ReaderNetServices;
import com.brilano.book.ui.featureconfig.FeatureInitializer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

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
    }

    /** The visible texts under root once they hold all of expected, waiting up to 10 s. */
    public static List<String> textsOnceShown(View root, String... expected) throws InterruptedException {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < 100 && !texts.containsAll(Arrays.asList(expected)); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            texts.clear();
            collect(root, texts);
        }
        return texts;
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
