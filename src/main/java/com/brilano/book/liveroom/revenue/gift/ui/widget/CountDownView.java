/*
 * Shows a countdown as mm:ss text over a circular progress bar beside a photo, ticking once per
 * second on a Handler. startCountDown begins from a given number of seconds, or from totalTime
 * when given 0. Each tick updates progress and text, then either reschedules itself or, once the
 * time passes zero, calls the CountDownFinish listener. totalTime is read at every tick, so it
 * sets both the default start and the scale of the progress bar.
 */
package com.brilano.book.liveroom.revenue.gift.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.union.yy.com.liveroom.R;

import com.brilano.book.utils.ScreenUtils;

public class CountDownView extends LinearLayout {
    public CircleProgressBar progressBar;
    public TextView timeText;
    public ImageView photoView;
    /**
     * Five minutes in seconds; remainingTime copies it only at construction, so a later
     * setTotalTime affects the start only through startCountDown(0).
     */
    private int totalTime = 5 * 60;
    float remainingTime = totalTime;
    Handler handler = new Handler();
    private CountDownFinish finishListener;
    private boolean showTime = true;
    private Context context;

    public CountDownView(Context context) {
        super(context);
        initView(context);
    }

    public CountDownView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CountDownView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void initView(Context context) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.person_count_down_view, this);
        timeText = (TextView) view.findViewById(R.id.channel_time_tv);
        progressBar = (CircleProgressBar) view.findViewById(R.id.channel_circleprogressbar);
        photoView = (ImageView) view.findViewById(R.id.photo_iv);
    }

    /**
     * Only type 1 changes anything: 8 sp text and a 16 dp square photo; other values leave the
     * layout as inflated.
     */
    public void setShowType(int showType) {
        if (showType == 1) {
            timeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8f);
            LayoutParams params = (LayoutParams) photoView.getLayoutParams();
            if (params != null) {
                params.width = ScreenUtils.dpToPx(context, 16);
                params.height = ScreenUtils.dpToPx(context, 16);
            }
        }
    }

    public void startCountDown(float time) {
        // 0 means start from totalTime; any other value is used as given.
        if (time == 0.0f) {
            remainingTime = totalTime;
        } else {
            remainingTime = time;
        }
        // Cancelling the pending tick first keeps a restart to a single loop.
        handler.removeCallbacks(tickRunnable);
        handler.post(tickRunnable);

    }

    public void setTotalTime(int totalTime) {
        this.totalTime = totalTime;
    }

    Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            // Example with totalTime 300: remainingTime 300 gives 0%, 120 gives 60%, 0 gives 100%.
            float progress = (totalTime - remainingTime) / totalTime;
            setProgress(100 * progress);
            // The cast applies before the division, so 125.5 seconds shows 02:05; minutes above 99
            // show three digits.
            int minute = (int) remainingTime / 60;
            int second = (int) remainingTime % 60;
            String minuteStr = minute < 10 ? "0" + minute : minute + "";
            String secondStr = second < 10 ? "0" + second : second + "";
            // With showTime false, the text keeps whatever setText put there while the progress
            // still advances.
            if (showTime) {
                timeText.setText(minuteStr + ":" + secondStr);
            }
            remainingTime -= 1;
            // Starting from 300, ticks show 05:00 down to 00:00, 301 ticks in all, and the
            // listener fires within the 00:00 tick with no extra delay.
            if (remainingTime >= 0) {
                handler.postDelayed(this, 1000);
            } else {
                if (finishListener != null) {
                    finishListener.onCountDownFinish();
                }
            }

        }
    };

    public void setProgress(float progress) {
        progressBar.setProgress(progress);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (handler != null) {
            // Stops the tick loop on detach, so a pending countdown does not go on to call the
            // finish listener.
            handler.removeCallbacks(tickRunnable);
        }
    }

    public void setText(String text) {
        timeText.setText(text);
    }

    public void setPhoto(int photo) {
        photoView.setImageResource(photo);
    }

    public void setShowTime(boolean showTime) {
        this.showTime = showTime;
    }

    public String getCountDownTimeString() {
        // Clamps at 0 so that after the finish, when remainingTime is -1, this reads 00:00 rather
        // than a negative time.
        int minute = (int) Math.max(0f, remainingTime) / 60;
        int second = (int) Math.max(0f, remainingTime) % 60;
        String minuteStr = minute < 10 ? "0" + minute : minute + "";
        String secondStr = second < 10 ? "0" + second : second + "";
        return minuteStr + ":" + secondStr;
    }


    public void setCountDownFinish(CountDownFinish finish) {
        this.finishListener = finish;
    }

    /**
     * Called from the tick runnable on the Handler's thread once the count passes zero.
     */
    public interface CountDownFinish {
        void onCountDownFinish();
    }
}
