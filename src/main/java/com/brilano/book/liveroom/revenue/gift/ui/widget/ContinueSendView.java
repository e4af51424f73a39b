/*
 * Shows the combo-send button as a circular progress bar with a counter running from 30 to 0, one
 * step per 100 ms tick on the view's Handler. startCountDown resets the count and marks the view
 * as sending; the tick runnable advances the progress and label, clears isSending near the end,
 * and after the last tick schedules the timeout runnable. The timeout pushes false into the gift
 * core's combo-view subject only if no new startCountDown has set isSending again in the meantime.
 */
package com.brilano.book.liveroom.revenue.gift.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.union.yy.com.liveroom.R;

import com.brilano.book.liveroom.revenue.gift.core.GiftCoreApi;

public class ContinueSendView extends LinearLayout {
    public CircleProgressBar progressBar;
    public TextView timeText;
    float remainingSeconds = 30f;
    Handler handler = new Handler();
    public boolean isSending = false;

    public ContinueSendView(Context context) {
        super(context);
        initView(context);
    }

    public ContinueSendView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ContinueSendView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.channel_continue_view, this);
        timeText = (TextView) view.findViewById(R.id.channel_time_tv);
        progressBar = (CircleProgressBar) view.findViewById(R.id.channel_circleprogressbar);
    }

    public void startCountDown() {
        remainingSeconds = 30f;
        // Removing the pending tick first keeps a restart from running two tick loops; an already
        // scheduled timeout is left in place but emits nothing, because isSending is set true
        // below.
        handler.removeCallbacks(tickRunnable);
        handler.post(tickRunnable);
        isSending = true;
    }

    Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            // Example: the first tick has remainingSeconds 30, giving 0%; at 15 it gives 50%; the
            // last tick at 0 gives 100%.
            float progress = (30f - remainingSeconds) / 30f;
            setProgress(100 * progress);
            timeText.setText("" + (int) remainingSeconds);
            remainingSeconds -= 1f;
            if (remainingSeconds >= 0) {
                // Because the count drops in whole steps from 30, this matches only when it
                // reaches 2, at the 28th tick, about 2.7 s after the start.
                if (remainingSeconds > 1f && remainingSeconds < 3f) {
                    isSending = false;
                }
                handler.postDelayed(this, 100);
            } else {
                // Ends the tick loop; the timeout runs 100 ms after the tick that displayed 0.
                handler.postDelayed(timeoutRunnable, 100);
            }
        }
    };
    Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isSending) {
                GiftCoreApi.Provider.getInstance().getComboViewBehaviorSubject().onNext(false);
            }
        }
    };

    public void setProgress(float progress) {
        progressBar.setProgress(progress);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops the pending tick and timeout so neither touches the view or emits false after it
        // leaves the window.
        if (handler != null) {
            handler.removeCallbacks(tickRunnable);
            handler.removeCallbacks(timeoutRunnable);
        }
    }
}
