/*
 * Builds an in-app link for a book and opens the share dialog through the IReaderShareView service
 * looked up from Axis. share is shareBook with no click or share listener. Both paths log the book
 * id and the entry; the entry is used for nothing else.
 */
package com.brilano.book.ui.utils;

import android.support.v4.app.FragmentActivity;

import tv.athena.belreria.shareui.ui.api.IReaderShareView;
import tv.athena.belreria.shareui.ui.api.OnShareClickListener;
import tv.athena.belreria.shareui.ui.api.ReaderShareData;
import tv.athena.core.axis.Axis;
import tv.athena.klog.api.KLog;
import tv.athena.share.api.IShareListener;

/** Opens the share sheet for a book; its link opens the book's page in the app. */
public class BookShareUtil {

    /** Where the share started. */
    public enum ShareEntry {
        WEBVIEW_PAGE, BOOK_READ_PAGE, BOOK_READ_FINISH_PAGE, BOOK_INTRO
    }

    public static void share(FragmentActivity activity, String bookId, String cover, String name, String author,
                             String desc, ShareEntry entry) {
        shareBook(activity, bookId, cover, name, author, desc, entry, null, null);
    }

    public static void shareBook(FragmentActivity activity, String bookId, String cover, String name, String author,
                                 String desc, ShareEntry entry, OnShareClickListener clickListener,
                                 IShareListener shareListener) {
        KLog.info("BookShareUtil", "share " + bookId + " from " + entry);
        String link = "brilano://jump/{\"cmdtype\":\"bookintro\",\"params\":{\"bookid\":\"" + bookId + "\"}}";
        ReaderShareData data = new ReaderShareData(name, author, desc, link, cover);
        // Both listeners are passed through unchanged and may be null, as share passes them.
        Axis.INSTANCE.getService(IReaderShareView.class).showShareDialog(activity, data, clickListener, shareListener);
    }
}
