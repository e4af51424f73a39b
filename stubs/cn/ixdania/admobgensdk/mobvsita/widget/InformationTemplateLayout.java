/*
 * Stand-in for the AdMobGen ad SDK's Mintegral glue: the template view of a Mintegral information
 * ad, the ad's name in a top strip that takes the taps.
 */
package cn.ixdania.admobgensdk.mobvsita.widget;

import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixdania.admobgensdk.R;
import cn.ixdania.admobgensdk.ad.information.ADMobGenInformation;
import cn.ixdania.admobgensdk.entity.IADMobGenInformationAdCallBack;

import com.mintegral.msdk.out.Campaign;

public class InformationTemplateLayout extends RelativeLayout {
    private final FrameLayout topClickView;
    private final TextView title;
    private final Campaign campaign;

    public InformationTemplateLayout(ADMobGenInformation information, Campaign campaign,
                                     IADMobGenInformationAdCallBack callback) {
        super(information.getActivity());
        this.campaign = campaign;
        topClickView = new FrameLayout(getContext());
        topClickView.setId(R.id.admobgensdk_top_click_id);
        title = new TextView(getContext());
        topClickView.addView(title);
        addView(topClickView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public FrameLayout getTopClickView() {
        return topClickView;
    }

    public void render() {
        title.setText(campaign.getAppName());
    }

    public void destroy() {
        removeAllViews();
    }
}
