/*
 * Turns a native campaign into an information-feed ad view built from an
 * InformationTemplateLayout. The constructor checks its inputs, builds the layout, places a
 * transparent frame over the layout's top click view, registers that click view with the native
 * handler and attaches an AdClickInterceptViewHelper to the pair. render draws the layout and
 * reports render success to the callback once. destroy releases the handler, then the layout, then
 * the click helper.
 */
package cn.ixdania.admobgensdk.mobvsita.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import cn.ixdania.admobgensdk.ad.AdClickInterceptViewHelper;
import cn.ixdania.admobgensdk.ad.information.ADMobGenInformation;
import cn.ixdania.admobgensdk.ad.listener.ADMobGenVideoListener;
import cn.ixdania.admobgensdk.entity.IADMobGenInformationAdCallBack;
import cn.ixdania.admobgensdk.entity.IADMobGenInformationView;
import cn.ixdania.admobgensdk.mobvsita.widget.InformationTemplateLayout;

import com.mintegral.msdk.base.entity.CampaignEx;
import com.mintegral.msdk.out.Campaign;
import com.mintegral.msdk.out.MtgNativeHandler;

public class InformationTemplateView implements IADMobGenInformationView {

    private InformationTemplateLayout view;
    private ADMobGenInformation information;
    private boolean rendered;
    private MtgNativeHandler nativeHandler;
    private AdClickInterceptViewHelper clickHelper;
    private Campaign campaign;
    private IADMobGenInformationAdCallBack callback;

    public InformationTemplateView(MtgNativeHandler handler, Campaign campaign, IADMobGenInformationAdCallBack callback) {
        // If any argument is missing or either information object is already destroyed, destroy
        // runs on fields that are still null, so view stays null and getInformationAdView returns
        // null.
        if(handler == null || campaign == null || callback == null || callback.getAdMobGenInformation() == null
                || callback.getAdMobGenInformation().isDestroy() || callback.getIadMobGenInformation() == null
                || callback.getIadMobGenInformation().isDestroy()) {
            destroy();
            return;
        }

        information = callback.getAdMobGenInformation();
        nativeHandler = handler;
        this.campaign = campaign;
        this.callback = callback;

        view = new InformationTemplateLayout(callback.getAdMobGenInformation(), campaign, callback);
        FrameLayout clickView = view.getTopClickView();
        if(clickView != null) {
            // Transparent overlay covering the click view, used to intercept clicks
            FrameLayout frameLayout = new FrameLayout(view.getContext());
            frameLayout.setBackgroundColor(Color.TRANSPARENT);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT
                    , RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Aligning top and bottom to the click view's id gives the overlay the click view's
            // vertical span, and MATCH_PARENT gives it the full width, so this needs the click
            // view to carry an id.
            layoutParams.addRule(RelativeLayout.ALIGN_TOP, clickView.getId());
            layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, clickView.getId());
            view.addView(frameLayout, layoutParams);
            // The handler registers the click view itself, while the helper below gets both the
            // overlay and the click view.
            nativeHandler.registerView(view.getTopClickView(), campaign);

            clickHelper = new AdClickInterceptViewHelper(frameLayout, clickView, information);
        }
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
        if(view != null) {
            view.render();

            // view.render runs on every call, but the rendered flag lets onADRenderSuccess fire
            // only on the first one.
            if(callback != null && !rendered) {
                rendered = true;
                callback.onADRenderSuccess();
            }
        }
    }

    @Override
    public boolean isVideo() {
        // A campaign counts as video only if it is a CampaignEx with a positive video size; a
        // plain Campaign, or a video size of 0, gives false.
        return campaign != null && campaign instanceof CampaignEx && ((CampaignEx) campaign).getVideoSize() > 0;
    }

    /**
     * The listener is ignored here, so this view never reports video events.
     */
    @Override
    public void setADMobGenVideoListener(ADMobGenVideoListener listener) {

    }

    @Override
    public void destroy() {
        // Listeners are detached before release, and each field is set to null afterwards, so a
        // second destroy skips parts that are already gone.
        if(nativeHandler != null) {
            nativeHandler.setAdListener(null);
            nativeHandler.setTrackingListener(null);
            nativeHandler.release();
            nativeHandler = null;
        }

        if(view != null) {
            view.destroy();
            view = null;
        }

        if(clickHelper != null) {
            clickHelper.release();
            clickHelper = null;
        }
    }
}
