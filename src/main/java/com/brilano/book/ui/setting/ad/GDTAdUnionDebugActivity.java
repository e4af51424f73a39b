/*
 * A debug screen for ad-related features. On start it logs the ad position from the
 * ReaderChapterAdPosABTest experiment. One handler fetches the ad config from the network and only
 * logs the response or the failure; two others open the native express and reward video demo
 * screens. A TouchProgressView logs its touch events, and the OK button moves it to a percentage
 * typed into the text field.
 */
package com.brilano.book.ui.setting.ad;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.duowan.mobile.main.kinds.Kinds;
import com.brilano.book.R;
import com.brilano.book.core.adunion.AdUnionConfigApi;
import com.brilano.book.core.adunion.model.AdConfig;
import com.brilano.book.core.kinds.ReaderChapterAdPosABTest;
import com.brilano.book.http.ReaderNetServices;
import com.brilano.book.mvp.presenter.MvpPresenter;
import com.brilano.book.repository.ApiResponse;
import com.brilano.book.repository.executor.ThreadExecutor;
import com.brilano.book.ui.base.BaseFragmentActivity;
import com.brilano.book.ui.setting.SettingContentPresenter;
import com.brilano.book.ui.setting.TouchProgressView;
import com.brilano.book.utils.StringUtils;

import io.reactivex.functions.Consumer;

import java.util.List;

import tv.athena.klog.api.KLog;

public class GDTAdUnionDebugActivity extends BaseFragmentActivity implements GDTAdUnionDebugView {

    private TouchProgressView progressView;
    private EditText editTouchProgress;
    private Button okButton;

    @Override
    protected MvpPresenter createPresenter() {
        return createSettingPresenter();
    }

    protected SettingContentPresenter createSettingPresenter(){
        return new SettingContentPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_union_debug);
        progressView = findViewById(R.id.touch_progress);
        editTouchProgress = findViewById(R.id.edit_touch_progress);
        okButton = findViewById(R.id.btn_ok);
        setupListeners();
        // Kinds.of looks up the experiment instance for the class; only its position value is
        // logged.
        KLog.debug("GDTAdUnionDebugActivity", "print abtest value :" + ", adPosition=" +
                Kinds.of(ReaderChapterAdPosABTest.class).getPosition());
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_ad_union_debug;
    }

    /**
     * The View parameter is the clicked view and is unused; the request result only reaches the
     * log.
     */
    public void onClickBannerAd(View view){
        // Both subscribeOn and observeOn use the IO scheduler, so the request and both consumers
        // run off the main thread. That only works because the consumers log and never touch
        // views.
        ReaderNetServices
                .getService(AdUnionConfigApi.class)
                .getAdConfig()
                .subscribeOn(ThreadExecutor.IO.getScheduler())
                .observeOn(ThreadExecutor.IO.getScheduler())
                .subscribe(new Consumer<ApiResponse<List<AdConfig>>>() {
                    @Override
                    public void accept(ApiResponse<List<AdConfig>> listBaseNetData) throws Exception {
                        logListResult(listBaseNetData);
                    }

                    public void logListResult(ApiResponse<List<AdConfig>> data) throws Exception {
                        KLog.debug("GDTAdUnionDebugActivity", "listBaseNetData: " + data);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        KLog.debug("GDTAdUnionDebugActivity", "getAdConfig failed: " + throwable);
                    }
                });
    }

    public void onClickNativeExpressAd(View view){
        startActivity(new Intent(this, GDTNativeExpressDemoActivity.class));
    }

    public void onClickRewardVideoAd(View view){
        startActivity(new Intent(this, GDTRewardVideoActivity.class));
    }

    /**
     * Must run after the findViewById calls in onCreate, because it dereferences progressView and
     * okButton.
     */
    private void setupListeners() {
        progressView.setOnEventChangeListener(new TouchProgressView.OnEventChangeListener() {
            @Override
            public void onFingerPressed() {
                KLog.debug("GDTAdUnionDebugActivity", "onFingerPressed");
            }

            @Override
            public void onFingerUp() {
                KLog.debug("GDTAdUnionDebugActivity", "onFingerUp");
            }

            @Override
            public void onDragEvent(boolean isDrag) {
                KLog.debug("GDTAdUnionDebugActivity", "onDragEvent: " + isDrag);
            }

            @Override
            public void onProgressChanged(float progress) {
                KLog.debug("GDTAdUnionDebugActivity", "onProgressChanged: " + progress);
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String progress = editTouchProgress.getText().toString();
                // Empty input is ignored, so pressing OK with no text leaves the progress view
                // unchanged.
                if(!TextUtils.isEmpty(progress)){
                    int progressInt = StringUtils.toInt(progress);
                    // Dividing by 100.0f forces float division and turns a percentage into a
                    // fraction: 45 becomes 0.45f, whereas integer division would give 0.
                    progressView.setProgress(progressInt / 100.0f);
                }
            }
        });
    }
}
