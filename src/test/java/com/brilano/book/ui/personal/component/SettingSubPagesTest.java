/*
 * Checks settings' sub-pages one at a time: which permission rows show as granted and what a row
 * asks for, the about page's version text, sending feedback with a picture, the read-record page's
 * fragment, and saving reading taste. Most screens are built with Robolectric.setupActivity.
 * Screens that send or save wait on isFinishing as the sign that the work is done. The feedback
 * test takes the picture picker's start intent and answers it itself through onActivityResult,
 * with a small JPEG it writes.
 */
package com.brilano.book.ui.personal.component;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import static tv.belreria.auth.SocialServerRule.waitUntil;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilano.book.R;
import com.brilano.book.core.db.proxy.DbService;
import com.brilano.book.core.init.PolicyPermission;
import com.brilano.book.ui.personal.photo.PictureTakerActivity;
import com.brilano.book.core.readtaste.ReadTasteInfo;
import com.brilano.book.core.readtaste.api.ModuleReadTasteApi;
import com.brilano.book.ui.personal.adapter.PermissionSetAdapter;
import com.brilano.book.ui.model.PermissionSetData;
import com.brilano.book.ui.readhistory.ReadHistoryFragment;
import com.brilano.book.utils.PermissionHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import java.util.List;

import tv.belreria.auth.SocialServerRule;

/** Settings' sub-pages: permission settings, feedback with a picture, about us, reading record and taste. */
@RunWith(RobolectricTestRunner.class)
public class SettingSubPagesTest {

    @Rule
    public final SocialServerRule server = new SocialServerRule();

    @Test
    public void permissionRowsShowWhatIsGranted() {
        // Only READ_PHONE_STATE is granted, and the checks below find the row at index 1 open and
        // the one at index 3 closed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        PermissionSetActivity activity = Robolectric.setupActivity(PermissionSetActivity.class);
        RecyclerView list = activity.findViewById(R.id.recycle_view);
        List<PermissionSetData> rows = ((PermissionSetAdapter) list.getAdapter()).getData();
        assertEquals(4, rows.size());
        assertTrue(rows.get(1).isOpen());
        assertFalse(rows.get(3).isOpen());
    }

    @Test
    public void aRowOfAPermissionNeverAskedForRequestsIt() {
        PermissionSetActivity activity = Robolectric.setupActivity(PermissionSetActivity.class);
        RecyclerView list = activity.findViewById(R.id.recycle_view);
        // The row at index 3 is not granted in this run; clicking it must ask for
        // ACCESS_FINE_LOCATION alone.
        list.findViewHolderForAdapterPosition(3).itemView.performClick();
        // requests go through the home screen when one is up
        Activity requester = PermissionHelper.activity != null ? PermissionHelper.activity : activity;
        ShadowActivity.PermissionsRequest asked = shadowOf(requester).getLastRequestedPermission();
        assertNotNull(asked);
        assertArrayEquals(new String[] {Manifest.permission.ACCESS_FINE_LOCATION}, asked.requestedPermissions);
    }

    @Test
    public void aboutUsShowsTheVersion() {
        AboutUsActivity activity = Robolectric.setupActivity(AboutUsActivity.class);
        assertEquals("版本 3.7.1", ((TextView) activity.findViewById(R.id.tv_about_version)).getText().toString());
    }

    @Test
    public void feedbackWithAPictureIsSentAndTheScreenCloses() throws Exception {
        SocialServerRule.login("13800000003");
        PolicyPermission.INSTANCE.saveChoice(PolicyPermission.PolicyChoose.AGREE); // routes wait for it
        FeedBackActivity activity = Robolectric.setupActivity(FeedBackActivity.class);
        activity.findViewById(R.id.tv_feedback_add_image).performClick();
        // The add-image click starts PictureTakerActivity for a result; peeking waits without
        // taking the intent, which get takes below.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PictureTakerActivity.class.getName(), pick.intent.getComponent().getClassName());
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "feedback.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The screen is answered with the same request code it used, and with the picture's path
        // under portrait_clip_key.
        activity.onActivityResult(pick.requestCode, Activity.RESULT_OK, new Intent().putExtra("portrait_clip_key", picture.getPath()));
        ((EditText) activity.findViewById(R.id.et_feedback_content)).setText("章节加载太慢");
        ((EditText) activity.findViewById(R.id.et_feedback_phone)).setText("13800000003");
        // The test passes only once the screen finishes after submit, with content, phone and
        // picture set.
        activity.findViewById(R.id.tv_feedback_submit).performClick();
        waitUntil(activity::isFinishing);
    }

    @Test
    public void readRecordHostsTheReadHistory() {
        DbService.init(RuntimeEnvironment.getApplication()); // as the app's start does
        MyReadRecordActivity activity = Robolectric.setupActivity(MyReadRecordActivity.class);
        // After setup, the fl_read_record container must hold a ReadHistoryFragment.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fl_read_record) instanceof ReadHistoryFragment);
    }

    @Test
    public void readTasteKeepsTheCheckedClasses() throws Exception {
        MyReadStyleActivity activity = Robolectric.setupActivity(MyReadStyleActivity.class);
        LinearLayout classes = activity.findViewById(R.id.ll_taste_classes);
        // The loop waits for more than one class box, so that index 1 exists.
        waitUntil(() -> classes.getChildCount() > 1);
        CheckBox second = (CheckBox) classes.getChildAt(1);
        assertFalse(second.isChecked());
        second.setChecked(true);
        activity.findViewById(R.id.tv_taste_save).performClick();
        waitUntil(activity::isFinishing);

        // The saved taste is read back through the taste module, not the screen, and compared by
        // position: the second box in the layout matches aryBoy index 1, now chosen (1), while
        // index 0 stays 0.
        ReadTasteInfo kept = ModuleReadTasteApi.Provider.getInstance().getReadTasteInfo().blockingFirst();
        assertEquals(second.getText().toString(), kept.aryBoy.get(1).szClassName);
        assertEquals(1, kept.aryBoy.get(1).bIsChoose);
        assertEquals(0, kept.aryBoy.get(0).bIsChoose);
    }
}
