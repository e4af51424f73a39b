/*
 * Exercises the two feedback paths that post to the server: the text-error report screen and the
 * AI-read rating dialog. The report screen first refuses a send with no error type chosen, then
 * sends once a type and text are given, finishing with a success toast. The dialog is built from
 * options parsed out of JSON, and its send button works once every question's rating bar is set.
 * The last test wraps the feedback route to record the book id the request carries, then puts the
 * kept handler back. The local server is started before each test.
 */
package com.brilano.book.ui.errorrecovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;

import com.brilano.book.R;
import com.brilano.book.liveroom.core.config.base.AiReadConfigData;
import com.brilano.book.readerengine.tts.ReaderTTSManager;
import com.brilano.book.ui.BrowseScreens;


import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;
import tv.athena.util.StringListUtil;

/** A text error reported from the reader, and the AI-read feedback, reach the server and close their screens. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "server")
public class FeedbackScreensTest {

    @Before
    public void server() throws Exception {
        BrowseScreens.serverUp();
    }

    @Test
    public void aTextErrorOfAChosenTypeIsSent() throws Exception {
        // The book id goes in as a string, and the other-error extra is an empty string.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ErrorRecoveryActivity.class)
                .putExtra("bookId", "10001").putExtra("key_other_error", "");
        ErrorRecoveryActivity report = Robolectric.buildActivity(ErrorRecoveryActivity.class, intent).setup().get();
        // With no type chosen the send only shows a prompt toast; the screen stays open.
        report.findViewById(R.id.btn_send).performClick();
        assertEquals("请选择错误类型", ShadowToast.getTextOfLatestToast());

        // Choosing type_2 and typing text makes the same button send the report.
        report.findViewById(R.id.type_2).performClick();
        ((EditText) report.findViewById(R.id.input_feedback)).setText("错别字");
        report.findViewById(R.id.btn_send).performClick();
        // The screen finishes only after the send goes through, so the test waits for that before
        // checking the toast.
        BrowseScreens.waitFor(report::isFinishing);
        assertTrue(report.isFinishing());
        assertEquals("反馈成功，感谢您的宝贵意见", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theAiReadFeedbackIsSentOnceEveryQuestionIsRated() throws Exception {
        // Three questions with two answers each, and isShowFeedback set to 1; only aryOptions is
        // handed to the dialog.
        AiReadConfigData config = StringListUtil.fromJson("{\"isShowFeedback\":1,\"aryOptions\":["
                + "{\"question\":\"音色\",\"answers\":[\"差\",\"好\"]},{\"question\":\"语速\",\"answers\":[\"差\",\"好\"]},"
                + "{\"question\":\"断句\",\"answers\":[\"差\",\"好\"]}]}", AiReadConfigData.class);
        FragmentActivity reader = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The dialog takes the book id, a long value and the parsed options.
        AiFeedbackDialogFragment dialog = AiFeedbackDialogFragment.newInstance("10001", 60000L, config.aryOptions);
        dialog.showNow(reader.getSupportFragmentManager(), "RecommendDialogFragment");

        // The container holds one child per question, and each child has its own rating bar.
        ViewGroup questions = dialog.getView().findViewById(R.id.question_container);
        // Every question gets rating 2, because the send is expected to go through only once all
        // of them are rated.
        for (int i = 0; i < questions.getChildCount(); i++) {
            ((RatingBar) questions.getChildAt(i).findViewById(R.id.appraise_rating)).setRating(2);
        }
        dialog.getView().findViewById(R.id.send).performClick();
        // getDialog() returns null once the dialog has been dismissed, which marks the end of the
        // send.
        BrowseScreens.waitFor(() -> dialog.getDialog() == null);
        assertTrue(ReaderTTSManager.Companion.getHasFeedBackAiRead());
        assertEquals("反馈成功，感谢您的宝贵意见", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aTextErrorOnABookWithoutReadProgressNamesTheBook() throws Exception {
        // The current handler is kept, so the wrapper can hand every request on to it and the
        // finally block can restore it.
        AppServer.Handler kept = BrowseScreens.server().handler("/readeroom/feedback");
        List<String> bookIds = new CopyOnWriteArrayList<>();
        // The wrapper records the szID parameter and then returns the kept handler's reply, so the
        // screen sees the same response as before.
        BrowseScreens.server().route("/readeroom/feedback", r -> {
            bookIds.add(r.param("szID"));
            return kept.handle(r);
        });
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ErrorRecoveryActivity.class)
                    .putExtra("bookId", "10003").putExtra("key_other_error", "");
            ErrorRecoveryActivity report = Robolectric.buildActivity(ErrorRecoveryActivity.class, intent).setup().get();
            // Only a type is chosen, with no text, and the send still goes through.
            report.findViewById(R.id.type_1).performClick();
            report.findViewById(R.id.btn_send).performClick();
            BrowseScreens.waitFor(report::isFinishing);
            // Exactly one feedback request must arrive, and its szID must be the book opened here.
            assertEquals(Collections.singletonList("10003"), bookIds);
        } finally {
            // The route is restored even when an assertion fails, because the server is shared by
            // later tests.
            BrowseScreens.server().route("/readeroom/feedback", kept);
        }
    }
}
