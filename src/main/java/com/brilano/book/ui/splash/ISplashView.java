package com.brilano.book.ui.splash;

import com.brilano.book.mvp.view.MvpView;

/**
 * The launch screen as its presenter drives it: the splash ad's outcome, and whether the
 * privacy-consent dialog is up.
 */
public interface ISplashView extends MvpView {

    void onNoAd();

    void onAdDismiss();

    void onAdPresent();

    void onAdExposure();

    /** Time left on the ad, in milliseconds. */
    void onTickTime(long millisUntilFinished);

    boolean isShowIntrucation();
}
