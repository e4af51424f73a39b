/*
 * Presents a native campaign through the unified native ad interface. Title, description, icon and
 * a single-image list come straight from the campaign. A video campaign gets a media container,
 * built on first request, holding an MTGMediaView with a transparent click frame above it.
 * registerViewForInteraction replaces the click-intercept helper over the frame and the host
 * container's first child, then registers the container with the native handler. release tears
 * everything down and detaches the created views from their parents.
 */
package cn.ixdania.admobgensdk.mobvsita.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import cn.ixdania.admobgensdk.ad.AdClickInterceptViewHelper;
import cn.ixdania.admobgensdk.ad.IADMobGenAd;
import cn.ixdania.admobgensdk.ad.listener.ADMobGenNativeUnifiedVideoListener;
import cn.ixdania.admobgensdk.biz.widget.nativeunified.ADMobGenNativeUnifiedContainer;
import cn.ixdania.admobgensdk.entity.IADMobGenNativeUnifiedAd;

import com.mintegral.msdk.base.entity.CampaignEx;
import com.mintegral.msdk.nativex.view.MTGMediaView;
import com.mintegral.msdk.out.Campaign;
import com.mintegral.msdk.out.MtgNativeHandler;
import com.mintegral.msdk.out.OnMTGMediaViewListener;

import java.util.ArrayList;
import java.util.List;

public class NativeUnifiedAdAdapter implements IADMobGenNativeUnifiedAd {

    private MtgNativeHandler nativeHandler;
    private AdClickInterceptViewHelper clickHelper;
    private RelativeLayout mediaContainer;
    private FrameLayout clickFrame;
    /**
     * Holds at most one URL, the campaign image, and stays empty when that URL is null or empty or
     * when construction bailed out.
     */
    private List<String> imageUrls = new ArrayList<>();
    private ADMobGenNativeUnifiedVideoListener videoListener;

    private Campaign campaign;
    private IADMobGenAd ad;

    public NativeUnifiedAdAdapter(MtgNativeHandler handler, IADMobGenAd ad, Campaign campaign) {
        // If any argument is null, every field stays null: the getters return "", isVideo is
        // false, getMediaView returns null and registerViewForInteraction does nothing.
        if(campaign == null || ad == null || handler == null) {
            return;
        }

        nativeHandler = handler;
        this.ad = ad;
        this.campaign = campaign;


        if(!TextUtils.isEmpty(campaign.getImageUrl())) {
            imageUrls.add(campaign.getImageUrl());
        }
    }

    @Override
    public String getPlatform() {
        return "mobvsita";
    }

    @Override
    public String getTitle() {
        return campaign == null ? "" : campaign.getAppName();
    }

    @Override
    public String getDescription() {
        return campaign == null ? "" : campaign.getAppDesc();
    }

    @Override
    public String getIcon() {
        return campaign == null ? "" : campaign.getIconUrl();
    }

    @Override
    public List<String> getImageList() {
        return imageUrls;
    }

    @Override
    public View getMediaView() {
        // The container is built once and cached. A non-video campaign returns the null field, and
        // a destroyed ad returns null without caching, so a later call can build it.
        if(isVideo() && mediaContainer == null) {
            if(ad == null || ad.isDestroy()) {
                return null;
            }

            mediaContainer = new RelativeLayout(ad.getActivity());
            MTGMediaView mediaView = new MTGMediaView(ad.getActivity());
            mediaView.setAllowScreenChange(false);
            mediaView.setIsAllowFullScreen(false);
            mediaView.setSoundIndicatorVisibility(false);
            mediaView.setAllowVideoRefresh(true);
            mediaView.setAllowLoopPlay(true);
            mediaView.setProgressVisibility(false);
            mediaView.setNativeAd(campaign);
            // Only playback start is forwarded; videoListener is read when the event fires, so
            // registerVideoLister still takes effect after getMediaView.
            mediaView.setOnMediaViewListener(new OnMTGMediaViewListener() {
                @Override
                public void onVideoStart() {
                    if(videoListener != null) {
                        videoListener.onVideoStart(NativeUnifiedAdAdapter.this);
                    }
                }

                @Override
                public void onVideoAdClicked(Campaign campaign) {

                }

                @Override
                public void onFinishRedirection(Campaign campaign, String s) {

                }

                @Override
                public void onRedirectionFailed(Campaign campaign, String s) {

                }

                @Override
                public void onEnterFullscreen() {

                }

                @Override
                public void onStartRedirection(Campaign campaign, String s) {

                }

                @Override
                public void onExitFullscreen() {

                }
            });

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            // The media view is added before the click frame, so the frame is drawn above the
            // video and catches its touches.
            mediaContainer.addView(mediaView, layoutParams);
            // Overlay above the video, used to intercept clicks
            clickFrame = new FrameLayout(ad.getActivity());
            mediaContainer.addView(clickFrame, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        }
        return mediaContainer;
    }

    @Override
    public boolean isVideo() {
        return campaign != null && campaign instanceof CampaignEx && ((CampaignEx) campaign).getVideoSize() > 0;
    }

    @Override
    public void registerVideoLister(ADMobGenNativeUnifiedVideoListener listener) {
        videoListener = listener;
    }

    @Override
    public void registerViewForInteraction(ADMobGenNativeUnifiedContainer container) {
        if(campaign == null || container == null || ad == null || ad.isDestroy() || nativeHandler == null) {
            return;
        }

        container.releaseClick();
        if(container.getChildCount() > 0) {
            View view = container.getChildAt(0);

            // Any earlier helper is released first, so repeated registrations do not leave several
            // helpers on the same views.
            if(clickHelper != null) {
                clickHelper.release();
                clickHelper = null;
            }

            // Intercepted views are the click frame, if a media container was built, then the
            // container's first child unless it is that frame; for example, a child that is a
            // plain image view gives the list [clickFrame, image view].
            List<View> list = new ArrayList<>();
            if(clickFrame != null) {
                list.add(clickFrame);
            }
            if(view != null && !list.contains(view)) {
                list.add(view);
            }
            // A helper is created only when the container has children; an empty container still
            // gets registered below, but without a helper.
            clickHelper = new AdClickInterceptViewHelper(list, container, ad, null);
        }

        List<View> list = new ArrayList<>();
        list.add(container);
        // The container is both the root and the only clickable view given to the handler.
        nativeHandler.registerView(container, list, campaign);
    }

    public Campaign getCampaign() {
        return campaign;
    }

    /**
     * The handler is released and its references cleared, then the helper, then the click frame is
     * removed from its parent. Each MTGMediaView child is destroyed before the media container is
     * detached. Fields are set to null, so a second call finds nothing left to release.
     */
    public void release() {
        if(nativeHandler != null) {
            nativeHandler.release();
        }
        nativeHandler = null;
        ad = null;
        videoListener = null;
        if(clickHelper != null) {
            clickHelper.release();
            clickHelper = null;
        }
        if(clickFrame != null ) {
            ViewGroup group = (ViewGroup) clickFrame.getParent();
            if (group != null) {
                group.removeView(clickFrame);
            }
            clickFrame = null;
        }
        if(mediaContainer != null) {
            // The click frame has already been removed from the container by this point, so the
            // loop mainly finds the media view.
            for (int i = 0; i < mediaContainer.getChildCount(); i++) {
                View child = mediaContainer.getChildAt(i);
                if (child instanceof MTGMediaView) {
                    ((MTGMediaView) child).destory();
                }
            }
            ViewGroup group = (ViewGroup) mediaContainer.getParent();
            if (group != null) {
                group.removeView(mediaContainer);
            }
            mediaContainer = null;
        }
    }
}
