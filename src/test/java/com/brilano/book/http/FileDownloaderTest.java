/*
 * Downloads the app-update file from the API server rule into a temporary folder and compares its
 * bytes with the expected file on disk. It also checks that the last progress value reported is
 * 100.
 */
package com.brilano.book.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.brilano.book.core.ApiServerRule;

/** Downloading a file with progress from the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class FileDownloaderTest {

    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();
    @Rule
    public final ApiServerRule server = new ApiServerRule();

    @Test
    public void theFileIsWrittenAndProgressEndsAtAHundred() throws Exception {
        List<Integer> progress = new ArrayList<>();
        // The chapters subfolder does not exist in the fresh temporary folder beforehand;
        // blockingFirst returns the written file.
        File file = new FileDownloader().downloadWithProgress(server.baseUrl() + "/update/app.apk",
                folder.getRoot().getPath() + "/chapters", "1.txt", progress::add).blockingFirst();

        // The path is relative to the working directory, so the test has to run from the module
        // root.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/data/platform/app-update.apk")), Files.readAllBytes(file.toPath()));
        assertEquals(100, (int) progress.get(progress.size() - 1));
    }
}
