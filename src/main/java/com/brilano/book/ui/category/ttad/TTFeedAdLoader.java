/*
 * Shows one feed ad at a time inside a container view. When a load succeeds, the listener takes
 * the first ad, createHolder inflates a template chosen by the ad's image mode, and bindHolder
 * fills that holder and swaps it into the container. Each binding registers clickable and creative
 * views with the ad, together with a fresh AdInteractionHandler that reports clicks and the first
 * exposure using statData. For download-type ads, a listener is kept per holder in
 * downloadListeners so that only the newest one updates button text. When the observed lifecycle
 * reaches ON_DESTROY, release unregisters the observer and drops most references.
 */
package com.brilano.book.ui.category.ttad;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.bytedance.sdk.openadsdk.DownloadStatusController;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.brilano.book.R;
import com.brilano.book.core.adunion.AdUnionType;
import com.brilano.book.ui.adunion.AdUnionStatistic;
import com.brilano.book.utils.ContextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.athena.core.axis.Axis;
import tv.athena.imageloader.api.IImageloaderService;
import tv.athena.klog.api.KLog;

/**
 * @file TTFeedAdLoader.java
 * @brief 穿山甲信息流广告加载器
 */
public class TTFeedAdLoader implements LifecycleObserver {

    static final String TAG = "TTFeedAdLoader";

    /**
     * Used for image loading, for handing the Activity to the SDK on download ads, and for the
     * book id in reports; release does not clear it.
     */
    private Context context;
    private TTAdNative adNative;

    /**
     * Optional custom layouts for the small, large and three-image templates. createHolder uses
     * one only when it is greater than zero; otherwise it uses the bundled layout.
     */
    private int smallPicLayoutId;
    private int largePicLayoutId;
    private int groupPicLayoutId;

    /**
     * Set to true when the ad currently held in feedAd reports a show, and reset to false right
     * after a newly loaded ad is bound.
     */
    boolean hasShow;
    /**
     * The ad currently displayed. It is replaced on each successful load and compared by identity
     * in onAdShow.
     */
    TTFeedAd feedAd;
    /**
     * Source of the ad type, resource type, position and extra field for every click and exposure
     * report. Both reports read it directly, so it must be set before ad events arrive.
     */
    AdUnionStatistic.StatisticParams statData;
    private TTAdNative.FeedAdListener feedAdListener;
    /**
     * Maps each holder to the download listener most recently attached for it. A listener that is
     * no longer the stored value stops updating text, and once release sets the map to null every
     * listener ignores its callbacks.
     */
    private Map<AdViewHolder, TTAppDownloadListener> downloadListeners = new HashMap<>();
    /**
     * Host view that holds exactly one ad item at a time. bindHolder replaces its children, and
     * onError hides it when it is empty.
     */
    ViewGroup container;

    /**
     * Runs when the observed lifecycle emits ON_DESTROY, so the loader's state is dropped together
     * with the screen.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        release();
    }

    /**
     * 注销生命周期Observer
     */
    private void unregisterLifecycle(Context context) {
        // Removal is only attempted for a FragmentActivity that ContextUtils still reports as
        // alive; for any other context the observer is left registered.
        if (ContextUtils.isActivityAlive(context)
                && context instanceof FragmentActivity) {
            ((FragmentActivity) context).getLifecycle().removeObserver(this);
        }
    }

    /**
     * 释放资源
     */
    private void release() {
        // The observer is unregistered first, while context is still set. The remaining references
        // are then dropped, so download callbacks arriving later see a null map and return early.
        unregisterLifecycle(context);
        container = null;
        adNative = null;
        feedAd = null;
        feedAdListener = null;
        statData = null;
        // The null check makes a second release a no-op for the map.
        if (downloadListeners != null) {
            downloadListeners.clear();
            downloadListeners = null;
        }
    }

