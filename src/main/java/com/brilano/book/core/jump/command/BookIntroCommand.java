/*
 * Sends a book id either straight to the reader or to the book's introduction page.
 */
package com.brilano.book.core.jump.command;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.brilano.book.core.jump.ICommand;

import org.json.JSONObject;

import tv.athena.klog.api.KLog;

public class BookIntroCommand implements ICommand {
    @Override
    public String getName() {
        return "bookintro";
    }

    @Override
    public void execute(Context context, JSONObject parmas) {
        String bookid = parmas.optString("bookid");
        // optInt gives 0 when toReader is absent, so only an explicit 1 opens the reader.
        int toReader = parmas.optInt("toReader");
        KLog.info("bookintro", "bookid:%s , toReader:%d", bookid, toReader);
        // An empty or missing bookid does nothing beyond the log line.
        if (!TextUtils.isEmpty(bookid)) {
            if (toReader == 1) {//直接跳转
                ARouter.getInstance()
                        .build("/Home/ReaderEngine")
                        .withString("bookId", bookid)
                        .navigation();
            }else {

                // The intro page receives the id under extra_book_id and the reader receives it
                // under bookId; only this route passes the context to navigation.
                ARouter.getInstance()
                        .build("/Home/BookIntro")
                        .withString("extra_book_id", bookid)
                        .navigation(context);
            }

        }
    }
}
