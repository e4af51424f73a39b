package com.brilano.book.ui.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.brilano.book.R;
import com.brilano.book.ui.base.web.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tv.athena.belreria.shareui.ui.component.ReaderShareDialog;

/** J42: the share sheet offers the link when no share app is installed, copies it, and closes on a failed share. */
@RunWith(RobolectricTestRunner.class)
public class BookShareTest {

    @Test
    public void copyLinkWithoutShareAppsAndAFailedShareClosesTheSheet() {
        WebActivity activity = Robolectric.buildActivity(WebActivity.class,
                new Intent().putExtra("extra_web_url", "127.0.0.1:9/p.html")).setup().get();
        BookShareUtil.share(activity, "b1", "", "Book One", "Author", "desc", BookShareUtil.ShareEntry.BOOK_INTRO);
        shadowOf(Looper.getMainLooper()).idle();
        ReaderShareDialog dialog = (ReaderShareDialog) activity.getSupportFragmentManager().findFragmentByTag("ReaderShareDialog");
        View sheet = dialog.getView();
        assertEquals(View.GONE, sheet.findViewById(R.id.iv_share_wechat).getVisibility());
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.tv_share_copy).getVisibility());
        sheet.findViewById(R.id.tv_share_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("brilano://jump/{\"cmdtype\":\"bookintro\",\"params\":{\"bookid\":\"b1\"}}",
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        sheet.findViewById(R.id.iv_share_wechat).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("ReaderShareDialog"));
    }
}
