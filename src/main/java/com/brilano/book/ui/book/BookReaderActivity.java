/*
 * Hosts the book reader screen, reached through the /Home/ReaderEngine route. On creation it shows
 * the first-use guide, sends an enter-reader report flagged by whether this is the first open on a
 * new day count, and then saves that day count. Start and stop update ReadPageRecordManager's
 * last-page-is-read flag, and destroy clears a static field in ChapterEndWatchVideoNode. Public
 * methods let other reader code show the listen-book, AI-listen and bottom guides. These share the
 * has_show_ai_read_guide flag: once the AI guide has been shown, the other two return without
 * showing anything. The presenter does nothing.
 */
package com.brilano.book.ui.book;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.gyf.barlibrary.ImmersionBar;
import com.tencent.mmkv.MMKV;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.brilano.book.R;
import com.brilano.book.core.report.bookreport.EnterReaderReport;
import com.brilano.book.lifecycle.ActivityStackMonitor;
import com.brilano.book.mvp.presenter.MvpPresenter;
import com.brilano.book.mvp.view.MvpView;
import com.brilano.book.readerengine.tts.ReaderTTSManager;
import com.brilano.book.repository.observer.DefaultObserver;
import com.brilano.book.ui.base.BaseFragmentActivity;
import com.brilano.book.ui.book.advertise.ChapterEndWatchVideoNode;
import com.brilano.book.ui.report.ReadPageRecordManager;
import com.brilano.book.ui.utils.DensityUtil;
import com.brilano.book.ui.widget.guide.ViewGuide;

import skin.support.annotation.Skinable;

@Skinable
@Route(path = "/Home/ReaderEngine")
public class BookReaderActivity extends BaseFragmentActivity {

    /**
     * Bound by the name bookId through ARouter autowiring and sent with the enter-reader report.
     */
    @Autowired(name = "bookId")
    public String bookId;

    @Override
    protected int getLayoutResId() {
        return R.layout.reader_book_activity_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the report; its result is ignored here.
        showFirstGuide();

        // Day counts are epoch milliseconds divided by one day, so they roll over at UTC midnight.
        // The flag is 1 when today's count is greater than the stored one. With nothing stored
        // (0), or stored N-1 and today N, it is 1; a second open on day N gives 0. The report is
        // bound to this activity until DESTROY.
        new EnterReaderReport().setLifecycle(this.bindUntilEvent(ActivityEvent.DESTROY))
                .execute(new DefaultObserver(), new EnterReaderReport.Params(bookId, System.currentTimeMillis() / DateUtils.DAY_IN_MILLIS > MMKV.defaultMMKV().getLong("open_read_activity_time", 0) ? 1 : 0));
        // Must come after the comparison above; otherwise every open would compare today with
        // itself and report 0.
        MMKV.defaultMMKV().putLong("open_read_activity_time", System.currentTimeMillis() / DateUtils.DAY_IN_MILLIS);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Marks the reader as the latest visible page each time it starts.
        ReadPageRecordManager.getInstance().setLastPageIsReadPage(true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cleared only when ActivityStackMonitor reports started activities; when it reports none,
        // the flag stays true.
        if (ActivityStackMonitor.getInstance().hasStartedActivities()) {
            ReadPageRecordManager.getInstance().setLastPageIsReadPage(false);
        }
    }

    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
    }

    @Override
    protected MvpPresenter createPresenter() {
        // Every callback is empty and getView returns null, so no presenter logic runs for this
        // screen.
        return new MvpPresenter() {
            @Override
            public void onCreate(Bundle savedInstanceState) {

            }

            @Override
            public void onStart() {

            }

            @Override
            public void onResume() {

            }

            @Override
            public void onPause() {

            }

            @Override
            public void onStop() {

            }

            @Override
            public void attachView(MvpView view) {

            }

            @Override
            public void detachView(boolean viewIsReused) {

            }

            @Override
            public MvpView getView() {
                return null;
            }

            @Override
            public void onDestroy() {

            }
        };
    }

    private boolean showFirstGuide() {
        ViewGuide viewGuide = new ViewGuide("show_guide");
        // All guides in this class anchor to the window's content view.
        viewGuide.setAchorView(getWindow().getDecorView().findViewById(android.R.id.content));
        viewGuide.setBackKeyDismiss(true);
        // The builder wires the OK button to dismiss this same guide instance.
        viewGuide.setGuideViewBuilder(inflater -> buildFirstGuideView(viewGuide, inflater));
        viewGuide.setShowOnce(null);
        return viewGuide.show();
    }

