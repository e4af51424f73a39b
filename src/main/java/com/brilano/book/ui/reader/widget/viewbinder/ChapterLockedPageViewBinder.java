/*
 * Renders the placeholder page for a locked chapter and wires its two unlock paths. Binding
 * reports an analytics event carrying the page tag, puts the chapter name into two text views and,
 * when the page's error is a ChapterAuthFail, shows that error's description. The video button
 * loads a reward ad and, once the ad completes, calls the unlock endpoint; on success it records
 * watch time, reloads the initial chapter through the reader presenter and shows a message dialog,
 * and on failure it marks the page ERROR and refreshes the adapter. The VIP button opens the VIP
 * web page and sets a flag on the reader fragment.
 */
package com.brilano.book.ui.reader.widget.viewbinder;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.brilano.book.NavigationUtils;
import com.brilano.book.R;
import com.brilano.book.config.H5Urls;
import com.brilano.book.core.readset.ReadTimeManager;
import com.brilano.book.env.LaunchRecord;
import com.brilano.book.http.ReaderNetServices;
import com.brilano.book.lifecycle.ActivityStackMonitor;
import com.brilano.book.readerengine.domain.exception.ChapterAuthFail;
import com.brilano.book.readerengine.domain.page.PlaceHolderPage;
import com.brilano.book.repository.executor.ThreadExecutor;
import com.brilano.book.statis.HiidoReporter2;
import com.brilano.book.ui.adunion.RewardVideoAdManager;
import com.brilano.book.ui.adunion.TriggerFrom;
import com.brilano.book.ui.base.DialogManager;
import com.brilano.book.ui.book.BookReaderActivity;
import com.brilano.book.ui.book.BookReaderFragment;
import com.brilano.book.ui.book.BookReaderPresenter;
import com.brilano.book.ui.book.chapter.ChapterNetApi;
import com.brilano.book.ui.reader.widget.unlock.ReaderMessageEvent;
import com.brilano.book.ui.widget.ToastUtils;
import com.brilano.book.ui.widget.viewholder.CommonViewHolder;
import com.brilano.book.ui.widget.viewholder.ViewHolderHelper;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.HashMap;
import java.util.Map;

import tv.athena.klog.api.KLog;

/**
 * Holds no fields: everything it shows comes from the bound PlaceHolderPage, so one instance can
 * serve any number of holders.
 */
public class ChapterLockedPageViewBinder extends me.drakeet.multitype.ItemViewBinder<PlaceHolderPage, CommonViewHolder> {

    @NonNull
    @Override
    protected CommonViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        Context context = layoutInflater.getContext();
        // Inflates reader_book_locked_page and wraps it in a CommonViewHolder that the bind step
        // reads views from.
        return new CommonViewHolder(ViewHolderHelper.get(context, viewGroup, R.layout.reader_book_locked_page));
    }

    @Override
    @SuppressLint("CheckResult")
    protected void onBindViewHolder(@NonNull CommonViewHolder commonViewHolder, @NonNull PlaceHolderPage placeHolderPage) {
        // One map per bind, captured by both click listeners, so the bind event and both click
        // events all carry the same key1, the page tag as it was when bound.
        Map map = new HashMap();
        map.put("key1", placeHolderPage.getTag());
        // Runs on every bind, so each rebind of the same page, including the one triggered by the
        // error path below, reports again.
        HiidoReporter2.INSTANCE.reportEventWithProperties("10807", "0001", map);
        ((TextView) commonViewHolder.getHelper().getView(R.id.locked_chapter_name_small)).setText(placeHolderPage.getChapterName());
        ((TextView) commonViewHolder.getHelper().getView(R.id.locked_chapter_name)).setText(placeHolderPage.getChapterName());
        ((Button) commonViewHolder.getHelper().getView(R.id.locked_page_watch_video_button)).setOnClickListener(view1 -> {
            HiidoReporter2.INSTANCE.reportEventWithProperties("10807", "0002", map);
            // The activity comes from the activity stack monitor, not from the view's context; if
            // the top started activity is not a BookReaderActivity, the click only sends its
            // report.
            Activity topActivity = ActivityStackMonitor.getInstance().getTopStartedActivity();
            if (topActivity instanceof BookReaderActivity) {
                BookReaderActivity activity = (BookReaderActivity) topActivity;
                // A null Completable starts no ad and no unlock request, so the click ends after
                // its report.
                Completable c = RewardVideoAdManager.INSTANCE.loadChapterEndAd(activity, TriggerFrom.ChapterLocked);
                if (c != null) {
                    // andThen subscribes to the unlock request only after the ad Completable
                    // completes, so an ad error skips the unlock and goes straight to the error
                    // handler; subscribeOn moves only the unlock call onto the IO scheduler.
                    c.andThen(ReaderNetServices.getService(ChapterNetApi.class).unLockChapter().subscribeOn(ThreadExecutor.IO.getScheduler()))
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe((apiResponse) -> {
                                KLog.info("ChapterLockedPageViewBinder", "doOnComplete 广告加载完成");
                                // Stores the server clock time from LaunchRecord as the moment the
                                // video was watched.
                                ReadTimeManager.getInstance().setWatchTime(LaunchRecord.getServerTimeMillis());
                                // The reader fragment is found by its container id; if the
                                // fragment or its presenter is null, the chapter is not reloaded
                                // and no dialog appears, even though the unlock call succeeded.
                                BookReaderFragment fragment = (BookReaderFragment) activity.getSupportFragmentManager().findFragmentById(R.id.reader_activity_fragment);
                                if (fragment != null && fragment.getPresenter() != null) {
                                    fragment.getPresenter().loadInitialChapter();
                                    DialogManager dm = new DialogManager(activity);
                                    dm.showDialog(new ReaderMessageEvent(1));
                                }
                            }, (throwable) -> {
                                // Both ad failures and unlock failures land here; results are
                                // already observed on the main thread, where runOnUiThread runs
                                // the block at once.
                                activity.runOnUiThread(() -> {
                                    ToastUtils.showBottom("");
                                    // The status must be set before notifyDataSetChanged, because
                                    // the refresh rebinds the page with its new ERROR status.
                                    placeHolderPage.setStatus(PlaceHolderPage.Status.ERROR);
                                    getAdapter().notifyDataSetChanged();
                                });
                            });
                }
            }
        });

        ((Button) commonViewHolder.getHelper().getView(R.id.locked_page_buy_vip_button)).setOnClickListener(view -> {
            HiidoReporter2.INSTANCE.reportEventWithProperties("10807", "0003", map);
            // Opens the web page before checking the top activity, so it opens even when the
            // reader is not on top.
            NavigationUtils.openWebPage(H5Urls.vipUrl);
            Activity topActivity = ActivityStackMonitor.getInstance().getTopStartedActivity();
            if (topActivity instanceof BookReaderActivity) {
                BookReaderActivity activity = (BookReaderActivity) topActivity;
                BookReaderFragment fragment = (BookReaderFragment) activity.getSupportFragmentManager().findFragmentById(R.id.reader_activity_fragment);
                if (fragment != null && fragment.getPresenter() != null) {
                    // Set only when the presenter exists; the fragment reads this flag itself.
                    fragment.showVipToast = true;
                }

            }
        });

        // When the error is absent or of another type, the description view is left as it is.
        Throwable t = placeHolderPage.getError();
        if (t instanceof ChapterAuthFail) {
            ChapterAuthFail error = (ChapterAuthFail) t;
            ((TextView) commonViewHolder.getHelper().getView(R.id.locked_chapter_desc))
                    .setText(error.getDesc());
        }


    }

}
