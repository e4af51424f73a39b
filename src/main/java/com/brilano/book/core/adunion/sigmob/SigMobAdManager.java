/*
 * Creates one shared manager on demand and uses init to set up the SigMob SDK's shared instance.
 * It turns debug output off and sets GDPR consent to ACCEPT, then starts the SDK with the SIG_MOB
 * app id and a key read from string resources.
 */
package com.brilano.book.core.adunion.sigmob;

import android.app.Application;

import com.sigmob.windad.WindAdOptions;
import com.sigmob.windad.WindAds;
import com.sigmob.windad.WindConsentStatus;
import com.brilano.book.R;
import com.brilano.book.core.adunion.AdUnionType;

import tv.athena.klog.api.KLog;

/**
 * sigMob广告
 *
 */

public class SigMobAdManager {


    public static SigMobAdManager instance;

    private SigMobAdManager() {


    }

    public static SigMobAdManager getInstance() {
        // The null check sits outside the synchronized block, and the block holds only the
        // assignment.
        if (instance == null) {
            synchronized (SigMobAdManager.class) {
                instance = new SigMobAdManager();
            }
        }
        return instance;
    }

    public void init(Application application) {
        KLog.info("SigMobAdManager", "init:");
        WindAds sigService = WindAds.sharedAds();
        boolean debuggable = false;
        sigService.setDebugEnable(debuggable);
        sigService.setUserGDPRConsentStatus(WindConsentStatus.ACCEPT);
        // The app id comes from the enum constant but the key comes from resources, so changing
        // the SigMob account means editing both places.
        WindAdOptions mOptions = new WindAdOptions(AdUnionType.SIG_MOB.getAppId(), application.getResources().getString(R.string.sig_mob_app_key));
        sigService.startWithOptions(application, mOptions);

    }
}