    /**
     * 穿山甲广告上报-点击
     */
    private void reportClick() {
        // Builds a fresh params object for each event instead of sending statData itself, adding
        // the union type and a book id. When context is not an Activity, null is passed to
        // getBookId.
        AdUnionStatistic.StatisticParams params = new AdUnionStatistic.StatisticParams();
        params.unionType = String.valueOf(AdUnionType.TTNET_UNION.getType());
        params.adType = statData.adType;
        params.adResType = statData.adResType;
        Activity activity = null;
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
        params.extraOne = AdUnionStatistic.getBookId(activity);
        params.adPosition = statData.adPosition;
        params.extraTwo = statData.extraTwo;
        AdUnionStatistic.reportClick(params);
    }

    /**
     * 穿山甲广告上报-展示
     */
    private void reportShow() {
        // Fills the same fields as reportClick but sends them as an exposure.
        AdUnionStatistic.StatisticParams params = new AdUnionStatistic.StatisticParams();
        params.unionType = String.valueOf(AdUnionType.TTNET_UNION.getType());
        params.adType = statData.adType;
        params.adResType = statData.adResType;
        Activity activity = null;
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
        params.extraOne = AdUnionStatistic.getBookId(activity);
        params.adPosition = statData.adPosition;
        params.extraTwo = statData.extraTwo;
        AdUnionStatistic.reportExposure(params);
    }

    /**
     * 广告事件
     */
    class AdInteractionHandler implements TTNativeAd.AdInteractionListener {

        /**
         * A new handler is created for every registerViewForInteraction call, so this flag limits
         * exposure reporting to once per binding even if onAdShow fires again.
         */
        private boolean shownOnce = false;

        @Override
        public void onAdClicked(View view, TTNativeAd ttNativeAd) {
            // A null ad only skips the log line; the click is still reported.
            if (ttNativeAd != null) {
                KLog.info(TAG, "广告" + ttNativeAd.getTitle() + "被点击");
            }
            reportClick();
        }

        /**
         * Creative clicks are only logged, and no click report is sent for them.
         */
        @Override
        public void onAdCreativeClick(View view, TTNativeAd ttNativeAd) {
            if (ttNativeAd != null) {
                KLog.info(TAG, "广告" + ttNativeAd.getTitle() + "被创意按钮被点击");
            }
        }

        @Override
        public void onAdShow(TTNativeAd ttNativeAd) {
            // A null ad returns early, so neither hasShow nor the exposure report changes.
            if (ttNativeAd == null) {
                KLog.info(TAG, "广告展示, ad==null");
                return;
            }
            // This is an identity check: only a show for the ad now held in feedAd sets hasShow. A
            // show coming through the handler of an earlier binding does not.
            if (ttNativeAd == feedAd) {
                hasShow = true;
                KLog.info(TAG, "广告" + ttNativeAd.getTitle() + "展示, set hasShow=true");
            }
            if (!shownOnce) {
                shownOnce = true;
                reportShow();
            } else {
                KLog.debug(TAG, "广告" + ttNativeAd.getTitle() + "重复展示");
            }
        }
    }

    /**
     * 绑定ViewHolder
     */
    void bindHolder(RecyclerView.ViewHolder holder, TTFeedAd feedAd) {
        // Dispatches on the concrete holder class. A holder matching none of these four classes is
        // added to the container with no ad data bound. The container must already be set.
        if (holder instanceof SmallPicViewHolder) {
            bindSmallPic((SmallPicViewHolder) holder, feedAd);
        } else if (holder instanceof LargePicViewHolder) {
            bindLargePic((LargePicViewHolder) holder, feedAd);
        } else if (holder instanceof GroupPicViewHolder) {
            bindGroupPic((GroupPicViewHolder) holder, feedAd);
        } else if (holder instanceof VideoViewHolder) {
            bindVideo((VideoViewHolder) holder, feedAd);
        }
        // Clearing first keeps a single ad in the container and detaches the previous item before
        // the new one is added.
        container.removeAllViews();
        container.addView(holder.itemView);
        container.setVisibility(View.VISIBLE);
    }

