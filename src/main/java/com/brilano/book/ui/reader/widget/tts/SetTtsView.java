/*
 * Provides the reader's text-to-speech settings panel. It holds a speed range bar with rate
 * labels, a row of speaker buttons, a row of countdown timer buttons, a read-mode switch and a
 * quit action. User actions go to one OnClick listener, while the host pushes state back in
 * through applySettings, startTimer, setReadModelChecked and setAiReadView. Speaker, timer and
 * switch controls are built in the constructor, but the speed labels are built only 50 ms after
 * the first show animation starts, so any code touching speedButtons must allow it to be null.
 * Speed lives as a range-bar index into two parallel arrays, and timerIndex plus ttsDisposable
 * carry a running countdown across calls.
 */
package com.brilano.book.ui.reader.widget.tts;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brilano.book.R;
import com.brilano.book.core.readset.MenuData;
import com.brilano.book.env.widget.SwitchButton;
import com.brilano.book.readerengine.tts.BaiduSpeaker;
import com.brilano.book.readerengine.tts.ReaderTTSManager;
import com.brilano.book.rx.CountdownTimer;
import com.brilano.book.ui.reader.widget.RangeBar;
import com.brilano.book.ui.widget.ToastUtils;
import com.brilano.book.utils.NetworkUtils;
import com.brilano.book.utils.DisposableUtils;
import com.brilano.book.utils.TimeUtils;
import com.brilano.book.utils.ScreenUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import skin.support.widget.SkinCompatSupportable;

import tv.athena.klog.api.KLog;

/**
 * Slides itself in and out vertically by half the screen height and stays GONE between uses; the
 * skin hook is empty, so skin changes do not recolor it.
 */