    private static View buildFirstGuideView(ViewGuide context, LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.layout_reader_first_guide, null);
        // If inflation gives null, the builder returns null and no click handling is attached.
        if (null != view) {
            FrameLayout ok = view.findViewById(R.id.button_ok);
            ok.setOnClickListener(v -> onFirstGuideClick(context, v));
        }
        return view;
    }

    private static void onFirstGuideClick(ViewGuide context, View view) {
        context.dismiss();
    }

    public void showListenBookGuide(View.OnClickListener listener) {
        // Skipped once the AI-listen guide has set this flag, so the plain listen guide no longer
        // appears after it.
        if (MMKV.defaultMMKV().getBoolean("has_show_ai_read_guide", false)) {
            return;
        }
        ViewGuide viewGuide = new ViewGuide("listen_book_show_guide1");
        viewGuide.setAchorView(getWindow().getDecorView().findViewById(android.R.id.content));
        viewGuide.setBackKeyDismiss(true);
        // Tapping the image runs the caller's listener first, then dismisses the guide.
        viewGuide.setGuideViewBuilder(inflater -> buildListenGuideView(listener, viewGuide, inflater));
        viewGuide.setShowOnce(null);
        viewGuide.show();
    }

    private static View buildListenGuideView(View.OnClickListener listener, ViewGuide context, LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.layout_reader_first_listen_guide, null);
        if (null != view) {
            ImageView imageView = view.findViewById(R.id.listen_iv);
            // Shares its layout with the AI guide; only the image differs.
            imageView.setImageResource(R.drawable.tts_guid_1);
            imageView.setOnClickListener(v -> onListenGuideClick(listener, context, v));
        }
        return view;
    }

    private static void onListenGuideClick(View.OnClickListener listener, ViewGuide viewGuide, View view) {
        if (null != listener) {
            listener.onClick(view);
        }
        viewGuide.dismiss();
    }

    /**
     * Unlike the other two guides, this one is not gated by the flag. It sets the flag right after
     * show(), whatever show() returned.
     */
    public void showAiListenBookGuide(View.OnClickListener listener) {
        ViewGuide viewGuide = new ViewGuide("ai_listen_book_show_guide");
        viewGuide.setAchorView(getWindow().getDecorView().findViewById(android.R.id.content));
        viewGuide.setBackKeyDismiss(true);
        viewGuide.setGuideViewBuilder(inflater -> buildAiListenGuideView(listener, viewGuide, inflater));
        viewGuide.setShowOnce(null);
        viewGuide.show();
        MMKV.defaultMMKV().putBoolean("has_show_ai_read_guide", true);
    }

    private static View buildAiListenGuideView(View.OnClickListener listener, ViewGuide context, LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.layout_reader_first_listen_guide, null);
        if (null != view) {
            ImageView imageView = view.findViewById(R.id.listen_iv);
            imageView.setImageResource(R.drawable.ai_read_guide);
            imageView.setOnClickListener(v -> onAiListenGuideClick(listener, context, v));
        }
        return view;
    }

    private static void onAiListenGuideClick(View.OnClickListener listener, ViewGuide viewGuide, View view) {
        // AI read mode is switched on before the listener runs, so the listener already sees it
        // set.
        ReaderTTSManager.Companion.setInAiReadMode(true);
        if (null != listener) {
            listener.onClick(view);
        }
        viewGuide.dismiss();
    }

    public void showBottomGuide(int height) {
        // Gated by the same flag as the listen guide, so it is skipped after the AI guide has been
        // shown.
        if (MMKV.defaultMMKV().getBoolean("has_show_ai_read_guide", false)) {
            return;
        }
        ViewGuide viewGuide = new ViewGuide("listen_book_show_guide2");
        viewGuide.setAchorView(getWindow().getDecorView().findViewById(android.R.id.content));
        viewGuide.setBackKeyDismiss(true);
        viewGuide.setGuideViewBuilder(inflater -> buildBottomGuideView(height, viewGuide, inflater));
        viewGuide.setShowOnce(null);
        viewGuide.show();
    }

    /**
     * An instance method, unlike the other builders, because the navigation bar height is read
     * through this activity.
     */
    private View buildBottomGuideView(int height, ViewGuide context, LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.layout_reader_first_listen_guide2, null);
        View bottom = view.findViewById(R.id.bottom);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bottom.getLayoutParams();
        // The bottom block gets the given height plus the navigation bar height; for example, 180
        // and a 48 navigation bar give 228.
        params.height = height + DensityUtil.getNavigationBarHeight(this);
        bottom.setLayoutParams(params);
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the guide dismisses it; returning false leaves the event
                // unconsumed.
                context.dismiss();
                return false;
            }
        });
        return view;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static field so it holds nothing after this activity is destroyed.
        ChapterEndWatchVideoNode.watchVideoView = null;
    }
}
