/*
 * Builds a native information-feed ad view: a NativeInformationContainer holding an MTGMediaView
 * plus the campaign's icon, app name and description. The constructor checks its inputs, sets up
 * the media view, fills the native view, registers the container's register view with the native
 * handler and attaches a click-intercept helper. render only reports success, and only once. For
 * video campaigns, setADMobGenVideoListener hooks the media view so playback start reaches the
 * stored listener. destroy tears down the handler, the media view, the container and the helper.
 */
package cn.ixdania.admobgensdk.mobvsita.adapter;

import android.view.View;

import cn.ixdania.admobgensdk.ad.AdClickInterceptViewHelper;
import cn.ixdania.admobgensdk.ad.information.ADMobGenInformation;
import cn.ixdania.admobgensdk.ad.information.IADMobGenInformation;
import cn.ixdania.admobgensdk.ad.listener.ADMobGenVideoListener;
import cn.ixdania.admobgensdk.entity.IADMobGenInformationAdCallBack;
import cn.ixdania.admobgensdk.entity.IADMobGenInformationView;
import cn.ixdania.admobgensdk.mobvsita.listener.SimpleMediaViewListener;
import cn.ixdania.admobgensdk.mobvsita.widget.NativeInformationContainer;

import com.mintegral.msdk.base.entity.CampaignEx;
import com.mintegral.msdk.nativex.view.MTGMediaView;
import com.mintegral.msdk.out.Campaign;
import com.mintegral.msdk.out.MtgNativeHandler;

public class NativeInformationView implements IADMobGenInformationView {

    private NativeInformationContainer view;
    private ADMobGenInformation information;
    private MtgNativeHandler nativeHandler;
    private MTGMediaView mediaView;
    private boolean rendered;
    private AdClickInterceptViewHelper clickHelper;
    private ADMobGenVideoListener videoListener;
    private IADMobGenInformation iadInformation;
    private Campaign campaign;
    private IADMobGenInformationAdCallBack callback;

    public NativeInformationView(MtgNativeHandler handler, Campaign campaign, IADMobGenInformationAdCallBack callback) {
        // On a missing argument or a destroyed information object, destroy runs on fields that are
        // still null, so view stays null and render never reports success.
        if(handler == null || campaign == null || callback == null
                || callback.getAdMobGenInformation() == null || callback.getAdMobGenInformation().isDestroy() ||
                callback.getIadMobGenInformation() == null || callback.getIadMobGenInformation().isDestroy()) {
            destroy();
            return;
        }

        information = callback.getAdMobGenInformation();
        iadInformation = callback.getIadMobGenInformation();

        nativeHandler = handler;
        this.campaign = campaign;
        this.callback = callback;
        view = new NativeInformationContainer(information.getActivity());

        mediaView = new MTGMediaView(information.getActivity());
        // These settings keep the video inline: no screen change or full screen, no sound
        // indicator or progress bar, and looping with refresh allowed.
        mediaView.setAllowScreenChange(false);
        mediaView.setIsAllowFullScreen(false);
        mediaView.setSoundIndicatorVisibility(false);
        mediaView.setAllowVideoRefresh(true);
        mediaView.setAllowLoopPlay(true);
        mediaView.setProgressVisibility(false);
        mediaView.setNativeAd(campaign);

        // The native view takes its content from the campaign's icon URL, app name and
        // description, and its form from the host's information type and ad style.
        view.getNativeView().initNativeView(information.getInformationOrNativeType(), mediaView, campaign.getIconUrl(),
                "mobvsita", campaign.getAppName(), campaign.getAppDesc(), callback.getAdMobGenInformation().getInformationAdStyle());
        // Clicks are registered on the register view, and the same view is passed to the intercept
        // helper together with the intercept view.
        handler.registerView(view.getRegisterView(), campaign);

        clickHelper = new AdClickInterceptViewHelper(view.getInterceptView(), view.getRegisterView(), information);
    }

    @Override
    public String getSdkName() {
        return "mobvsita";
    }

    @Override
    public View getInformationAdView() {
        return view;
    }

    @Override
    public void render() {
        // Unlike the template view, nothing is drawn here; render only fires onADRenderSuccess the
        // first time it is called while the view exists.
        if(view != null && callback != null && !rendered) {
            rendered = true;
            callback.onADRenderSuccess();
        }
    }

    @Override
    public boolean isVideo() {
        return campaign != null && campaign instanceof CampaignEx && ((CampaignEx) campaign).getVideoSize() > 0;
    }

    @Override
    public void setADMobGenVideoListener(ADMobGenVideoListener listener) {
        // The field is stored before binding because the media view callback reads videoListener
        // when an event fires, so a later call switches the target.
        videoListener = listener;
        bindVideoListener();
    }

    @Override
    public void destroy() {
        // The listener is cleared first, so a playback-start event during teardown is not passed
        // on.
        videoListener = null;
        if(nativeHandler != null) {
            nativeHandler.setAdListener(null);
            nativeHandler.setTrackingListener(null);
            nativeHandler.release();
            nativeHandler = null;
        }

        if(mediaView != null) {
            // The media view's listener is removed before the view is destroyed; the mediaView
            // reference is cleared only at the end, after the container is released.
            mediaView.setOnMediaViewListener(null);
            mediaView.destory();
        }
        if(view != null) {
            view.release();
            view = null;
        }

        if(clickHelper != null) {
            clickHelper.release();
            clickHelper = null;
        }

        mediaView = null;
    }

    // Only video campaigns report playback start to the listener.
    private void bindVideoListener() {
        // Binding is skipped after destroy (mediaView is null), when construction bailed out, or
        // for non-video campaigns, which then never report playback start.
        if(mediaView == null || iadInformation == null || !isVideo()) {
            return;
        }

        mediaView.setOnMediaViewListener(new SimpleMediaViewListener() {
            @Override
            public void onVideoStart() {
                if(videoListener != null) {
                    videoListener.onVideoStart(iadInformation);
                }
            }
        });
    }
}
