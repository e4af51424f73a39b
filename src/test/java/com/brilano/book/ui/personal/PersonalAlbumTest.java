/*
 * Exercises the album screens against the server from SocialServerRule: the own album's upload and
 * delete, how often an empty album asks for its first page, the gallery a tapped photo opens, the
 * plain PhotoAdapter cell, and the single-photo route. The album tests log in, may seed one photo
 * through PersonalAlbumPresenterKt.modifyPhoto, and then build NewPersonalAlbumActivity for the
 * logged-in uid. They wait on the adapter until its count settles. Results are checked both in the
 * adapter and, through albumSize(), in what the server reports, so a change that only updates the
 * screen still fails. Tests that route through ARouter save the policy choice first.
 */
package com.brilano.book.ui.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.belreria.auth.SocialServerRule.waitUntil;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.brilano.book.R;
import com.brilano.book.core.init.PolicyPermission;
import com.brilano.book.http.ReaderNetServices;
import com.brilano.book.liveroom.core.usercenter.AudioUserCenterApi;
import com.brilano.book.liveroom.core.usercenter.PhotoItemInfo;
import com.brilano.book.ui.BrowseScreens;
import com.brilano.book.ui.personal.adapter.PhotoAdapter;
import com.brilano.book.ui.personal.photoDisplay.GalleryDisplayActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import server.AppServer;

import tv.belreria.auth.SocialServerRule;
import tv.belreria.auth.service.AuthService;

/** The own album uploads a photo to the server's album and deletes the selected ones; a photo opens in the gallery. */
@RunWith(RobolectricTestRunner.class)
public class PersonalAlbumTest {

    @Rule
    public final SocialServerRule server = new SocialServerRule();

    /**
     * Asks the server directly for the logged-in user's album, page 0, and blocks for the first
     * answer, so the count is the server's and not the adapter's.
     */
    private static int albumSize() {
        return ReaderNetServices.getService(AlbumNetApi.class).reqAlbum(AuthService.getLoginUid(), 0)
                .blockingFirst().getData().getAlbumSize();
    }