    /**
     * 绑定大图广告
     */
    private void bindLargePic(LargePicViewHolder holder, TTFeedAd feedAd) {
        bindLargePicInfo(holder, feedAd);
        // Only the first image is used. A null or empty list, or an invalid first image, leaves
        // the cover view untouched.
        if (feedAd.getImageList() != null && !feedAd.getImageList().isEmpty()) {
            TTImage image = feedAd.getImageList().get(0);
            if (image != null && image.isValid()) {
                IImageloaderService service = Axis.INSTANCE.getService(IImageloaderService.class);
                // The same stub drawable serves as placeholder and error image, so a failed load
                // still shows the stub.
                service.with(context)
                        .asDrawable()
                        .load(image.getImageUrl())
                        .placeholder(R.drawable.drawable_stub_book_cover)
                        .error(R.drawable.drawable_stub_book_cover)
                        .into(holder.coverImage);
            }
        }
    }

    /**
     * Registers the whole item as clickable and the item, title, description and cover as creative
     * views, then sets the texts, the icon and the download activity.
     */
    private void bindLargePicInfo(LargePicViewHolder holder, TTFeedAd feedAd) {
        //可以被点击的view
        List<View> clickViews = new ArrayList<>();
        clickViews.add(holder.itemView);
        //触发创意广告的view（点击下载或拨打电话）
        List<View> creativeViews = new ArrayList<>();
        creativeViews.add(holder.itemView);
        creativeViews.add(holder.titleText);
        creativeViews.add(holder.descText);
        creativeViews.add(holder.coverImage);
        // The root view is cast to ViewGroup, so the inflated layout's root has to be a ViewGroup.
        feedAd.registerViewForInteraction(
                (ViewGroup) holder.itemView,
                clickViews,
                creativeViews,
                new AdInteractionHandler());
        holder.titleText.setText(feedAd.getTitle());
        holder.descText.setText(feedAd.getDescription());
        TTImage icon = feedAd.getIcon();
        // The icon is loaded only when the ad has one and it reports valid; otherwise the icon
        // view keeps its layout default.
        if (icon != null && icon.isValid()) {
            IImageloaderService service = Axis.INSTANCE.getService(IImageloaderService.class);
            service.with(context)
                    .asDrawable()
                    .load(icon.getImageUrl())
                    .placeholder(R.drawable.drawable_stub_book_cover)
                    .error(R.drawable.drawable_stub_book_cover)
                    .into(holder.icon);
        }
        // Only type 4, marked as download, needs work here: the SDK is given the hosting Activity
        // when there is one. Types 2, 3 and 5 pass without action, and any other value is logged
        // as abnormal.
        switch (feedAd.getInteractionType()) {
            case 4://下载
                if (context instanceof Activity) {
                    feedAd.setActivityForDownloadApp((Activity) context);
                }
                break;
            case 5:
            case 3:
            case 2:
                break;
            default:
                KLog.warn(TAG, "交互类型异常");
                break;
        }
    }

    /**
     * 绑定小图广告
     */
    private void bindSmallPic(SmallPicViewHolder holder, TTFeedAd feedAd) {
        // Same flow as bindLargePic: the views are registered and the texts filled first, then the
        // first image is loaded into the cover.
        bindSmallPicInfo(holder, feedAd);
        if (feedAd.getImageList() != null && !feedAd.getImageList().isEmpty()) {
            TTImage image = feedAd.getImageList().get(0);
            if (image != null && image.isValid()) {
                IImageloaderService service = Axis.INSTANCE.getService(IImageloaderService.class);
                service.with(context)
                        .asDrawable()
                        .load(image.getImageUrl())
                        .placeholder(R.drawable.drawable_stub_book_cover)
                        .error(R.drawable.drawable_stub_book_cover)
                        .into(holder.coverImage);
            }
        }
    }

