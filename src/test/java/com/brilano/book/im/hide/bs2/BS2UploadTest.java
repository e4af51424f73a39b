package com.brilano.book.im.hide.bs2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brilano.book.core.ApiServerRule;
import com.brilano.book.features.HttpEnvSetting;
import com.brilano.book.ui.featureconfig.FeatureInitializer;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Uploading a picture to the cloud storage, with a token from the book server; what was stored comes back. */
@RunWith(RobolectricTestRunner.class)
public class BS2UploadTest {

    @Rule
    public final ApiServerRule server = new ApiServerRule();
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    @After
    public void tearDown() {
        System.clearProperty(HttpEnvSetting.SERVER_PROPERTY);
    }

    @Test
    public void anUploadedFileCanBeFetchedAgain() throws Exception {
        System.setProperty(HttpEnvSetting.SERVER_PROPERTY, server.baseUrl());
        FeatureInitializer.init();
        File picture = folder.newFile("face.png");
        byte[] bytes = "a picture".getBytes(StandardCharsets.UTF_8);
        Files.write(picture.toPath(), bytes);

        CompletableFuture<String> result = new CompletableFuture<>();
        BS2Helper.INSTANCE.uploadFile(picture, new BS2Helper.UploadCallback() {
            @Override
            public void success(String url) {
                result.complete(url);
            }

            @Override
            public void fail(int code) {
                result.completeExceptionally(new AssertionError("upload failed: " + code));
            }
        });
        // the uploader reports on the main thread
        long end = System.currentTimeMillis() + 20000;
        while (!result.isDone() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        URL url = new URL(result.get(0, TimeUnit.SECONDS));
        assertTrue(url.getPath().endsWith(".png"));

        // fetched from the server by the host the link names
        Request fetch = new Request.Builder().url(server.baseUrl() + url.getPath()).header("Host", url.getHost()).build();
        try (Response response = new OkHttpClient().newCall(fetch).execute()) {
            assertArrayEquals(bytes, response.body().bytes());
        }
    }
}
