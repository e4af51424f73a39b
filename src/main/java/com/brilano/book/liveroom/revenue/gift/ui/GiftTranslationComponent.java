/*
 * Plays the gift flight effect in a live room. Gift broadcasts, multi-target gift broadcasts and
 * same-room flower events are wrapped in GiftQueueInfo and added to the presenter's queue.
 * showGift and showMultiGift draw an item by flying a 50 dp icon from the sender's screen point to
 * the receiver's. Points come from the anchor and seat-list components found through getRoot(),
 * and (0,0) means the user has no place on screen. Each show path ends with scheduleNext: a 1050
 * ms delay when something was drawn, or 0 when nothing was.
 */
package com.brilano.book.liveroom.revenue.gift.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import base.union.yy.com.liveroom.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.brilano.book.liveroom.core.usercenter.AudioUserCenterApi;
import com.brilano.book.liveroom.core.usercenter.SameRoomSendFlowerInfo;
import com.brilano.book.liveroom.revenue.gift.core.GiftConverter;
import com.brilano.book.liveroom.revenue.gift.core.bean.GiftQueueInfo;
import com.brilano.book.liveroom.ui.liveroom.component.LiveRoomAnchorComponent;
import com.brilano.book.liveroom.ui.liveroom.component.LiveRoomUserSeatsListComponent;
import com.brilano.book.liveroom.ui.liveroom.container.LiveRoomComponent;
import com.brilano.book.mvp.presenter.MvpPresenter;
import com.brilano.book.ui.AnimationHelper;
import com.brilano.book.utils.ScreenUtils;
import com.yy.mobile.framework.revenuesdk.gift.bean.GiftBroadcastInfo;
import com.yy.mobile.framework.revenuesdk.gift.model2.MultiGiftInfo;

import java.util.List;

import tv.athena.annotation.MessageBinding;
import tv.athena.core.axis.Axis;
import tv.athena.core.sly.Sly;
import tv.athena.imageloader.api.IImageloaderService;
import tv.athena.klog.api.KLog;
import tv.athena.revenue.api.message.GiftBroadcastMessage;
import tv.athena.revenue.api.message.MultiGiftBroadcastMessage;

/**
 * 礼物特效组件
 */
public class GiftTranslationComponent extends LiveRoomComponent implements View.OnClickListener {

    private View rootView;
    private static final String TAG = "GiftTranslationComponent";
    /**
     * Layer that holds the flying icons; it is cleared at the start of each show call, and every
     * icon removes itself when its flight ends.
     */
    private RelativeLayout container;

    /**
     * Icon side in pixels. Positions are icon centres, so half of this is subtracted to get the
     * top-left corner that is animated.
     */
    private int giftSize;
    private int screenWidth, screenHeight;

    /**
     * Fallback start point for a sender with no point on screen: the horizontal centre, 25 dp
     * above the bottom edge. For a 1080 x 1920 px screen where 25 dp is 75 px, this gives (540,
     * 1845).
     */
    private int[] defaultPosition = new int[2];

    @Override
    protected MvpPresenter createPresenter() {
        return createGiftPresenter();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers the @MessageBinding methods with Sly; the matching unSubscribe call is in
        // onDestroy.
        Sly.INSTANCE.subscribe(this);
        subscribeSameRoomFlowers();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_gift_translation_component, container, false);
        // Sizes and the fallback point are only filled in here, so the position helpers and show
        // methods depend on the view having been created.
        giftSize = ScreenUtils.dpToPx(getContext(), 50.0F);
        screenWidth = ScreenUtils.getScreenWidth(getContext());
        screenHeight = ScreenUtils.getScreenHeight(getContext());
        defaultPosition[0] = screenWidth / 2;
        defaultPosition[1] = screenHeight - ScreenUtils.dpToPx(getContext(), 25.0F);
        initContainer();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Overridable factory. The queue calls cast presenter to GiftTranslationPresenter, so an
     * override must return that type or a subclass of it.
     */
    protected GiftTranslationPresenter createGiftPresenter() {
        return new GiftTranslationPresenter();
    }

    private void initContainer() {
        container = rootView.findViewById(R.id.container);
    }

