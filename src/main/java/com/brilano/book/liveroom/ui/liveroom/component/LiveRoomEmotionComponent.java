/*
 * Shows the emotion grid as a bottom dialog over the live room, sends the chosen emotion through
 * its presenter and keeps a row of page indicators in step with the pager. Views and adapter are
 * built in onCreateView, and onViewCreated asks the presenter for emotions. A list passed to
 * setEmotionData replaces the adapter data, forces every page to be rebuilt, redraws the
 * indicators and, 200 ms later on the UI thread, moves to the page of the last selected emotion.
 * That delayed move is held in delayDisposable, which a newer list and onDestroy both cancel.
 */
package com.brilano.book.liveroom.ui.liveroom.component;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import base.union.yy.com.liveroom.R;

import com.brilano.book.liveroom.emotion.entity.EmotionItem;
import com.brilano.book.liveroom.lifecycle.RoomLifecycle;
import com.brilano.book.liveroom.ui.liveroom.adapter.LiveRoomEmojiPagerAdapter;
import com.brilano.book.liveroom.ui.liveroom.presenter.EmotionPresenter;
import com.brilano.book.mvp.presenter.MvpPresenter;
import com.brilano.book.mvp.view.MvpDialogFragment;
import com.brilano.book.repository.executor.ThreadExecutor;
import com.brilano.book.ui.widget.viewpager.FastScrollViewPager;
import com.brilano.book.utils.ScreenUtils;

import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import tv.athena.klog.api.KLog;

public class LiveRoomEmotionComponent extends MvpDialogFragment implements View.OnClickListener {

    private LinearLayout indicatorLayout;
    private FastScrollViewPager giftPager;
    private LiveRoomEmojiPagerAdapter emojiAdapter;

    private View rootView;
    private RoomLifecycle roomLifecycle;
    private List<ImageView> indicators = new ArrayList<>();
    private Disposable delayDisposable;
    /**
     * Outer listener, told only after the presenter has been asked to send the emotion.
     */
    private LiveRoomEmojiPagerAdapter.OnGiftSelectListener giftSelectListener;


    @Override
    protected MvpPresenter createPresenter() {
        return buildPresenter();
    }

    /**
     * The room id goes into the bundle, so buildPresenter has it also when the system re-creates
     * the fragment.
     */
    public static LiveRoomEmotionComponent newInstance(RoomLifecycle roomLifecycle) {
        LiveRoomEmotionComponent fragment = new LiveRoomEmotionComponent();
        Bundle bundle = new Bundle();
        bundle.putLong("roomId", roomLifecycle.getRoomId());
        fragment.setArguments(bundle);
        fragment.setRoomLifecycle(roomLifecycle);
        return fragment;
    }

    public static LiveRoomEmotionComponent obtain(FragmentManager fm, RoomLifecycle lifecycle) {
        LiveRoomEmotionComponent channelGiftDialogFragment;
        // Reuses the fragment already registered under this tag, so repeated calls do not stack
        // dialogs.
        Fragment fragment = fm.findFragmentByTag("LiveRoomEmotionComponent");
        if (fragment instanceof LiveRoomEmotionComponent) {
            channelGiftDialogFragment = (LiveRoomEmotionComponent) fragment;
        } else {
            channelGiftDialogFragment = LiveRoomEmotionComponent.newInstance(lifecycle);
        }
        if (!channelGiftDialogFragment.isAdded()) {
            // commitAllowingStateLoss lets the add go through even after the host has saved its
            // state, though the transaction is then lost if that state is restored.
            fm.beginTransaction().add(channelGiftDialogFragment, "LiveRoomEmotionComponent").commitAllowingStateLoss();
        }
        return channelGiftDialogFragment;
    }

    protected EmotionPresenter buildPresenter() {
        // Needs the arguments set by newInstance; the room id is read from them each time a
        // presenter is built.
        return new EmotionPresenter(getArguments().getLong("roomId"));
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        // With no dimming and a transparent background, the room stays fully visible behind the
        // panel.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.getWindow().setWindowAnimations(R.style.DialogAnimation);
        // Full screen width, height taken from the content, anchored to the bottom by the gravity
        // set above.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.layout_live_room_emoji_component, container, false);
        setUpView();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Requested only once the views exist, since setEmotionData returns early while the
        // adapter is missing.
        loadEmotions();
    }

    private void setUpView() {
        initViews();
    }

