/* Stand-in for the AdMobGen ad SDK's Mintegral glue: media view events doing nothing unless overridden. */
package cn.ixdania.admobgensdk.mobvsita.listener;

import com.mintegral.msdk.out.Campaign;
import com.mintegral.msdk.out.OnMTGMediaViewListener;

public class SimpleMediaViewListener implements OnMTGMediaViewListener {
    @Override
    public void onEnterFullscreen() { }

    @Override
    public void onExitFullscreen() { }

    @Override
    public void onStartRedirection(Campaign campaign, String url) { }

    @Override
    public void onFinishRedirection(Campaign campaign, String url) { }

    @Override
    public void onRedirectionFailed(Campaign campaign, String url) { }

    @Override
    public void onVideoAdClicked(Campaign campaign) { }

    @Override
    public void onVideoStart() { }
}