    private void bindSmallPicInfo(SmallPicViewHolder holder, TTFeedAd feedAd) {
        //可以被点击的view
        List<View> clickViews = new ArrayList<>();
        clickViews.add(holder.itemView);
        //触发创意广告的view（点击下载或拨打电话）
        List<View> creativeViews = new ArrayList<>();
        // Here the description container, not the item root, is a creative view, so tapping the
        // root outside these views only counts as a normal click.
        creativeViews.add(holder.descLayout);
        creativeViews.add(holder.titleText);
        creativeViews.add(holder.descText);
        creativeViews.add(holder.coverImage);
        feedAd.registerViewForInteraction(
                (ViewGroup) holder.itemView,
                clickViews,
                creativeViews,
                new AdInteractionHandler());
        holder.titleText.setText(feedAd.getTitle());
        holder.descText.setText(feedAd.getDescription());
        TTImage icon = feedAd.getIcon();
        if (icon != null && icon.isValid()) {
            IImageloaderService service = Axis.INSTANCE.getService(IImageloaderService.class);
            service.with(context)
                    .asDrawable()
                    .load(icon.getImageUrl())
                    .placeholder(R.drawable.drawable_stub_book_cover)
                    .error(R.drawable.drawable_stub_book_cover)
                    .into(holder.icon);
        }
        switch (feedAd.getInteractionType()) {
            case 4://下载
                if (context instanceof Activity) {
                    feedAd.setActivityForDownloadApp((Activity) context);
                }
                break;
            case 5:
            case 3:
            case 2:
                break;
            default:
                KLog.warn(TAG, "交互类型异常");
                break;
        }
    }

    /**
     * 绑定3图广告
     */
    private void bindGroupPic(GroupPicViewHolder holder, TTFeedAd feedAd) {
        bindGroupPicInfo(holder, feedAd);
        // Needs at least three entries. With two images, for example, nothing is loaded at all,
        // and entries after the third are ignored.
        if (feedAd.getImageList() != null && feedAd.getImageList().size() >= 3) {
            TTImage image1 = feedAd.getImageList().get(0);
            TTImage image2 = feedAd.getImageList().get(1);
            TTImage image3 = feedAd.getImageList().get(2);

            // Each slot is checked on its own, so one invalid image leaves only its own view
            // unloaded.
            if (image1 != null && image1.isValid()) {
                IImageloaderService service = Axis.INSTANCE.getService(IImageloaderService.class);
                service.with(context)
                        .asDrawable()
                        .load(image1.getImageUrl())
                        .placeholder(R.drawable.drawable_stub_book_cover)
                        .error(R.drawable.drawable_stub_book_cover)
                        .into(holder.firstImage);
            }

            if (image2 != null && image2.isValid()) {
                IImageloaderService service = Axis.INSTANCE.getService(IImageloaderService.class);
                service.with(context)
                        .asDrawable()
                        .load(image2.getImageUrl())
                        .placeholder(R.drawable.drawable_stub_book_cover)
                        .error(R.drawable.drawable_stub_book_cover)
                        .into(holder.secondImage);
            }

            if (image3 != null && image3.isValid()) {
                IImageloaderService service = Axis.INSTANCE.getService(IImageloaderService.class);
                service.with(context)
                        .asDrawable()
                        .load(image3.getImageUrl())
                        .placeholder(R.drawable.drawable_stub_book_cover)
                        .error(R.drawable.drawable_stub_book_cover)
                        .into(holder.thirdImage);
            }
        }
    }

