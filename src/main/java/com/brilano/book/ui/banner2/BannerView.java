/*
 * Cycles a ViewPager through a list of pages, building each page from a BannerViewHolder that the
 * creator makes. A self-posting runnable on the main looper moves to the next page after each
 * interval until pause, and wraps after the last page. setPages must come before the pages are
 * shown, since the adapter reads the creator and the page list, and start begins the timer.
 */
package com.brilano.book.ui.banner2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brilano.book.ui.banner2.holder.BannerViewHolder;
import com.brilano.book.ui.banner2.holder.HolderCreator;
import com.brilano.book.ui.banner2.listener.OnBannerClickListener;
import com.brilano.book.ui.banner2.view.BannerViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * A banner of pages that turns to the next page every interval while started and not paused,
 * wrapping after the last; a tap on a page goes to the OnBannerClickListener.
 */
public class BannerView extends FrameLayout {

    /**
     * Everything posted to this handler runs on the main thread, so the turn runnable can change
     * the pager directly.
     */
    private final BannerViewPager viewPager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Object> pages = new ArrayList<>();
    private HolderCreator<? extends BannerViewHolder> creator;
    private OnBannerClickListener onBannerClickListener;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private int interval = 3000;
    private boolean exposureEnabled;
    private boolean running;

    /**
     * Reposts itself only while running and while there are at least two pages; once either stops
     * holding, the chain ends until start is called again.
     */
    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            if (running && pages.size() > 1) {
                // The modulo wraps to the first page, so with 3 pages item 2 goes to (2 + 1) % 3 =
                // 0, which scrolls back across the whole banner.
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % pages.size(), true);
                handler.postDelayed(this, interval);
            }
        }
    };

    public BannerView(Context context) {
        this(context, null);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new BannerViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public BannerView setExposureEnabled(boolean exposureEnabled) {
        this.exposureEnabled = exposureEnabled;
        return this;
    }

    public BannerView setInterval(int interval) {
        this.interval = interval;
        return this;
    }

    /**
     * The creator is stored before the new adapter is set, because building the adapter's pages
     * calls the creator. Null data leaves the banner empty.
     */
    public <T> BannerView setPages(List<T> data, HolderCreator<? extends BannerViewHolder> creator) {
        pages.clear();
        if (data != null) {
            pages.addAll(data);
        }
        this.creator = creator;
        viewPager.setAdapter(new BannerAdapter());
        return this;
    }

    /** Replaces the page-change listener set before. */
    public BannerView addOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        if (pageChangeListener != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        pageChangeListener = listener;
        viewPager.addOnPageChangeListener(listener);
        return this;
    }

    public void setOnBannerClickListener(OnBannerClickListener listener) {
        this.onBannerClickListener = listener;
    }

    public void start() {
        running = true;
        // Any pending turn is removed first, so calling start twice keeps one chain and does not
        // make the banner turn twice as fast.
        handler.removeCallbacks(turn);
        handler.postDelayed(turn, interval);
    }

    public void resume() {
        start();
    }

    public void pause() {
        running = false;
        handler.removeCallbacks(turn);
    }

    @Override
    protected void onDetachedFromWindow() {
        // The pending turn is dropped but running stays true, so after the view is attached again
        // it does not turn until start or resume is called.
        handler.removeCallbacks(turn);
        super.onDetachedFromWindow();
    }

    private class BannerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @SuppressWarnings("unchecked")
        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Each page is a new holder and view built on demand, and the returned view itself is
            // the page key, so isViewFromObject compares by identity and destroyItem removes that
            // same view.
            BannerViewHolder holder = creator.createViewHolder();
            View page = holder.createView(container.getContext());
            holder.onBind(container.getContext(), position, pages.get(position));
            // The click looks up the item again at tap time through the captured position.
            page.setOnClickListener(v -> {
                if (onBannerClickListener != null) {
                    onBannerClickListener.onBannerClick(v, position, pages.get(position));
                }
            });
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