    private void initViews() {
        indicatorLayout = (LinearLayout) rootView.findViewById(R.id.ll_indicators);
        giftPager = (FastScrollViewPager) rootView.findViewById(R.id.vp_gift_views);
        // Keeps up to five pages on each side of the current one alive, so pages already filled
        // are not recreated while swiping through a small set.
        giftPager.setOffscreenPageLimit(5);

        emojiAdapter = new LiveRoomEmojiPagerAdapter(getActivity());
        // The Handler binds to this thread's looper, which is where the adapter posts its page
        // fills.
        emojiAdapter.setHandler(new Handler());

        giftPager.setAdapter(emojiAdapter);
        giftPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Lets the adapter fill the page lazily; the loop takes indicator i to stand for
                // page i.
                emojiAdapter.onPageSelected(position);
                for (int i = 0; i < indicators.size(); i++) {
                    if (i == position) {
                        indicators.get(i).setBackgroundResource(R.drawable.gift_indicator_select_bg);
                    } else {
                        indicators.get(i).setBackgroundResource(R.drawable.gift_indicator_normal_bg);
                    }
                }
            }
        });

        emojiAdapter.setOnGiftSelectListener(new LiveRoomEmojiPagerAdapter.OnGiftSelectListener() {
            @Override
            public void onGiftSelected(EmotionItem emotionItem) {
                // Both the emotion and a presenter are needed; without them nothing is sent and
                // the outer listener is not told.
                if (emotionItem != null && presenter != null) {
                    KLog.info("LiveRoomEmotionComponent", "onEmotionSelected emotionItem name = " + emotionItem.emotionName);
                    ((EmotionPresenter) presenter).sendEmotion(emotionItem.emotionId);
                    if (null != giftSelectListener) {
                        giftSelectListener.onGiftSelected(emotionItem);
                    }
                }
            }
        });
    }

    public void rebuildIndicators() {
        if (emojiAdapter == null) {
            return;
        }
        indicatorLayout.removeAllViews();
        indicators.clear();
        // A single page gets no indicators; with three pages, three bars of 6 by 2 dp are added,
        // each with 4 dp on either side.
        if (emojiAdapter.getCount() > 1) {
            int margin = ScreenUtils.dpToPx(getActivity(), 4.0F);
            for (int i = 0; i < emojiAdapter.getCount(); i++) {
                ImageView indicator;
                // Without a context the bar is skipped, so indicators can be shorter than the page
                // count; the page listener loops over indicators.size() and stays in range.
                if (getContext() == null) {
                    continue;
                }
                indicator = new ImageView(getContext());

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtils.dpToPx(getActivity(), 6.0F), ScreenUtils.dpToPx(getActivity(), 2.0F));
                params.leftMargin = margin;
                params.rightMargin = margin;

                indicator.setLayoutParams(params);
                indicator.setScaleType(ImageView.ScaleType.CENTER);
                if (i == giftPager.getCurrentItem()) {
                    indicator.setBackgroundResource(R.drawable.gift_indicator_select_bg);
                } else {
                    indicator.setBackgroundResource(R.drawable.gift_indicator_normal_bg);
                }
                indicators.add(indicator);
                indicatorLayout.addView(indicator);
            }
        }
    }

    public void loadEmotions() {
        if (presenter != null) {
            ((EmotionPresenter) presenter).requestEmotions();
        }
    }

    public void setEmotionData(List<EmotionItem> emotionData) {
        if (emojiAdapter == null) {
            KLog.info("LiveRoomEmotionComponent", "setEmotionData giftItemPagerAdapter is null");
            return;
        }
        // A null or empty list is ignored, and the pages already shown stay in place.
        if (emotionData == null || emotionData.size() == 0) {
            KLog.info("LiveRoomEmotionComponent", "setEmotionData = null 或者 emotionData.size=0");
            return;
        }
        // Set before notifyDataSetChanged so the pager's getItemPosition calls during it return
        // POSITION_NONE and existing pages are destroyed and created again empty; the count comes
        // from the list held before setEmotions.
        emojiAdapter.setPendingReset(true);
        emojiAdapter.setEmotions(emotionData);
        emojiAdapter.notifyDataSetChanged();
        rebuildIndicators();
        // Deferred so the pager has rebuilt its pages before it is moved.
        scheduleSelectLast();
    }

    private void scheduleSelectLast() {
        // Only the latest list's move runs; a list that arrives within 200 ms cancels the earlier
        // timer.
        cancelScheduled();
        delayDisposable = Single.timer(200L, TimeUnit.MILLISECONDS, ThreadExecutor.UITHREAD.getScheduler())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        onDelayElapsed(aLong);
                    }

                    public void onDelayElapsed(Long aLong) throws Exception {
                        scrollToLastSent(false);
                    }
                });
    }

    private void cancelScheduled() {
        if (delayDisposable != null && !delayDisposable.isDisposed()) {
            delayDisposable.dispose();
        }
    }

    public void scrollToLastSent(boolean anim) {
        if (emojiAdapter == null) {
            return;
        }
        Integer pageIndex = emojiAdapter.findLastSentPage();
        if (pageIndex != null) {
            giftPager.setCurrentItem(pageIndex, anim);
            // Called directly because the pager reports onPageSelected only when the current item
            // changes, so landing on the page already shown would leave it unfilled after a reset.
            emojiAdapter.onPageSelected(pageIndex);
        } else {
            emojiAdapter.onPageSelected(0);
        }
    }

    public void dismissDialog() {
        // Allows dismissing after the host has saved its state, like the add in obtain.
        dismissAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {

    }

    public void setRoomLifecycle(RoomLifecycle roomLifecycle) {
        this.roomLifecycle = roomLifecycle;
    }

    public void setOnGiftSelectListener(LiveRoomEmojiPagerAdapter.OnGiftSelectListener giftSelectListener) {
        this.giftSelectListener = giftSelectListener;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops a pending move from touching the pager after the fragment is destroyed.
        cancelScheduled();
    }
}
