package com.brilano.book.ui.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static tv.belreria.auth.SocialServerRule.waitUntil;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;

import com.brilano.book.R;
import com.brilano.book.http.ReaderNetServices;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import tv.belreria.auth.SocialServerRule;
import tv.belreria.auth.service.AuthService;

/** J11: the own album uploads a photo to the server's album and deletes the selected ones. */
@RunWith(RobolectricTestRunner.class)
public class PersonalAlbumTest {

    @Rule
    public final SocialServerRule server = new SocialServerRule();

    private static int albumSize() {
        return ReaderNetServices.getService(AlbumNetApi.class).reqAlbum(AuthService.getLoginUid(), 0)
                .blockingFirst().getData().getAlbumSize();
    }

    @Test
    public void aPhotoIsUploadedThenDeleted() throws Exception {
        SocialServerRule.login("13800000004");
        Intent route = new Intent(RuntimeEnvironment.getApplication(), NewPersonalAlbumActivity.class)
                .putExtra("extra_personal_uid", AuthService.getLoginUid());
        NewPersonalAlbumActivity album = Robolectric.buildActivity(NewPersonalAlbumActivity.class, route).setup().get();
        PhotoAdapter2 photos = (PhotoAdapter2) ((RecyclerView) album.findViewById(R.id.rc_album)).getAdapter();
        assertEquals(1, photos.getItemCount());

        File clip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.jpg");
        try (FileOutputStream out = new FileOutputStream(clip)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        album.onActivityResult(2011, Activity.RESULT_OK, new Intent().putExtra("portrait_clip_key", clip.getPath()));
        waitUntil(() -> photos.getItemCount() == 2);
        assertTrue(photos.getItem(1).getPhotoInfo().getId().length() > 0);
        assertEquals(1, albumSize());

        album.findViewById(R.id.tv_right).performClick();
        assertTrue(photos.isEditMode());
        photos.getItem(1).setSelected(true);
        album.findViewById(R.id.tv_right).performClick();
        waitUntil(() -> photos.getItemCount() == 1 && !photos.isEditMode());

        assertEquals(0, albumSize());
    }
}