    /**
     * Unlike the other image templates, no description text is set and the item root is not a
     * creative view.
     */
    private void bindGroupPicInfo(GroupPicViewHolder holder, TTFeedAd feedAd) {
        //可以被点击的view
        List<View> clickViews = new ArrayList<>();
        clickViews.add(holder.itemView);
        //触发创意广告的view（点击下载或拨打电话）
        List<View> creativeViews = new ArrayList<>();
        creativeViews.add(holder.titleText);
        creativeViews.add(holder.firstImage);
        creativeViews.add(holder.secondImage);
        creativeViews.add(holder.thirdImage);
        feedAd.registerViewForInteraction(
                (ViewGroup) holder.itemView,
                clickViews,
                creativeViews,
                new AdInteractionHandler());
        holder.titleText.setText(feedAd.getTitle());
        TTImage icon = feedAd.getIcon();
        if (icon != null && icon.isValid()) {
            IImageloaderService service = Axis.INSTANCE.getService(IImageloaderService.class);
            service.with(context)
                    .asDrawable()
                    .load(icon.getImageUrl())
                    .placeholder(R.drawable.drawable_stub_book_cover)
                    .error(R.drawable.drawable_stub_book_cover)
                    .into(holder.icon);
        }
        switch (feedAd.getInteractionType()) {
            case 4://下载
                if (context instanceof Activity) {
                    feedAd.setActivityForDownloadApp((Activity) context);
                }
                break;
            case 5:
            case 3:
            case 2:
                break;
            default:
                KLog.warn(TAG, "交互类型异常");
                break;
        }
    }

    /**
     * 绑定视频广告
     */
    private void bindVideo(VideoViewHolder holder, TTFeedAd feedAd) {
        // Reuses bindCommon for the texts, buttons and interaction type, then attaches the SDK's
        // video view.
        bindCommon(holder, feedAd);
        // Every callback body is empty, so a listener is set but no video event changes any state.
        feedAd.setVideoAdListener(new TTFeedAd.VideoAdListener() {
            @Override
            public void onVideoLoad(TTFeedAd ad) {
                //feed广告视频开始加载
            }

            @Override
            public void onVideoError(int errorCode, int extraCode) {
                //feed广告视频加载失败
            }

            @Override
            public void onVideoAdStartPlay(TTFeedAd ad) {
                //feed 广告开始播放
            }

            @Override
            public void onVideoAdPaused(TTFeedAd ad) {
                //feed 广告暂停播放
            }

            @Override
            public void onVideoAdContinuePlay(TTFeedAd ad) {
                //feed 广告继续播放
            }

            @Override
            public void onProgressUpdate(long current, long duration) {
                //feed 广告播放进度
            }

            @Override
            public void onVideoAdComplete(TTFeedAd ad) {
                //feed 广告播放完成
            }
        });
        // The video view is moved in only when it has no parent. A view still attached elsewhere
        // is left there and the container keeps its old content, since Android allows one parent
        // per view.
        if (holder.videoContainer != null) {
            View videoView = feedAd.getAdView();
            if (videoView != null && videoView.getParent() == null) {
                holder.videoContainer.removeAllViews();
                holder.videoContainer.addView(videoView);
            }
        }

    }

