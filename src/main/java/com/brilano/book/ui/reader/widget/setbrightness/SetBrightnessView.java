/*
 * Bottom panel for the reader that sets screen brightness with a range bar, lets brightness follow
 * the system through a checkbox, and picks one of four page background colors or an eye-protection
 * mode. The host calls bindSettings with a MenuData and a PublishSubject. After that, each user
 * change is written into menuData.arySetting, the same object is emitted on the subject, the
 * OnClick listener is told, and brightness is applied to the top started activity through
 * BrightnessController. show and hide slide the panel by half the screen height, and becoming
 * visible re-syncs the bar and checkbox from menuData.
 */
package com.brilano.book.ui.reader.widget.setbrightness;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brilano.book.R;
import com.brilano.book.lifecycle.ActivityStackMonitor;
import com.brilano.book.core.readset.MenuData;
import com.brilano.book.ui.reader.widget.RangeBar;
import com.brilano.book.ui.util.UIUtil;
import com.brilano.book.utils.BrightnessController;
import com.brilano.book.utils.ScreenUtils;

import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.List;

import skin.support.widget.SkinCompatRelativeLayout;

import tv.athena.klog.api.KLog;

/**
 * description: 设置亮度弹窗
 *
 */
public class SetBrightnessView extends SkinCompatRelativeLayout {
    private Context context;
    private View rootView;
    private OnClick listener;
    private RangeBar rangeBar;
    private CheckBox likeSystemCheckBox;
    private LinearLayout colorListLayout;
    private ValueAnimator hideAnimator;
    private ValueAnimator showAnimator;
    private MenuData menuData;
    /**
     * Stays null until bindSettings, which sets it together with menuData, so the menuData null
     * checks below also guard every onNext call.
     */
    private PublishSubject<MenuData> settingSubject;
    /**
     * Normal circle drawables, one per background color; index i maps to nDayMode i + 1, and its
     * length sets how many color items initViews builds.
     */
    private int[] dayBgResIds = {
            R.drawable.reader_circle_bg_white_normal, R.drawable.reader_circle_bg_green_normal,
            R.drawable.reader_circle_bg_blue_normal, R.drawable.reader_circle_bg_ochre_normal
    };
    /**
     * Selected-state drawables in the same order as dayBgResIds, so one index addresses both
     * arrays.
     */
    private int[] borderBgResIds = {
            R.drawable.reader_circle_bg_white_border, R.drawable.reader_circle_bg_green_border,
            R.drawable.reader_circle_bg_blue_border, R.drawable.reader_circle_bg_ochre_border
    };
    /**
     * Filled by initViews in dayBgResIds order, so list index, drawable index and item tag all
     * match.
     */
    private List<ImageView> colorImageViews = new ArrayList<>();
    private ImageView eyeImageView = null;

    public SetBrightnessView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public SetBrightnessView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public SetBrightnessView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    /**
     * Lets the anonymous animator listeners reach the view, since plain this inside them is the
     * listener object.
     */
    private SetBrightnessView getThis() {
        return this;
    }

