package com.brilano.book.ui.splash;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.brilano.book.R;
import com.brilano.book.core.init.PolicyPermission;
import com.brilano.book.mvp.view.MvpFragmentActivity;
import com.brilano.book.ui.policy.IntrucationComponent;

import tv.athena.klog.api.KLog;

/**
 * The launcher: asks for privacy consent when it is due, then shows the splash ad and goes on to
 * the home screen, handing on what it was started with (a push's jump command, a book to open).
 */
@Route(path = "/App/Launcher")
public class SplashActivity extends MvpFragmentActivity<SplashPresenter> implements ISplashView {
    private static final String TAG = "SplashActivity";

    private ViewGroup adContainer;
    private TextView skipText;
    private boolean showIntrucation;

    @Override
    protected SplashPresenter createPresenter() {
        return new SplashPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        adContainer = findViewById(R.id.splash_ad_container);
        skipText = findViewById(R.id.splash_skip_text);
        if (PolicyPermission.INSTANCE.needsReconsent()) {
            showIntrucation = true;
            IntrucationComponent.Companion.show(this, agree -> {
                showIntrucation = false;
                // after the init tasks that the choice starts (they run on the main thread's queue)
                new Handler(Looper.getMainLooper()).post(() -> afterConsent(agree));
            });
        } else {
            showSplashAd();
        }
    }

    /** Refused: browse mode, straight home; the ad SDKs are set up only once the user agrees. */
    private void afterConsent(boolean agree) {
        if (agree) {
            showSplashAd();
        } else {
            openHome();
        }
    }

    private void showSplashAd() {
        getPresenter().showSplashAd(this, adContainer, skipText);
    }

    private void openHome() {
        if (isFinishing()) {
            return;
        }
        ARouter.getInstance().build("/App/Home").with(getIntent().getExtras()).navigation(this);
        finish();
    }

    @Override
    public void onNoAd() {
        KLog.info(TAG, "onNoAd");
        openHome();
    }

    @Override
    public void onAdDismiss() {
        KLog.info(TAG, "onAdDismiss");
        openHome();
    }

    @Override
    public void onAdPresent() {
        KLog.info(TAG, "onAdPresent");
    }

    @Override
    public void onAdExposure() {
        KLog.info(TAG, "onAdExposure");
    }

    @Override
    public void onTickTime(long millisUntilFinished) {
        skipText.setText(getString(R.string.splash_skip_count, (millisUntilFinished + 999) / 1000));
    }

    @Override
    public boolean isShowIntrucation() {
        return showIntrucation;
    }
}