    /**
     * 显示礼物
     *
     * @param giftInfo    礼物信息
     * @param fromNetwork true: 从网络加载礼物图标（无需判断双方是否在麦上）; false: 需要判断双方是否在麦上
     */
    public void showGift(GiftBroadcastInfo giftInfo, boolean fromNetwork) {
        // A network gift is drawn without any seat check. Otherwise both the sender and the
        // receiver need a seat position; if either lacks one, the item is skipped and the queue
        // moves on at once.
        if (fromNetwork || (isUserOnSeat(giftInfo.toUid) && isUserOnSeat(giftInfo.fromUid))) {
            final int[] startPos = getStartPosition(giftInfo);
            int[] endPos = getEndPosition(giftInfo);
            // Without a receiver point the icon has nowhere to fly, so the item is dropped with no
            // delay.
            if (!hasPosition(endPos)) {
                scheduleNext(0);
                return;
            }
            // Only one single-target gift is shown at a time, so any icon still in flight is
            // cleared first.
            if (container.getChildCount() > 0) {
                container.removeAllViews();
            }
            final ImageView giftView = new ImageView(getContext());
            giftView.setLayoutParams(new RelativeLayout.LayoutParams(giftSize, giftSize));
            // The flight starts only once Glide delivers the drawable, so the icon waits, unmoved,
            // until loading finishes.
            if (fromNetwork) {
                Glide.with(getContext())
                        .load(giftInfo.giftInfo.staticIcon)
                        .into(new ImageViewTarget<Drawable>(giftView) {
                            @Override
                            protected void setResource(@Nullable Drawable resource) {
                                giftView.setImageDrawable(resource);
                                // Passes top-left corners: with giftSize 150 px and a seat centre
                                // at (540, 800), the icon starts at (465, 725).
                                animateGift(giftView,
                                        startPos[0] - giftSize / 2,
                                        startPos[1] - giftSize / 2,
                                        endPos[0] - giftSize / 2,
                                        endPos[1] - giftSize / 2);
                            }

                            @Override
                            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                super.onLoadFailed(errorDrawable);
                                // The icon did not load, so its view is removed; the delay scheduled
                                // below still moves the queue on.
                                container.removeView(giftView);
                            }
                        });
            } else {
                // A local icon is loaded from a resource id, with the stub cover as both
                // placeholder and error image, and it flies at once without waiting for the load.
                Axis.INSTANCE.getService(IImageloaderService.class)
                        .with(getContext())
                        .asDrawable()
                        .placeholder(R.drawable.drawable_stub_book_cover)
                        .error(R.drawable.drawable_stub_book_cover)
                        .load(giftInfo.giftInfo.iconResId)
                        .into(giftView);
                animateGift(giftView,
                        startPos[0] - giftSize / 2,
                        startPos[1] - giftSize / 2,
                        endPos[0] - giftSize / 2,
                        endPos[1] - giftSize / 2);
            }

            container.addView(giftView);
            // The next item is requested 1050 ms later, just after the 1000 ms flight, whether or
            // not a network icon has finished loading.
            scheduleNext(1050);
        } else {
            scheduleNext(0);
        }
    }

    /**
     * 显示多人礼物
     *
     * @param multiInfo 多人礼物信息
     */
    public void showMultiGift(MultiGiftInfo multiInfo) {
        // Earlier icons are cleared even when the target list turns out to be empty.
        if (container.getChildCount() > 0) {
            container.removeAllViews();
        }
        if (multiInfo.targetUsers != null && multiInfo.targetUsers.size() > 0) {
            // Yields one GiftBroadcastInfo per target; each one flies at the same time from the
            // sender's point to its own target.
            final List<GiftBroadcastInfo> infos = GiftConverter.splitMultiGift(multiInfo);
            for (GiftBroadcastInfo info : infos) {
                final int[] startPos = getStartPosition(info);
                final int[] endPos = getEndPosition(info);
                // A target with no screen point is skipped by itself; the rest of the batch still
                // plays.
                if (!hasPosition(endPos)) {
                    continue;
                }
                final ImageView giftView = new ImageView(getContext());
                giftView.setLayoutParams(new RelativeLayout.LayoutParams(giftSize, giftSize));
                Glide.with(getContext())
                        .load(info.giftInfo.staticIcon)
                        .into(new ImageViewTarget<Drawable>(giftView) {
                            @Override
                            protected void setResource(@Nullable Drawable resource) {
                                giftView.setImageDrawable(resource);
                                animateGift(giftView,
                                        startPos[0] - giftSize / 2,
                                        startPos[1] - giftSize / 2,
                                        endPos[0] - giftSize / 2,
                                        endPos[1] - giftSize / 2);
                            }

                            @Override
                            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                super.onLoadFailed(errorDrawable);
                                container.removeView(giftView);
                            }
                        });
                container.addView(giftView);
            }
            // One 1050 ms delay covers the whole batch, because all of its icons fly together.
            scheduleNext(1050);
        } else {
            scheduleNext(0);
        }
    }

    /**
     * Moves the view along both axes together over 1000 ms. For example, a start corner of (465,
     * 725) with the container at (0, 200) on screen becomes a translation starting at (465, 525).
     */
    private void animateGift(View giftView, float startX, float startY, float endX, float endY) {
        // The points are on the screen; the icon moves in the container, which starts lower.
        int[] origin = new int[2];
        container.getLocationOnScreen(origin);
        ObjectAnimator translationX = AnimationHelper.ofTranslationX(giftView, startX - origin[0], endX - origin[0]);
        ObjectAnimator translationY = AnimationHelper.ofTranslationY(giftView, startY - origin[1], endY - origin[1]);
        AnimatorSet set = new AnimatorSet();
        set.play(translationX).with(translationY);
        set.setDuration(1000);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Removes only this gift view from the container.
                container.removeView(giftView);
            }
        });
        set.start();
    }

    /**
     * 处理队列
     *
     * @param delay long
     */
    private void scheduleNext(long delay) {
        // With no presenter nothing can advance the queue, so the request is dropped.
        if (presenter != null) {
            ((GiftTranslationPresenter)presenter).playNext(delay);
        }
    }

    private boolean hasPosition(int[] pos) {
        // (0,0) counts as missing, because the helpers below start from a new zero array when a
        // component is absent.
        return pos[0] != 0 || pos[1] != 0;
    }

    /**
     * Sender point: the seat position of fromUid, replaced by the anchor avatar point when fromUid
     * is the room owner, then by defaultPosition if it is still (0,0). With no seat-list component
     * it returns (0,0).
     */
    private int[] getStartPosition(GiftBroadcastInfo info) {
        LiveRoomAnchorComponent anchorComponent = getRoot().findComponent(LiveRoomAnchorComponent.class);
        int[] anchorPos = new int[2];
        if (anchorComponent != null) {
            anchorPos = anchorComponent.getAvatarLocation();
        }
        LiveRoomUserSeatsListComponent userSeatsListComponent = getRoot().findComponent(LiveRoomUserSeatsListComponent.class);
        if (userSeatsListComponent != null) {
            int[] startPos = userSeatsListComponent.getSeatScreenPosition(info.fromUid);
            if (getLiveRoomManager().isOwner(info.fromUid)) {
                startPos = anchorPos;
            }
            return hasPosition(startPos) ? startPos : defaultPosition;
        }
        return new int[2];
    }

    /**
     * Receiver point: the anchor avatar point when toUid is the room owner, otherwise toUid's seat
     * position. Each is (0,0) when its component is absent, and the show methods then skip the
     * target.
     */
    private int[] getEndPosition(GiftBroadcastInfo info) {
        LiveRoomAnchorComponent anchorComponent = getRoot().findComponent(LiveRoomAnchorComponent.class);
        int[] anchorPos = anchorComponent != null ? anchorComponent.getAvatarLocation() : new int[2];
        int[] endPos = new int[2];
        LiveRoomUserSeatsListComponent userSeatsListComponent = getRoot().findComponent(LiveRoomUserSeatsListComponent.class);
        if (userSeatsListComponent != null) {
            endPos = userSeatsListComponent.getSeatScreenPosition(info.toUid);
        }
        return !getLiveRoomManager().isOwner(info.toUid) ? endPos : anchorPos;
    }

    /**
     * 判断用户是否在麦上
     *
     * @param uid long
     * @return boolean
     */
    private boolean isUserOnSeat(long uid) {
        // A user counts as seated only if their seat position is not (0,0), the same test that
        // hasPosition uses.
        LiveRoomUserSeatsListComponent userSeatsListComponent = getRoot().findComponent(LiveRoomUserSeatsListComponent.class);
        int[] seatPos = new int[2];
        if (userSeatsListComponent != null) {
            seatPos = userSeatsListComponent.getSeatScreenPosition(uid);
        }
        return seatPos[0] != 0 || seatPos[1] != 0;
    }

    @MessageBinding
    public void giftBroadcastInfo(GiftBroadcastMessage giftBroInfo) {
        // The SDK payload is converted and queued; nothing is drawn here, and the item is lost if
        // there is no presenter yet.
        final GiftBroadcastInfo info = GiftConverter.toGiftBroadcastInfo(giftBroInfo.getBroadcastInfo());
        KLog.info(TAG, "giftBroInfo : " + info);
        if (presenter != null) {
            ((GiftTranslationPresenter)presenter).enqueue(new GiftQueueInfo(info));
        }
    }

    @MessageBinding
    public void multiGiftBroadcastInfo(MultiGiftBroadcastMessage multiGiftBroInfo) {
        // A multi-target gift is queued whole and is only split into per-target infos when
        // showMultiGift draws it.
        final MultiGiftInfo info = multiGiftBroInfo.getMultiBroadcastInfo();
        KLog.info(TAG, "multiGiftInfo : " + info);
        if (presenter != null) {
            ((GiftTranslationPresenter)presenter).enqueue(new GiftQueueInfo(info));
        }
    }

    @SuppressLint("CheckResult")
    private void subscribeSameRoomFlowers() {
        // Flower events from the same room join the same queue as gifts; bindUntilEvent ends the
        // stream on DESTROY, so it needs no manual disposal.
        AudioUserCenterApi.ApiProvider2.INSTANCE.getInstance()
                .getSendFlowerInSameRoomObservable()
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(this::onSameRoomFlower, GiftTranslationComponent::logSubscribeError);
    }

    private void onSameRoomFlower(SameRoomSendFlowerInfo info) throws Exception {
        if (presenter != null) {
            ((GiftTranslationPresenter)presenter).enqueue(new GiftQueueInfo(info));
        }
    }

    private static void logSubscribeError(Throwable throwable) throws Exception {
        // Errors are only logged; after an error the stream delivers no more flowers.
        KLog.error(TAG, "subscribeSameRoomSendFlower err: %s", throwable.getMessage());
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the Sly subscription is dropped here; the flower stream ends through its own
        // DESTROY binding.
        Sly.INSTANCE.unSubscribe(this);
    }
}