public class SetTtsView extends RelativeLayout implements
        SkinCompatSupportable {

    /**
     * 阅读速度值
     * 音频速度值
     */
    private static final int[] speedValues = {2, 5, 8, 10, 15};
    /**
     * Parallel to speedValues: index i of the range bar maps to speedValues[i] for the engine and
     * speedRates[i] for the label, so index 2 means value 8 shown as "1.5". Both arrays must keep
     * the same length.
     */
    private static final float[] speedRates = {0.5f, 1f, 1.5f, 2f, 3f};
    /**
     * Minutes offered by the timer row; a button's position here is the index passed to
     * timerChange and startTimer.
     */
    private static final int[] timerMinutes = {10, 30, 60};

    private LinearLayout voiceLayout;

    private LinearLayout ttsMainLayout;
    private RangeBar speedRangeBar;
    private RadioGroup speakerRadioGroup;
    private RadioGroup speedNumRadioGroup;
    private RadioGroup timerRadioGroup;
    private SwitchButton readModelSwitch;
    private RadioButton[] speakerButtons;
    private RadioButton[] speedButtons;
    private RadioButton[] timerButtons;
    private TextView quitTextView;

    private RelativeLayout speedLayout;
    private RelativeLayout aiReadLayout;

    private int speakerIndex;
    /**
     * Index of the timer button whose countdown is active, or -1 when none is; startTimer compares
     * against it to decide between switching and toggling off.
     */
    private int timerIndex = -1;
    private OnClick listener;

    private View rootView;
    private Context context;
    private List<View> viewList;

    private ValueAnimator showAnimator;
    private ValueAnimator hideAnimator;
    /**
     * Subscription of the running countdown; cancelTimer disposes it but leaves the field set.
     */
    Disposable ttsDisposable;
    /**
     * Set by setReadModelChecked so that the next switch callback, caused by code rather than the
     * user, skips writing the mode and notifying the listener.
     */
    private boolean ignoreModelChange;

    public interface OnClick {
        void voiceChange(int index);

        void timerChange(int index, int minute);

        void speedChange(int speed);

        void onModelChange();

        void onQuitTtsMode();

        void hideAll();
    }

    /**
     * Builds the slide-down animator once (from 0 to half the screen height) and reuses it. The
     * view becomes GONE only when the animation ends, so it stays visible and clickable while
     * sliding out. Calls made while it is running are ignored rather than restarted.
     */
    public void hide() {
        if(showAnimator == null){
            showAnimator = ObjectAnimator.ofFloat(this,"translationY", 0,ScreenUtils.getScreenHeight(context)/2);
            showAnimator.setRepeatCount(0);//动画的重复次数
            showAnimator.setDuration(300);//设置动画时间
            showAnimator.setInterpolator(new DecelerateInterpolator());//设置动画插入器
            showAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    setVisibility(GONE);
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
        }
        if(!showAnimator.isRunning()){
            showAnimator.start();
        }
    }

    /**
     * Reverse of hide: slides up from half the screen height to 0. Visibility is switched on at
     * animation start so the movement is seen, and that start also triggers the one-time build of
     * the speed labels.
     */
    public void show() {
        if(hideAnimator == null){
            hideAnimator = ObjectAnimator.ofFloat(this,"translationY",ScreenUtils.getScreenHeight(context)/2,0);
            hideAnimator.setRepeatCount(0);//动画的重复次数
            hideAnimator.setDuration(300);//设置动画时间
            hideAnimator.setInterpolator(new DecelerateInterpolator());//设置动画插入器
            hideAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    setVisibility(VISIBLE);
                    scheduleInitSpeedButtons();
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
        }
        if(!hideAnimator.isRunning()){
            hideAnimator.start();
        }
    }

    public boolean isTtsVisible() {
        // Reports VISIBLE during a hide animation too, since GONE is set only when that animation
        // ends.
        return getVisibility() == View.VISIBLE ? true : false;
    }

    public SetTtsView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public SetTtsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public SetTtsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    /**
     * Inflates the panel layout without a parent, adds it as the only child, and wires every
     * control except the speed labels. initListeners must run after the range bar and quit text
     * are looked up, because it attaches listeners to them.
     */
    private void initViews() {
        viewList = new ArrayList<>();
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_set_tts,null);
        addView(rootView);
        // A tap on the root that no child consumes asks the host to close all menus.
        rootView.setOnClickListener(this::onRootClick);
        speedRangeBar = (RangeBar) rootView.findViewById(R.id.range_bar);
        speedRangeBar.setTicksMode(0);
        speedRangeBar.setTickHeight(9);
        quitTextView = (TextView) rootView.findViewById(R.id.out_tts_tv);
        ttsMainLayout = (LinearLayout) rootView.findViewById(R.id.tts_main);
        speedLayout = (RelativeLayout) rootView.findViewById(R.id.speed_rly);
        aiReadLayout = (RelativeLayout) rootView.findViewById(R.id.ai_read_rly);

        initSpeakerButtons();
        initTimerButtons();
        initReadModelSwitch();
        initListeners();
    }

    private void onRootClick(View view) {
        if(listener != null){
            listener.hideAll();
        }
    }

    /**
     * Runs only while speedNumRadioGroup is still null. initSpeedButtons assigns it, so later
     * shows skip this and the labels are built once. The 50 ms main-thread delay gives the range
     * bar time to be laid out, because the label X positions are read from it.
     */
    private void scheduleInitSpeedButtons() {
        if(speedNumRadioGroup == null){
            // builds the speed labels shortly after the view starts showing
            Observable.timer(50,TimeUnit.MILLISECONDS).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Long>() {
                @Override
                public void onSubscribe(Disposable disposable) {
                }

                @Override
                public void onNext(Long aLong) {
                    initSpeedButtons();
                }

                @Override
                public void onError(Throwable throwable) {
                }

                @Override
                public void onComplete() {
                }
            });
        }

    }

    /**
     * Creates one label per rate in the speed radio group, spaced 40 dp apart starting at the
     * range bar's X. For example, label 3 ("2.0") sits 120 dp to the right of the bar's left edge.
     * It then checks the label that matches the bar's current index, which through
     * updateSpeedButtonVisibility leaves only that label shown.
     */
    private void initSpeedButtons() {
        speedNumRadioGroup = (RadioGroup) rootView.findViewById(R.id.speed_num_radio_group);
        int speedNumber = speedRates.length;
        speedButtons = new RadioButton[speedNumber];
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ScreenUtils.dpToPx(context, 24), ScreenUtils.dpToPx(context,12));
        for (int i = 0; i < speedButtons.length; i++) {
            speedButtons[i] = new RadioButton(context);
            // Passing null removes the radio circle so only the text shows.
            setButtonDrawableCompat(speedButtons[i], null);
            int finalI = i;
            speedButtons[i].setOnCheckedChangeListener((buttonView, isChecked) -> {
                updateSpeedButtonVisibility(finalI, buttonView, isChecked);
            });
            speedButtons[i].setGravity(Gravity.CENTER);
            speedButtons[i].setLayoutParams(layoutParams);
            speedButtons[i].setText(speedRates[i] + "");
            speedButtons[i].setTextColor(Color.parseColor(""));
            speedButtons[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            speedButtons[i].setX(speedRangeBar.getX() + ScreenUtils.dpToPx(context, 40) * i);
            speedNumRadioGroup.addView(speedButtons[i], i);
        }
        // Assumes the range bar index is within 0..4; a larger index would fail here.
        speedButtons[speedRangeBar.getRightIndex()].setChecked(true);
    }

    /**
     * Acts only on the newly checked label: that one becomes VISIBLE and every other label
     * INVISIBLE. INVISIBLE keeps the hidden labels' space, so the fixed X offsets still line up
     * with the bar ticks.
     */
    private void updateSpeedButtonVisibility(int finalI, CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            for (int j = 0; j < speedButtons.length; j++) {
                if (j == finalI) {
                    speedButtons[j].setVisibility(VISIBLE);
                } else {
                    speedButtons[j].setVisibility(INVISIBLE);
                }
            }
        }
    }

    /**
     * Builds one button per speaker returned by BaiduSpeaker.toList(), in that list's order, so a
     * speaker index is a position in it. All buttons share one 60x24 dp layout with a 16 dp start
     * margin.
     */
    private void initSpeakerButtons() {
        voiceLayout = (LinearLayout) rootView.findViewById(R.id.voice_lly);
        speakerRadioGroup = (RadioGroup) rootView.findViewById(R.id.speaker_radio_group);
        int size = BaiduSpeaker.toList().size();
        speakerButtons = new RadioButton[size];
        RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(ScreenUtils.dpToPx(context, 60), ScreenUtils.dpToPx(context,24));
        layoutParams.setMarginStart(ScreenUtils.dpToPx(context, 16));
        for (int i = 0; i < speakerButtons.length; i++) {
            speakerButtons[i] = new RadioButton(context);
            setButtonDrawableCompat(speakerButtons[i], null);
            speakerButtons[i].setBackgroundResource(R.drawable.bg_brightness_selector);
            speakerButtons[i].setClickable(true);
            speakerButtons[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // CompoundButton toggles the checked state before it calls the click listener,
                    // so the check callback has already run. With no network a toast is shown and
                    // selection falls back to speaker 0, which fires onSpeakerChecked again and
                    // reports index 0. The fallback happens only when speakerIndex is not already
                    // 0.
                    if (!NetworkUtils.isNetworkAvailable()) {
                        ToastUtils.showBottom("");
                        if(speakerIndex != 0){
                            speakerButtons[0].setChecked(true);
                        }
                    }
                }
            });
            int finalI = i;
            speakerButtons[i].setOnCheckedChangeListener((buttonView, isChecked) -> {
                onSpeakerChecked(finalI, buttonView, isChecked);
            });
            speakerButtons[i].setGravity(Gravity.CENTER);
            speakerButtons[i].setText(BaiduSpeaker.getSpeakNumByIndex(i).getName());
            speakerButtons[i].setTextColor(getResources().getColor(R.color.color_696573));
            speakerButtons[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            speakerRadioGroup.addView(speakerButtons[i], i, layoutParams);
        }
    }

    /**
     * On check it records the index and reports it to the listener. Both happen only while a
     * listener is set, so speakerIndex is not updated before setOnClick. Text color follows the
     * checked state in both directions, because the radio group also calls this for the button
     * being unchecked.
     */
    private void onSpeakerChecked(int finalI, CompoundButton buttonView, boolean isChecked) {
        if (isChecked && listener != null) {
            speakerIndex = finalI;
            listener.voiceChange(finalI);
        }
        setButtonTextColor(speakerButtons[finalI], isChecked);
    }


    /**
     * Builds the timer row with one button per entry in timerMinutes, each labeled with its minute
     * count. Checked changes are only logged. The click handler decides the text color after
     * notifying the listener.
     */
    private void initTimerButtons() {
        timerRadioGroup = (RadioGroup) rootView.findViewById(R.id.timer_radio_group);
        int timerLength = timerMinutes.length;
        timerButtons = new RadioButton[timerLength];
        RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(ScreenUtils.dpToPx(context,60),ScreenUtils.dpToPx(context,24));

        layoutParams.setMarginStart(ScreenUtils.dpToPx(context,16));

        for (int j = 0; j < timerLength; j++) {
            timerButtons[j] = new RadioButton(context);
            setButtonDrawableCompat(timerButtons[j], null);
            timerButtons[j].setBackgroundResource(R.drawable.bg_brightness_selector);
            timerButtons[j].setClickable(true);
            timerButtons[j].setOnCheckedChangeListener(((buttonView, isChecked) -> logCheckedChange(buttonView, isChecked)));
            timerButtons[j].setGravity(Gravity.CENTER);
            timerButtons[j].setText(timerMinutes[j] + "");
            int finalJ = j;
            timerButtons[j].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener != null){
                        listener.timerChange(finalJ,timerMinutes[finalJ]);
                    }
                    // The color is read from timerIndex after the listener returns. It is
                    // highlighted only if the listener's handling (for example a call to
                    // startTimer) left timerIndex pointing at this button. A second tap that
                    // toggles the timer off leaves it gray.
                    setButtonTextColor(timerButtons[finalJ], finalJ == timerIndex);
                }
            });
            timerButtons[j].setTextColor(getResources().getColor(R.color.color_696573));
            timerButtons[j].setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            timerRadioGroup.addView(timerButtons[j], j, layoutParams);

        }
    }

    private static void logCheckedChange(CompoundButton buttonView, boolean isChecked) {
        KLog.debug("SetTtsView", "setOnCheckedChangeListener" + isChecked);
    }


    /**
     * On KitKat and older the indicator is cleared by writing the superclass field mButtonDrawable
     * through reflection. Newer versions use setButtonDrawable. A reflection failure is printed
     * and swallowed, which leaves the default indicator in place.
     */
    private void setButtonDrawableCompat(RadioButton relativeLayout, Drawable drawable) {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            try {
                Field f = relativeLayout.getClass().getSuperclass().getDeclaredField("mButtonDrawable");
                f.setAccessible(true);
                f.set(relativeLayout, drawable);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            relativeLayout.setButtonDrawable(drawable);
        }
    }

    private void initListeners() {
        //滑动监听
        speedRangeBar.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {

            @Override
            public void onStopIndexChangeTouch(RangeBar bar, int startThumbIndex, int stopThumbIndex) {
                // The bounds check keeps a stray thumb index from reaching the arrays.
                // speedButtons stays null until the first show has built the labels, so before
                // that only the listener is told.
                if (listener != null && stopThumbIndex >= 0 && stopThumbIndex < speedValues.length) {
                    listener.speedChange(speedValues[stopThumbIndex]);
                    if(speedButtons != null && speedButtons.length > 0){
                        speedButtons[stopThumbIndex].setChecked(true);
                    }
                }
            }

            @Override
            public void beforeStartIndexChangeTouch(RangeBar bar) {

            }

            @Override
            public void onIndexChange(RangeBar bar, int leftThumbIndex, int rightThumbIndex, boolean fromUser) {

            }

            @Override
            public void onStartIndexChangeTouch(RangeBar bar, int startThumbIndex, int stopThumbIndex, boolean startFixedThumb) {

            }
        });

        quitTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is told first. Then the active timer button, if any, gets its
                // minute label, unchecked state and gray color back, and the countdown
                // subscription is disposed. timerIndex is not cleared here.
                if(listener != null){
                    listener.onQuitTtsMode();
                }
                if (timerIndex != -1) {
                    timerButtons[timerIndex].setText(timerMinutes[timerIndex] + "");
                    timerButtons[timerIndex].setChecked(false);
                    setButtonTextColor(timerButtons[timerIndex], false);
                }
                cancelTimer();
            }
        });

    }


    public void applySettings(MenuData setting) {
        KLog.debug("SetTtsView", "setting.arySetting.speakSpeed " + setting.arySetting.speakSpeed);
        applySpeakerAndSpeed(setting.arySetting.ttsSpeaker, setting.arySetting.speakSpeed);
    }

    /**
     * Moves the range bar to the index whose speedValues entry equals speed; a speed not in the
     * table leaves the bar where it was. Checking the speaker button fires onSpeakerChecked, which
     * reports voiceChange back to the listener when one is set. speaker must be a valid button
     * index.
     */
    private void applySpeakerAndSpeed(int speaker, int speed) {
        for (int i = 0; i < speedValues.length; i++) {
            int value = speedValues[i];
            if (value == speed) {
                speedRangeBar.setRightIndex(i);
            }
        }

        speakerIndex = speaker;

        speakerButtons[speaker].setChecked(true);

    }


    /**
     * Always disposes any running countdown first. If a different button is chosen, the previous
     * one is reset and a new countdown starts whose ticks write the remaining time into the
     * button's text. Choosing the button that is already active instead toggles it off and sets
     * timerIndex to -1. For example, startTimer(1, 30, cb) after startTimer(0, 10, cb) resets the
     * "10" button and counts on the "30" button.
     */
    public void startTimer(int timerInt, int minute, TimerInterface timerInterface) {
        cancelTimer();
        if (timerIndex != timerInt) {
            if (timerIndex != -1) {
                timerButtons[timerIndex].setText(timerMinutes[timerIndex] + "");
                timerButtons[timerIndex].setChecked(false);
                setButtonTextColor(timerButtons[timerIndex], false);
            }
            timerIndex = timerInt;
            // timerIndex is updated before subscribing, so callbacks that read it during the
            // countdown refer to the new button.
            ttsDisposable = CountdownTimer.countdown(1L, minute-1).doOnSubscribe(new Consumer<Disposable>() {
                @Override
                public void accept(Disposable disposable) throws Exception {
                    KLog.debug("SetTtsView", "");
                }
            }).subscribe(new Consumer<Integer>() {
                @Override
                public void accept(Integer integer) throws Exception {
                    timerButtons[timerInt].setText(TimeUtils.formatSeconds(integer));
                    timerButtons[timerIndex].setChecked(true);
                    // The zero tick restores the minute label and gray color, notifies
                    // timerInterface, then disposes the subscription. timerIndex keeps its value,
                    // so a later startTimer with the same index takes the toggle-off branch.
                    if (integer == 0) {
                        timerButtons[timerInt].setText(timerMinutes[timerInt] + "");
                        timerButtons[timerInt].setChecked(false);
                        setButtonTextColor(timerButtons[timerInt], false);
                        if (timerInterface != null) {
                            timerInterface.onComplete();
                        }
                        cancelTimer();
                    }
                }
            });
        } else {
            // clearCheck unchecks the whole group, and the explicit setChecked(false) also covers
            // a button outside it. Text color is not reset in this branch.
            timerRadioGroup.clearCheck();
            timerButtons[timerInt].setText(timerMinutes[timerIndex] + "");
            timerButtons[timerInt].setChecked(false);
            timerIndex = -1;
        }
    }

    public interface TimerInterface {
        void onComplete();
    }

    private void initReadModelSwitch() {
        readModelSwitch = (SwitchButton) rootView.findViewById(R.id.switch_read_model);
        // Initial switch state and panel layout come from the TTS manager's AI mode, so the switch
        // matches the engine when the panel is created.
        boolean model = ReaderTTSManager.Companion.isInAiReadMode();
        readModelSwitch.setChecked(model);
        updateLayoutVisibility(true, model);
        readModelSwitch.setOnCheckedChangeListener((view, isChecked, fromUser) -> {
            onReadModelChanged(view, isChecked, fromUser);
        });
    }

    /**
     * User changes write the new mode to the TTS manager, toggle the speed and voice sections, and
     * notify the listener. The flag is cleared after every callback, so only the first change
     * after setReadModelChecked is suppressed.
     */
    private void onReadModelChanged(SwitchButton view, boolean isChecked, boolean fromUser) {
        KLog.debug("", ignoreModelChange + "---->");
        if (!ignoreModelChange) {
            ReaderTTSManager.Companion.setInAiReadMode(isChecked);
            updateLayoutVisibility(true, isChecked);
            if(listener != null){
                listener.onModelChange();
            }
        }
        ignoreModelChange = false;
    }

    public void setAiReadView(boolean isShow) {
        if(isShow){
            aiReadLayout.setVisibility(View.VISIBLE);
        }else {
            aiReadLayout.setVisibility(View.GONE);
        }
    }

    /**
     * With applyModel false both sections are shown whatever isChecked is. With applyModel true,
     * AI mode (isChecked) hides speed and voice and normal mode shows them.
     */
    public void updateLayoutVisibility(boolean applyModel, boolean isChecked) {
        if (applyModel) {
            if (isChecked) {
                speedLayout.setVisibility(View.GONE);
                voiceLayout.setVisibility(View.GONE);
            } else {
                speedLayout.setVisibility(View.VISIBLE);
                voiceLayout.setVisibility(View.VISIBLE);
            }
        } else {
            speedLayout.setVisibility(View.VISIBLE);
            voiceLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The flag must be set before setChecked so that the callback it triggers only updates the
     * switch.
     */
    public void setReadModelChecked(boolean isChecked) {
        ignoreModelChange = true;
        readModelSwitch.setChecked(isChecked);
    }

    /**
     * Checked buttons use the highlight color and unchecked ones the default gray; speaker, timer
     * and quit handling all share this helper.
     */
    private void setButtonTextColor(RadioButton button, boolean isChecked) {
        int colorId;
        if (isChecked) {
            colorId = R.color.mark_color_top_bg_2;
        } else {
            colorId = R.color.color_696573;
        }
        button.setTextColor(getResources().getColor(colorId));
    }


    @Override
    public void applySkin() {

    }

    public void setOnClick(OnClick onClick) {
        listener = onClick;
    }

    /**
     * Disposes the countdown if one exists. It does not touch timerIndex or any button text, so
     * callers reset those themselves.
     */
    public void cancelTimer() {
        if (ttsDisposable != null) {
            DisposableUtils.dispose(ttsDisposable);
        }
    }

    public int getTtsMainHeight() {
        // Returns 0 while the layout is missing or not yet measured, so callers get a height only
        // after layout.
        return ttsMainLayout != null?ttsMainLayout.getHeight():0;
    }

    public int getSpeed() {
        // Converts the bar's index to the engine speed value. For example, index 0 gives 2 and
        // index 4 gives 15.
        int index = speedRangeBar.getRightIndex();
        return speedValues[index];
    }

    public int getSpeekIndex() {
        // Holds the last speaker reported to the listener, or the one set by applySettings.
        return speakerIndex;
    }
}
