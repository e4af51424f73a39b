/*
 * Runs the avatar flow across two activities by hand. The profile editor's local-photo choice must
 * start PictureTakerActivity for a result, and the picker in turn asks the album with ACTION_PICK.
 * Each test writes a 60 by 30 PNG into the cache directory, returns its file URI as the album
 * result and presses use. It then decodes only the bounds of the file named by the
 * portrait_clip_key extra. The first test hands that result back to the editor and waits for the
 * completion percentage to change; the second opens the picker directly and turns the photo once.
 */
package com.brilano.book.ui.personal.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;
import static tv.belreria.auth.SocialServerRule.waitUntil;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.brilano.book.R;
import com.brilano.book.ui.personal.NewPersonalDataEditActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import tv.belreria.auth.SocialServerRule;

/** The avatar is picked from the album, cropped square and handed back to the profile editor. */
@RunWith(RobolectricTestRunner.class)
public class PictureTakerTest {

    @Rule
    public final SocialServerRule server = new SocialServerRule();

    @Test
    public void aPickedPhotoIsCroppedSquareForTheAvatar() throws Exception {
        // Signing in by phone number gives the editor a profile to load; a filled name field is
        // the cue that it has.
        SocialServerRule.login("13800000001");
        NewPersonalDataEditActivity edit = Robolectric.buildActivity(NewPersonalDataEditActivity.class).setup().get();
        waitUntil(() -> ((EditText) edit.findViewById(R.id.et_name)).getText().length() > 0);
        // The percentage text is captured before the avatar changes, so the final wait can detect
        // any change to it.
        String percentBefore = ((TextView) edit.findViewById(R.id.tv_complete_pct)).getText().toString();
        edit.findViewById(R.id.rl_head).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_local_photo).performClick();
        // Robolectric only records the started intent, so the picker is built from that intent by
        // hand.
        ShadowActivity.IntentForResult toPicker = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(PictureTakerActivity.class.getName(), toPicker.intent.getComponent().getClassName());

        PictureTakerActivity picker = Robolectric.buildActivity(PictureTakerActivity.class, toPicker.intent).setup().get();
        Intent toAlbum = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, toAlbum.getAction());
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "wide.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 60 by 30 image is wider than tall, so a square crop must shrink it to the shorter
            // side.
            Bitmap.createBitmap(60, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(picker).receiveResult(toAlbum, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        picker.findViewById(R.id.btn_use).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(result.getStringExtra("portrait_clip_key"), size);
        // Traced: a 60 by 30 source cropped square keeps the shorter side and gives 30 by 30.
        assertEquals(30, size.outWidth);
        assertEquals(30, size.outHeight);

        // The picker's result intent is delivered to the editor as the result of its original
        // request.
        shadowOf(edit).receiveResult(toPicker.intent, Activity.RESULT_OK, result);
        waitUntil(() -> !percentBefore.equals(((TextView) edit.findViewById(R.id.tv_complete_pct)).getText().toString()));
    }

    /** A photo picked without clipping and turned once comes back turned. */
    @Test
    public void aTurnedPhotoComesBackTurnedWithoutClipping() throws Exception {
        Intent toPicker = new Intent(RuntimeEnvironment.getApplication(), PictureTakerActivity.class)
                .putExtra("take_photo_method_key", 2).putExtra("act_style_key", 1);
        PictureTakerActivity picker = Robolectric.buildActivity(PictureTakerActivity.class, toPicker).setup().get();
        Intent toAlbum = shadowOf(picker).getNextStartedActivityForResult().intent;
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "wide.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(60, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(picker).receiveResult(toAlbum, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        picker.findViewById(R.id.btn_rotate).performClick();
        picker.findViewById(R.id.btn_use).performClick();

        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(shadowOf(picker).getResultIntent().getStringExtra("portrait_clip_key"), size);
        // Turned once, the 60 by 30 image swaps its sides to 30 wide and 60 tall, so nothing has
        // been cut away.
        assertEquals(30, size.outWidth);
        assertEquals(60, size.outHeight);
    }
}