    /**
     * 绑定通用部分
     */
    private void bindCommon(AdViewHolder holder, TTFeedAd feedAd) {
        //可以被点击的view
        List<View> clickViews = new ArrayList<>();
        clickViews.add(holder.itemView);
        //触发创意广告的view（点击下载或拨打电话）
        List<View> creativeViews = new ArrayList<>();
        // Only the creative button triggers the creative action; the rest of the item is merely
        // clickable.
        creativeViews.add(holder.creativeButton);
        feedAd.registerViewForInteraction(
                (ViewGroup) holder.itemView,
                clickViews,
                creativeViews,
                new AdInteractionHandler());
        holder.titleText.setText(feedAd.getTitle());
        holder.descText.setText(feedAd.getDescription());
        // A null source falls back to a fixed label, while an empty string is shown as it is.
        String source = feedAd.getSource();
        if (source == null) {
            source = "广告来源";
        }
        holder.sourceText.setText(source);

        TTImage icon = feedAd.getIcon();
        if (icon != null && icon.isValid()) {
            IImageloaderService service = Axis.INSTANCE.getService(IImageloaderService.class);
            service.with(context)
                    .asDrawable()
                    .load(icon.getImageUrl())
                    .placeholder(R.drawable.drawable_stub_book_cover)
                    .error(R.drawable.drawable_stub_book_cover)
                    .into(holder.icon);
        }
        Button creative = holder.creativeButton;
        //根据广告类型为holder.creativeButton设置不同的文案
        switch (feedAd.getInteractionType()) {
            // Types 2 and 3 show a details caption and hide the download controls. Type 5 shows a
            // call caption. Type 4 keeps all three buttons visible and wires download tracking.
            // Any other type hides every button.
            case 3:
            case 2:
                creative.setVisibility(View.VISIBLE);
                creative.setText("查看详情");

                holder.stopButton.setVisibility(View.GONE);
                holder.removeButton.setVisibility(View.GONE);
                break;
            // The download button's caption is not set here; it comes from the listener attached
            // in trackDownload.
            case 4://下载
                if (context instanceof Activity) {
                    feedAd.setActivityForDownloadApp((Activity) context);
                }
                creative.setVisibility(View.VISIBLE);

                holder.stopButton.setVisibility(View.VISIBLE);
                holder.removeButton.setVisibility(View.VISIBLE);

                // The listener is attached to the ad and stored for this holder before the stop
                // and remove buttons are wired to the download controller.
                trackDownload(creative, holder, feedAd);
                bindDownloadClicks(holder, feedAd);
                break;
            case 5:
                creative.setVisibility(View.VISIBLE);
                creative.setText("立即拨打");

                holder.stopButton.setVisibility(View.GONE);
                holder.removeButton.setVisibility(View.GONE);
                break;
            default:
                creative.setVisibility(View.GONE);

                holder.stopButton.setVisibility(View.GONE);
                holder.removeButton.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 下载按钮事件
     */
    private void bindDownloadClicks(AdViewHolder holder, TTFeedAd feedAd) {
        // The controller is read once at bind time and captured. If the ad returns null, both
        // buttons do nothing when clicked.
        final DownloadStatusController controller = feedAd.getDownloadStatusController();
        holder.stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (controller != null) {
                    controller.changeDownloadStatus();
                }
            }
        });