    /**
     * Slides the panel down from its place to half the screen height below it; on a 1920 px screen
     * translationY goes 0 to 960. The animator is built once and reused, and a call made while it
     * runs does not restart it.
     */
    public void hide() {
        if (hideAnimator == null) {
            hideAnimator = ObjectAnimator.ofFloat(this, "translationY", 0, ScreenUtils.getScreenHeight(context) / 2);
            hideAnimator.setRepeatCount(0);
            hideAnimator.setDuration(300);
            hideAnimator.setInterpolator(new DecelerateInterpolator());
            hideAnimator.addListener(new ValueAnimator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Visibility drops to GONE only when the slide ends, so isShowing stays true
                    // during the hide. Cancelling an Animator also invokes onAnimationEnd, so this
                    // runs when show cancels a hide too.
                    getThis().setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
        if (!hideAnimator.isRunning()) {
            hideAnimator.start();
        }
    }

    /**
     * Reverse of hide: slides up from half the screen height back to 0 over the same 300 ms
     * decelerating curve.
     */
    public void show() {
        if (showAnimator == null) {
            showAnimator = ObjectAnimator.ofFloat(this, "translationY", ScreenUtils.getScreenHeight(context) / 2, 0);
            showAnimator.setRepeatCount(0);
            showAnimator.setDuration(300);
            showAnimator.setInterpolator(new DecelerateInterpolator());
            showAnimator.addListener(new ValueAnimator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // Made visible at the start so the panel can be seen while it slides in; this
                    // also undoes the GONE set by a hide cancelled just before.
                    getThis().setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
        // Stops a running hide so two animators do not drive translationY at once and a late hide
        // end does not make the shown panel GONE.
        if (hideAnimator != null && hideAnimator.isRunning()) {
            hideAnimator.cancel();
        }
        if (!showAnimator.isRunning()) {
            showAnimator.start();
        }
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    /**
     * Inflates the layout into this view and builds the color row: one equal-weight item per entry
     * of dayBgResIds, then a final eye-protection item. All items share one weighted LayoutParams
     * object, so they split the row width evenly.
     */
    private void initViews() {
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_set_brightness, null);
        this.addView(rootView);
        // A click on the panel background asks the host to close every menu.
        rootView.setOnClickListener((View v) -> {
            onRootClick(v);
        });
        rangeBar = rootView.findViewById(R.id.range_bar);
        likeSystemCheckBox = rootView.findViewById(R.id.brightness_like_system);
        likeSystemCheckBox.setButtonDrawable(null);
        likeSystemCheckBox.setClickable(true);
        colorListLayout = rootView.findViewById(R.id.read_background_color_list);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                UIUtil.dpToPx(24), UIUtil.dpToPx(24));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.weight = 1.0f;
        colorImageViews.clear();
        for (int i = 0; i < dayBgResIds.length; i++) {
            LinearLayout item = new LinearLayout(context);
            item.setGravity(Gravity.CENTER);
            item.setLayoutParams(layoutParams);
            ImageView imageView = new ImageView(context);
            imageView.setImageResource(dayBgResIds[i]);
            imageView.setLayoutParams(params);
            item.addView(imageView);
            colorImageViews.add(imageView);
            // The tag holds the color index, which onColorClick reads back to pick the bordered
            // circle.
            item.setTag(i);
            // The lambda needs an effectively final copy of the loop index.
            int finalI = i;
            item.setOnClickListener((View v) -> {
                onColorClick(finalI, v);
            });
            colorListLayout.addView(item);
        }
        LinearLayout item = new LinearLayout(context);
        item.setGravity(Gravity.CENTER);
        item.setLayoutParams(layoutParams);
        ImageView imageView = new ImageView(context);
        imageView.setImageDrawable(getResources().getDrawable(R.drawable.icon_protect_eye));
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                UIUtil.dpToPx(24), UIUtil.dpToPx(24));
        layoutParams.setMargins(0, 0, 0, 0);
        imageView.setLayoutParams(params2);
        item.addView(imageView);
        eyeImageView = imageView;
        item.setOnClickListener((View v) -> {
            onEyeClick(v);
        });
        colorListLayout.addView(item);
        rangeBar.setEnabled(true);
        rangeBar.setTicksMode(2);
    }

    private void onRootClick(View v) {
        if (listener != null) {
            listener.hideAll();
        }
    }

    /**
     * Color positions 0 to 3 become day modes 1 to 4, with 0 kept for eye protection; tapping the
     * third circle (position 2) borders the blue circle and sends mode 3. The listener is told
     * even before binding, but the setting is stored and emitted only once menuData is bound.
     */
    private void onColorClick(int position, View v) {
        updateColorSelection(false, (Integer) v.getTag());
        if (listener != null) {
            listener.dayModeChange(position + 1);
        }
        if (menuData != null) {
            menuData.arySetting.nDayMode = position + 1;
            settingSubject.onNext(menuData);
        }
    }

    /**
     * Eye protection is mode 0: the eye icon gets the night border and every color circle returns
     * to its normal drawable.
     */
    private void onEyeClick(View v) {
        updateColorSelection(true, -1);
        if (listener != null) {
            listener.dayModeChange(0);
        }
        if (menuData != null) {
            menuData.arySetting.nDayMode = 0;
            settingSubject.onNext(menuData);
        }
    }

    /**
     * Public so the host can reflect a mode chosen elsewhere. With enableEye false, only the
     * circle at selectPosition gets a border; -1 or any index outside 0 to 3 leaves all circles
     * normal.
     */
    public void updateColorSelection(boolean enableEye, int selectPosition) {
        if (enableEye) {
            if (eyeImageView != null) {
                eyeImageView.setImageResource(R.drawable.reader_circle_bg_night_border);
            }
            for (int i = 0; i < colorImageViews.size(); i++) {
                colorImageViews.get(i).setImageResource(dayBgResIds[i]);
            }
        } else {
            for (int i = 0; i < colorImageViews.size(); i++) {
                ImageView item = colorImageViews.get(i);
                if (selectPosition == i) {
                    item.setImageResource(borderBgResIds[i]);
                } else {
                    item.setImageResource(dayBgResIds[i]);
                }
            }

            if (eyeImageView != null) {
                eyeImageView.setImageResource(R.drawable.icon_protect_eye);
            }
        }
    }

    /**
     * Runs from initViewState, after the checkbox and bar were given their starting values, so on
     * the first bind those values do not fire onLikeSystemChanged or push a brightness change.
     */
    private void initListeners() {
        likeSystemCheckBox.setOnCheckedChangeListener((CompoundButton buttonView, boolean isChecked) -> {
            onLikeSystemChanged(buttonView, isChecked);
        });
        rangeBar.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {
            @Override
            public void onIndexChange(RangeBar rangeBar, int start, int right, boolean isDraw) {
                // Only the right index carries the brightness level; the start index is not used.
                setBrightness(right);
                rangeBar.setRightIndex(right);
            }

            @Override
            public void beforeStartIndexChangeTouch(RangeBar rangeBar) {
                // Touching the bar while brightness follows the system unchecks the box first.
                // That fires onLikeSystemChanged, which applies the bar's current level before the
                // drag changes it.
                if (likeSystemCheckBox.isChecked()) {
                    likeSystemCheckBox.setChecked(false);
                    setBrightnessLikeSystemColor(false);
                }
            }

            @Override
            public void onStartIndexChangeTouch(RangeBar rangeBar, int start, int right, boolean isDraw) {

            }

            @Override
            public void onStopIndexChangeTouch(RangeBar rangeBar, int start, int right) {

            }
        });
    }

    /**
     * Checking the box resets brightness to the system value and greys the bar. Unchecking
     * reapplies the bar's level through setBrightness, which also stores nIsLikeSystem 0 and
     * emits.
     */
    private void onLikeSystemChanged(CompoundButton buttonView, boolean isChecked) {
        setBrightnessLikeSystemColor(isChecked);

        if (isChecked) {
            applyLikeSystemBrightness();
            rangeBar.setConnectingLineColor(getResources().getColor(R.color.color_cdcdcd));
            rangeBar.setThumbImageNormal(R.drawable.icon_thumb_unenable);
        } else {
            setBrightness(rangeBar.getRightIndex());
            rangeBar.setConnectingLineColor(getResources().getColor(R.color.mark_color_top_bg_2));
            rangeBar.setThumbImageNormal(R.drawable.icon_thumb_enable);
        }
        if (listener != null) {
            listener.likeSystem(isChecked);
        }
    }

    /**
     * Runs also when an ancestor's visibility changes, and may run before binding, hence the null
     * checks. Re-syncing the checkbox here fires onLikeSystemChanged whenever its state differs,
     * which applies brightness and emits the setting.
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        KLog.info("SetBrightnessView", "onVisibilityChanged settingValue : " + menuData);
        if (visibility == VISIBLE) {
            if (menuData != null && menuData.arySetting != null) {
                rangeBar.setRightIndex(menuData.arySetting.nLighteness);
                likeSystemCheckBox.setChecked(menuData.arySetting.nIsLikeSystem == 1);
                setBrightnessLikeSystemColor(menuData.arySetting.nIsLikeSystem == 1);
            }
        }
    }

    /**
     * Notifies the listener, applies the level to the top started activity, then stores it. Any
     * explicit level clears nIsLikeSystem, so a chosen level always turns off follow-system in the
     * saved setting.
     */
    private void setBrightness(int index) {
        if (listener != null) {
            listener.brightnessChange(index);
        }
        BrightnessController.setBrightnessLevel(
                ActivityStackMonitor.getInstance().getTopStartedActivity(), index);
        if (menuData != null) {
            menuData.arySetting.nLighteness = index;
            menuData.arySetting.nIsLikeSystem = 0;
            settingSubject.onNext(menuData);
        }
    }

    private void applyLikeSystemBrightness() {
        BrightnessController.resetBrightness(
                ActivityStackMonitor.getInstance().getTopStartedActivity());
        if (menuData != null) {
            menuData.arySetting.nIsLikeSystem = 1;
            settingSubject.onNext(menuData);
        }
    }

    /**
     * menuData and its arySetting must be non-null because they are dereferenced at once. Binding
     * also applies the stored brightness to the top started activity right away: the system value
     * if nIsLikeSystem is 1, otherwise nLighteness.
     */
    public void bindSettings(MenuData menuData,
                             PublishSubject<MenuData> settingSubject) {
        KLog.info("SetBrightnessView", "initSetting : " + menuData);
        this.menuData = menuData;
        this.settingSubject = settingSubject;
        initViewState(this.menuData.arySetting.nLighteness,
                this.menuData.arySetting.nIsLikeSystem == 1,
                this.menuData.arySetting.nDayMode == 1);
        if (this.menuData.arySetting.nIsLikeSystem == 1) {
            BrightnessController.resetBrightness(
                    ActivityStackMonitor.getInstance().getTopStartedActivity());
        } else {
            BrightnessController.setBrightnessLevel(
                    ActivityStackMonitor.getInstance().getTopStartedActivity(),
                    this.menuData.arySetting.nLighteness);
        }
    }

    /**
     * Sets the checkbox, text color, bar position and bar look to match the stored values, then
     * attaches the listeners.
     */
    private void initViewState(int light, boolean isLikeSystem, boolean isDay) {
        likeSystemCheckBox.setChecked(isLikeSystem);
        setBrightnessLikeSystemColor(isLikeSystem);
        rangeBar.setRightIndex(light);
        if (isLikeSystem) {
            rangeBar.setConnectingLineColor(getResources().getColor(R.color.color_cdcdcd));
            rangeBar.setThumbImageNormal(R.drawable.icon_thumb_unenable);
        } else {
            rangeBar.setConnectingLineColor(getResources().getColor(R.color.mark_color_top_bg_2));
            rangeBar.setThumbImageNormal(R.drawable.icon_thumb_enable);
        }
        initListeners();
    }

    /**
     * The checkbox text uses the accent color while following the system and grey otherwise.
     */
    private void setBrightnessLikeSystemColor(boolean isLikeSystem) {
        int color = isLikeSystem ? getResources().getColor(R.color.mark_color_top_bg_2)
                : getResources().getColor(R.color.color_999999);
        likeSystemCheckBox.setTextColor(color);
    }

    /**
     * A skin change can reset the checkbox text color, so it is reapplied from the current checked
     * state.
     */
    @Override
    public void applySkin() {
        super.applySkin();
        setBrightnessLikeSystemColor(likeSystemCheckBox.isChecked());
    }

    public void setOnClick(OnClick listener) {
        this.listener = listener;
    }

    /**
     * Host callbacks: dayModeChange gets 0 for eye protection or 1 to 4 for the colors, and
     * brightnessChange gets the range bar's right index.
     */
    public interface OnClick {
        void hideAll();
        void brightnessChange(int value);
        void dayModeChange(int mode);
        void likeSystem(boolean isLikeSystem);
    }
}
