/*
 * Checks two effects of PushSdkInitTask. First, a tapped push carrying a jump action opens
 * HomeActivity with that action as an extra; the push callback is registered before the umeng
 * handler is called directly with a custom message. Second, starting the push SDK writes the app's
 * log path into a config file. That file sits in a pushsvc folder under the app's files folder.
 */
package com.brilano.book.core.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.brilano.book.config.BasicConfig;

import com.brilano.book.ReaderApplication;
import com.brilano.book.ui.home.HomeActivity;
import com.umeng.message.entity.UMessage;
import com.yy.pushsvc.thirdparty.PushUmengNotificationHandler;
import com.yy.pushsvc.util.PushFileHelper;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushSdkInitTaskTest {

    @Test
    public void tappedPushOpensHomeWithItsJumpCommand() throws Exception {
        ReaderApplication app = (ReaderApplication) RuntimeEnvironment.getApplication();
        new PushSdkInitTask(app).registerPushCallback();
        // The jump command is a scheme prefix followed by a JSON command; it must come back
        // unchanged.
        String action = "brilano://jump/{\"cmdtype\":\"bookstore\",\"params\":{\"topTypeId\":2}}";
        UMessage message = new UMessage();
        // The custom payload is a JSON object holding the push id, message id and action.
        message.custom = new JSONObject().put("pushId", 7).put("msgid", 9).put("action", action).toString();

        // Calling the handler directly stands in for the user tapping the notification.
        new PushUmengNotificationHandler().dealWithCustomAction(app, message);
        // Activity starts posted to the main looper run here, before the intent is read.
        shadowOf(Looper.getMainLooper()).idle();

        // getNextStartedActivity returns null if nothing started, so the getComponent call below
        // then throws.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(action, next.getStringExtra("com.brilano.book.jump.command.json"));
    }

    @Test
    public void pushStartWritesTheAppsLogFolderIntoItsConfigFileInTheAppsFilesFolder() throws Exception {
        ReaderApplication app = (ReaderApplication) RuntimeEnvironment.getApplication();
        PushSdkInitTask.Companion.start(app);
        File config = new File(PushFileHelper.instance().getPushLogConfigFilePath());
        // The path is passed as the message, so a failure shows where the file went.
        assertTrue(config.getPath(), config.isAbsolute() && config.getParent().endsWith("files/pushsvc"));
        // File content must equal the log path exactly, with no trailing newline or other text.
        assertEquals(BasicConfig.getInstance().getLogPath(), new String(Files.readAllBytes(config.toPath())));
    }
}