        holder.removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (controller != null) {
                    controller.cancelDownload();
                }
            }
        });
    }

    /**
     * 监控下载状态变化
     * 监听器实例和视图holder一一对应，只有当前holder的监听器才更新文案
     */
    private void trackDownload(final Button button, AdViewHolder holder, TTFeedAd feedAd) {
        // Each callback first checks isCurrent, so once a holder has been rebound with a newer
        // listener, updates reaching the older listener change nothing.
        TTAppDownloadListener downloadListener = new TTAppDownloadListener() {
            @Override
            public void onIdle() {
                if (!isCurrent()) {
                    return;
                }
                button.setText("开始下载");
                holder.stopButton.setText("开始下载");
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                if (!isCurrent()) {
                    return;
                }
                // A total of zero or less shows 0 and avoids dividing by zero. Otherwise the
                // percentage uses truncating long math: 512 of 2048 bytes gives 51200 / 2048 = 25.
                if (totalBytes <= 0L) {
                    button.setText("下载中 percent: 0");
                } else {
                    button.setText("下载中 percent: " + (currBytes * 100 / totalBytes));
                }
                holder.stopButton.setText("下载中");
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                if (!isCurrent()) {
                    return;
                }
                // Same percentage rule as onDownloadActive, for the paused state.
                if (totalBytes <= 0L) {
                    button.setText("下载暂停 percent: 0");
                } else {
                    button.setText("下载暂停 percent: " + (currBytes * 100 / totalBytes));
                }
                holder.stopButton.setText("下载暂停");
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                if (!isCurrent()) {
                    return;
                }
                button.setText("重新下载");
                holder.stopButton.setText("重新下载");
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                if (!isCurrent()) {
                    return;
                }
                button.setText("点击打开");
                holder.stopButton.setText("点击打开");
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                if (!isCurrent()) {
                    return;
                }
                button.setText("点击安装");
                holder.stopButton.setText("点击安装");
            }

            // Compares this listener by identity with the map entry for its holder, and returns
            // false once release has set the map to null.
            private boolean isCurrent() {
                return downloadListeners != null && downloadListeners.get(holder) == this;
            }
        };
        feedAd.setDownloadListener(downloadListener);
        // Putting a listener under an existing holder replaces the earlier one, which makes
        // isCurrent false for that earlier listener.
        downloadListeners.put(holder, downloadListener);
    }

    /**
     * 根据模板创建holder
     */
    AdViewHolder createHolder(TTFeedAd feedAd) {
        // Each layout is inflated with the container as parent but not attached, so it gets the
        // container's layout params while bindHolder does the attaching later.
        Context context = container.getContext();
        // The image mode picks the template: 2 small, 3 large and 4 three-image, each with an
        // optional custom layout, then 5 video and 16 vertical. Any other mode returns null.
        if (feedAd.getImageMode() == 2) {//小图
            View view = LayoutInflater.from(context)
                    .inflate(smallPicLayoutId > 0 ? smallPicLayoutId
                            : R.layout.listitem_ad_small_pic, container, false);
            return new SmallPicViewHolder(view);
        } else if (feedAd.getImageMode() == 3) {//大图
            View view = LayoutInflater.from(context)
                    .inflate(largePicLayoutId > 0 ? largePicLayoutId
                            : R.layout.listitem_ad_large_pic, container, false);
            return new LargePicViewHolder(view);
        } else if (feedAd.getImageMode() == 4) {//3图
            View view = LayoutInflater.from(context)
                    .inflate(groupPicLayoutId > 0 ? groupPicLayoutId
                            : R.layout.listitem_ad_group_pic, container, false);
            return new GroupPicViewHolder(view);
        } else if (feedAd.getImageMode() == 5) {//视频
            View view = LayoutInflater.from(context)
                    .inflate(R.layout.listitem_ad_large_video, container, false);
            return new VideoViewHolder(view);
        } else if (feedAd.getImageMode() == 16) {//竖图
            View view = LayoutInflater.from(context)
                    .inflate(R.layout.listitem_ad_vertical_pic, container, false);
            return new VerticalPicViewHolder(view);
        }
        return null;
    }

    /**
     * Static, so it keeps no implicit outer reference; the loader field gives it the container and
     * the binding methods.
     */
    private static class FeedAdLoadListener implements TTAdNative.FeedAdListener {
        TTFeedAdLoader loader;

        @Override
        public void onError(int code, String message) {
            KLog.warn(TTFeedAdLoader.TAG, "loadFeedAd error: code=%d,message=%s", code, message);
            // The container is hidden only when it has no child, so an ad that is already shown
            // stays visible after a later load error.
            if (loader.container.getChildCount() <= 0) {
                loader.container.setVisibility(View.GONE);
            }
            // The error code is reported as a string, together with the union type and the SDK's
            // message.
            AdUnionStatistic.reportEvent(String.valueOf(code),
                    String.valueOf(AdUnionType.TTNET_UNION.getType()),
                    message);
        }

        @Override
        public void onFeedAdLoad(List<TTFeedAd> ads) {
            // A null or empty result leaves the current ad and the container unchanged.
            if (ads == null || ads.isEmpty()) {
                KLog.info(TTFeedAdLoader.TAG, "onFeedAdLoad,null or size=0");
                return;
            }
            KLog.info(TTFeedAdLoader.TAG, "onFeedAdLoad ads size=%d", ads.size());
            //只取第一个广告展示
            loader.feedAd = ads.remove(0);
            AdViewHolder holder = loader.createHolder(loader.feedAd);
            loader.bindHolder(holder, loader.feedAd);
            // hasShow is reset after binding, so from here it tracks shows of the newly bound ad.
            loader.hasShow = false;
        }
    }
}
