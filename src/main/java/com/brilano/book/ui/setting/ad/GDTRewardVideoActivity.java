/*
 * Plays a GDT reward video for the vertical slot through GDTRewardVideoAdLoader. The outcome is
 * written into a TextView that fills the screen: "onADClose" when the loader's stream completes,
 * or the error's message when it fails.
 */
package com.brilano.book.ui.setting.ad;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.brilano.book.core.adunion.base.GDTUnionAdType;
import com.brilano.book.ui.adunion.gdt.GDTRewardVideoAdLoader;

import io.reactivex.disposables.Disposable;

/**
 * 激励视频广告展示Activity: plays a GDT reward video (vertical slot) and shows how it ended.
 */
public class GDTRewardVideoActivity extends Activity {

    /**
     * Disposed in onDestroy, so a result arriving after the activity is gone no longer reaches its
     * TextView.
     */
    private Disposable loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final TextView result = new TextView(this);
        setContentView(result);
        // String.valueOf turns a null error message into the text "null".
        loading = new GDTRewardVideoAdLoader(this, GDTUnionAdType.RewardVideo_Vertical.getPosId())
                .loadAd()
                .subscribe(() -> result.setText("onADClose"), e -> result.setText(String.valueOf(e.getMessage())));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        loading.dispose();
    }
}
