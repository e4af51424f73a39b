/*
 * Presents an information ad view inside a CloseButtonLayout so a close button can sit over it,
 * and forwards render, video and listener calls to the wrapped view. attachView must run first:
 * until then render and setADMobGenVideoListener do nothing and isVideo returns false. destroy is
 * one-way; after it, render is skipped and isDestroy reports true.
 */
package cn.ixdania.admobgensdk.biz.information;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.ixdania.admobgensdk.R;
import cn.ixdania.admobgensdk.ad.information.IADMobGenInformation;
import cn.ixdania.admobgensdk.ad.listener.ADMobGenVideoListener;
import cn.ixdania.admobgensdk.entity.IADMobGenInformationView;
import cn.ixdania.admobgensdk.entity.InformationAdStyle;

public class InformationAdWrapper implements IADMobGenInformation {

    private CloseButtonLayout container;
    private IADMobGenInformationView informationView = null;
    private boolean destroyed;

    public InformationAdWrapper(Context context) {
        container = new CloseButtonLayout(context);
        container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * view must not be null, since its ad view is read right away.
     */
    public void attachView(IADMobGenInformationView view, int closeButtonPosi, InformationAdStyle informationAdStyle, View.OnClickListener closeListener) {
        this.informationView = view;
        if (container != null) {
            View infoView = view.getInformationAdView();
            // A fixed id lets the close button align its bottom with the ad view.
            infoView.setId(R.id.admobgensdk_info_id);
            container.addView(infoView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // The button is added only when a listener is given, and stays hidden until
            // showCloseButton.
            if (closeListener != null) {
                container.addCloseButton(closeButtonPosi, infoView, informationAdStyle, closeListener);
            }
        }
    }

    @Override
    public View getInformationAdView() {
        return container;
    }

    @Override
    public void render() {
        try {
            if (isDestroy()) {
                return;
            }
            if (informationView != null) {
                informationView.render();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void destroy() {
        try {
            // Repeated calls return early, so the wrapped view is destroyed once.
            if (destroyed) {
                return;
            }
            destroyed = true;
            if (informationView != null) {
                informationView.destroy();
                // After the wrapped view is destroyed, its own children and then the container's
                // are removed.
                if (informationView.getInformationAdView() != null
                        && informationView.getInformationAdView() instanceof ViewGroup) {
                    ((ViewGroup) informationView.getInformationAdView()).removeAllViews();
                }
            }
            if (container != null) {
                container.removeAllViews();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isDestroy() {
        // container is set in the constructor and never cleared in this class, so in practice this
        // follows destroyed.
        return destroyed || (container == null);
    }

    @Override
    public boolean isVideo() {
        return informationView != null && informationView.isVideo();
    }

    @Override
    public void setADMobGenVideoListener(ADMobGenVideoListener adMobGenVideoListener) {
        if (informationView != null) {
            informationView.setADMobGenVideoListener(adMobGenVideoListener);
        }
    }

    public void showCloseButton() {
        if (container != null) {
            container.showButton();
        }
    }
}
