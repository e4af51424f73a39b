/*
 * Opens the share sheet through BookShareUtil.share on a web screen, which only serves as the host
 * whose fragment manager shows the sheet under the tag "ReaderShareDialog". With no share app
 * installed, the WeChat icon is gone, the copy action shows, and copying puts the book's jump link
 * on the clipboard. A click on the WeChat icon then ends in a failed share that closes the sheet.
 * With QQ's package registered, the QQ icon shows, and clicking it reports failure code 100001 to
 * a listener attached to the open sheet.
 */
package com.brilano.book.ui.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;

import com.brilano.book.R;
import com.brilano.book.ui.base.web.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import tv.athena.share.api.IShareListener;
import tv.athena.share.api.ShareFailResult;
import tv.athena.share.api.ShareProduct;

import tv.athena.belreria.shareui.ui.component.ReaderShareDialog;

/** The share sheet offers the link when no share app is installed, copies it, and closes on a failed share; QQ's share runs its handler. */
@RunWith(RobolectricTestRunner.class)
public class BookShareTest {

    @Test
    public void copyLinkWithoutShareAppsAndAFailedShareClosesTheSheet() {
        WebActivity activity = Robolectric.buildActivity(WebActivity.class,
                new Intent().putExtra("extra_web_url", "127.0.0.1:9/p.html")).setup().get();
        BookShareUtil.share(activity, "b1", "", "Book One", "Author", "desc", BookShareUtil.ShareEntry.BOOK_INTRO);
        // The sheet is shown through a fragment transaction, so the main looper must run before
        // the tag lookup can find it.
        shadowOf(Looper.getMainLooper()).idle();
        ReaderShareDialog dialog = (ReaderShareDialog) activity.getSupportFragmentManager().findFragmentByTag("ReaderShareDialog");
        View sheet = dialog.getView();
        assertEquals(View.GONE, sheet.findViewById(R.id.iv_share_wechat).getVisibility());
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.tv_share_copy).getVisibility());
        sheet.findViewById(R.id.tv_share_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text embeds "b1", the book id passed to share, as bookid, and the BOOK_INTRO
        // entry as cmdtype "bookintro".
        assertEquals("brilano://jump/{\"cmdtype\":\"bookintro\",\"params\":{\"bookid\":\"b1\"}}",
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // performClick still fires on a GONE view. With WeChat absent the share fails, and the
        // idle that follows lets the dismissal commit before the tag lookup expects null.
        sheet.findViewById(R.id.iv_share_wechat).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("ReaderShareDialog"));
    }

    /** With QQ installed the sheet offers QQ, whose share runs the app's QQ handler over the QQ SDK, which can't be had here. */
    @Test
    public void aQqShareRunsTheQqHandler() {
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        // Registering the package name in the shadow package manager is all it takes for the sheet
        // to count QQ as installed when it builds its icons.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
        WebActivity activity = Robolectric.buildActivity(WebActivity.class,
                new Intent().putExtra("extra_web_url", "127.0.0.1:9/p.html")).setup().get();
        BookShareUtil.share(activity, "b1", "", "Book One", "Author", "desc", BookShareUtil.ShareEntry.BOOK_INTRO);
        shadowOf(Looper.getMainLooper()).idle();
        ReaderShareDialog dialog = (ReaderShareDialog) activity.getSupportFragmentManager().findFragmentByTag("ReaderShareDialog");
        List<Integer> failures = new ArrayList<>();
        // The listener is attached after the sheet is shown but before the click, so it records
        // only the QQ attempt.
        dialog.setShareListener(new IShareListener() {
            public void onShareFail(ShareProduct product, ShareFailResult error) {
                failures.add(error.a());
            }

            public void onShareSuccess(ShareProduct product) {
            }
        });
        View qqButton = dialog.getView().findViewById(R.id.iv_share_qq);
        assertEquals(View.VISIBLE, qqButton.getVisibility());
        qqButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList(100001), failures); // the QQ handler's SDK failure, not "not installed"
    }
}