    @Test
    public void aPhotoIsUploadedThenDeleted() throws Exception {
        SocialServerRule.login("13800000004");
        // Seeds one photo on the server before the screen opens, and blocks until the call
        // completes, so the album's first page already holds that photo.
        PersonalAlbumPresenterKt.modifyPhoto(AudioUserCenterApi.ApiProvider2.INSTANCE.getInstance(), 1, "http://127.0.0.1/p0.jpg", "").blockingGet();
        Intent route = new Intent(RuntimeEnvironment.getApplication(), NewPersonalAlbumActivity.class)
                .putExtra("extra_personal_uid", AuthService.getLoginUid());
        NewPersonalAlbumActivity album = Robolectric.buildActivity(NewPersonalAlbumActivity.class, route).setup().get();
        PhotoAdapter2 photos = (PhotoAdapter2) ((RecyclerView) album.findViewById(R.id.rc_album)).getAdapter();
        waitUntil(() -> photos.getItemCount() == 2); // the album's first page is in before the upload

        // An 8x8 JPEG is written to the cache directory, giving the screen a real image file to
        // upload.
        File clip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.jpg");
        try (FileOutputStream out = new FileOutputStream(clip)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The clip screen's answer is delivered by calling onActivityResult directly, with the
        // file's path under portrait_clip_key.
        album.onActivityResult(2011, Activity.RESULT_OK, new Intent().putExtra("portrait_clip_key", clip.getPath()));
        // The adapter holds one item more than the server's album: 3 items against an albumSize()
        // of 2 here, just as it held 2 items against 1 photo before the upload.
        waitUntil(() -> photos.getItemCount() == 3);
        // The item at position 1 must carry an id, which it can only have got back from the
        // server.
        assertTrue(photos.getItem(1).getPhotoInfo().getId().length() > 0);
        assertEquals(2, albumSize());

        // The first click on tv_right enters edit mode; the second click, after a selection,
        // deletes the selected items and leaves edit mode.
        album.findViewById(R.id.tv_right).performClick();
        assertTrue(photos.isEditMode());
        // The item is selected directly in the adapter's data, without a click on its cell.
        photos.getItem(1).setSelected(true);
        album.findViewById(R.id.tv_right).performClick();
        waitUntil(() -> photos.getItemCount() == 2 && !photos.isEditMode());

        // The server's count fell from 2 to 1, so the delete reached the server and not just the
        // list.
        assertEquals(1, albumSize());
    }

    /** An empty own album asks for its first page once. */
    @Test
    public void anEmptyAlbumAsksForItsFirstPageOnce() throws Exception {
        SocialServerRule.login("13800000007");
        AtomicInteger pages = new AtomicInteger();
        // The server's own album handler is wrapped so that each request is counted and still
        // answered as before.
        AppServer.Handler album = server.appServer().handler("/audio/usercenter/album");
        server.appServer().route("/audio/usercenter/album", r -> { pages.incrementAndGet(); return album.handle(r); });
        Intent route = new Intent(RuntimeEnvironment.getApplication(), NewPersonalAlbumActivity.class)
                .putExtra("extra_personal_uid", AuthService.getLoginUid());
        Robolectric.buildActivity(NewPersonalAlbumActivity.class, route).setup();
        waitUntil(() -> pages.get() > 0);
        for (int i = 0; i < 50; i++) { // the page's answer is shown, and the grid laid out again
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        // Across the 50 rounds of 50 ms of looper time, any second request would have been
        // counted; exactly one means neither the empty answer nor the re-layout asked for another
        // page.
        assertEquals(1, pages.get());
    }

    @Test
    public void aTappedPhotoOpensInTheGallery() throws Exception {
        PolicyPermission.INSTANCE.saveChoice(PolicyPermission.PolicyChoose.AGREE); // routes wait for it
        SocialServerRule.login("13800000005");
        PersonalAlbumPresenterKt.modifyPhoto(AudioUserCenterApi.ApiProvider2.INSTANCE.getInstance(), 1, "http://127.0.0.1/p1.jpg", "").blockingGet();
        Intent route = new Intent(RuntimeEnvironment.getApplication(), NewPersonalAlbumActivity.class)
                .putExtra("extra_personal_uid", AuthService.getLoginUid());
        NewPersonalAlbumActivity album = Robolectric.buildActivity(NewPersonalAlbumActivity.class, route).setup().get();
        RecyclerView list = album.findViewById(R.id.rc_album);
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        // The list is measured and laid out by hand at 1080x1920, because RecyclerView creates no
        // view holders until a layout pass, and findViewHolderForAdapterPosition would return
        // null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // The photo at position 1 is tapped, and the gallery later holds a single image, the one
        // photo seeded above.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();

        waitUntil(() -> shadowOf(album).peekNextStartedActivity() != null); // after ARouter's interceptors
        // peekNextStartedActivity only looked at the intent; getNextStartedActivity takes it.
        Intent toGallery = shadowOf(album).getNextStartedActivity();
        assertEquals(GalleryDisplayActivity.class.getName(), toGallery.getComponent().getClassName());
        GalleryDisplayActivity gallery = Robolectric.buildActivity(GalleryDisplayActivity.class, toGallery).setup().get();
        waitUntil(() -> ((ViewPager) gallery.findViewById(R.id.vp_image_pager)).getAdapter().getCount() == 1);
        ViewPager pager = gallery.findViewById(R.id.vp_image_pager);
        waitUntil(() -> pager.getChildCount() == 1);
        // Tapping the pager's only page closes the gallery.
        pager.getChildAt(0).performClick();
        assertTrue(gallery.isFinishing());
    }

    /** The plain photo list shows each photo in the album's photo cell. */
    @Test
    public void thePhotoListShowsAPhotoInAPhotoCell() {
        // The adapter is checked without any activity: given one PhotoItemInfo, the laid-out list
        // must bind it into a cell that holds img_photo.
        PhotoAdapter photos = new PhotoAdapter();
        photos.setNewData(new ArrayList<>(Collections.singletonList(new PhotoItemInfo("http://127.0.0.1/p0.jpg", 0, 0, "1"))));
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new LinearLayoutManager(RuntimeEnvironment.getApplication()));
        list.setAdapter(photos);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertNotNull(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img_photo));
    }

    /** The single-photo screen (nothing in the app opens it) shows the title its route hands on. */
    @Test
    public void theSinglePhotoScreenTakesItsRoutesTitle() throws Exception {
        PolicyPermission.INSTANCE.saveChoice(PolicyPermission.PolicyChoose.AGREE); // routes wait for it
        BrowseScreens.routeFromThisApplication();
        // The route is followed through ARouter, so the title reaches the screen only as the
        // ARG_TITLE extra of the started intent.
        ARouter.getInstance().build("/AppPersonal/OnePhotoDisplay").withString("ARG_TITLE", "头像")
                .withString("ARG_IMG_URL", "http://127.0.0.1/p0.jpg").navigation();
        OnePhotoDisplayActivity photo = Robolectric.buildActivity(OnePhotoDisplayActivity.class,
                SocialServerRule.nextStarted()).setup().get();
        ArrayList<View> titles = new ArrayList<>();
        // findViewsWithText matches text inside the top bar; exactly one match shows the routed
        // title reached the bar.
        photo.findViewById(R.id.rtv_top).findViewsWithText(titles, "头像", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, titles.size());
    }
}
