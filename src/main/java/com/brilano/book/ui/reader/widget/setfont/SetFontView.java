/*
 * Reader settings panel where the user picks font size, line spacing, page-turn mode and typeface,
 * and each change goes to the host through the OnClick callback. The host sets the callback with
 * setOnClick, calls bindData to load the current settings into the controls, and calls
 * setTextFontData with a JSON list of downloadable fonts. The whole view slides up and down
 * through animateShow and animateHide. A nested font panel slides in sideways from the text-style
 * row and slides out through its back button or a tap on the root. The chosen font lives in the
 * text of chosenFontText, and selectFont keeps that text, the check marks and the host in step.
 */
package com.brilano.book.ui.reader.widget.setfont;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.support.v4.widget.ImageViewCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.mmkv.MMKV;
import com.brilano.book.R;
import com.brilano.book.core.readset.MenuData;
import com.brilano.book.statis.HiidoReporter2;
import com.brilano.book.ui.book.controller.FontUtil;
import com.brilano.book.ui.reader.widget.RangeBar;
import com.brilano.book.ui.widget.ToastUtils;
import com.brilano.book.utils.FP;
import com.brilano.book.utils.ScreenUtils;

import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatSupportable;

import tv.athena.klog.api.KLog;

public class SetFontView extends RelativeLayout implements SkinCompatSupportable {
    private MenuData menuData;
    private Context context;
    // 字体大小数组
    private static final int[] FONT_SIZES = new int[]{16, 17, 18, 19, 20, 22, 24};
    // 行间距：宽,中,窄
    private static final float[] SPACE_VALUES = new float[]{1.9f, 1.6f, 1.3f};
    private View rootView;
    private RangeBar fontSizeBar;
    /**
     * Holds only the downloadable font rows added by setTextFontData, not the system-font item, so
     * they can be removed on the next load and their check marks set by selectFont.
     */
    private List<View> fontItemViews;
    private ValueAnimator showAnimator;
    private ValueAnimator hideAnimator;
    private ValueAnimator panelInAnimator;
    private ValueAnimator panelOutAnimator;
    private ImageView backButton;
    private TextView chosenFontText;
    private RadioButton spaceRadio1;
    private RadioButton spaceRadio2;
    private RadioButton spaceRadio3;
    private RadioButton slideRadio;
    private RadioButton simulationRadio;
    private RelativeLayout systemFontItem;
    private LinearLayout fontPanel;
    private LinearLayout textStyleLayout;
    private LinearLayout fontListLayout;
    private ImageView chooseFontIntoIcon;
    /**
     * May stay null; every place that calls it checks for null first, so the panel works without a
     * host and just does not report.
     */
    private OnClick callback;

    public SetFontView(Context context) {
        super(context);
        this.context = context;
        // Listeners are not attached here; they are attached only once bindData reaches
        // applySettings.
        initViews();
    }

    public SetFontView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public SetFontView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    /**
     * Slides the whole view down by half the screen height over 300 ms and sets it GONE when the
     * animation ends, so isShowing stays true until then.
     */
    public void animateHide() {
        // The animator is built once and reused, so the screen height is read only on the first
        // call.
        if (hideAnimator == null) {
            hideAnimator = ObjectAnimator.ofFloat(this, "translationY", 0,
                    ScreenUtils.getScreenHeight(context) / 2);
            hideAnimator.setRepeatCount(0);
            hideAnimator.setDuration(300);
            hideAnimator.setInterpolator(new DecelerateInterpolator());
            hideAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    setVisibility(GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
        // Skips a second start while the animation is already running, so repeated taps do not
        // restart it.
        if (!hideAnimator.isRunning()) {
            hideAnimator.start();
        }
    }

    /**
     * Mirror of animateHide: the view is made VISIBLE as the animation starts and then slides up
     * from half the screen height back to its resting place.
     */
    public void animateShow() {
        if (showAnimator == null) {
            showAnimator = ObjectAnimator.ofFloat(this, "translationY",
                    ScreenUtils.getScreenHeight(context) / 2, 0);
            showAnimator.setRepeatCount(0);
            showAnimator.setDuration(300);
            showAnimator.setInterpolator(new DecelerateInterpolator());
            showAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    setVisibility(VISIBLE);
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
        if (!showAnimator.isRunning()) {
            // Closes the nested font panel at once, so the menu always opens on the main settings
            // and not on the font list.
            fontPanel.setVisibility(GONE);
            showAnimator.start();
        }
    }

    /**
     * Slides the font panel in from the right edge of the screen, making it visible as the slide
     * starts; slideOutPanel reverses this and hides it at the end.
     */
    private void slideInPanel() {
        if (panelInAnimator == null) {
            panelInAnimator = ObjectAnimator.ofFloat(fontPanel, "translationX",
                    ScreenUtils.getScreenWidth(context), 0);
            panelInAnimator.setRepeatCount(0);
            panelInAnimator.setDuration(300);
            panelInAnimator.setInterpolator(new DecelerateInterpolator());
            panelInAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    fontPanel.setVisibility(VISIBLE);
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
        if (!panelInAnimator.isRunning()) {
            panelInAnimator.start();
        }
    }

    private void slideOutPanel() {
        if (panelOutAnimator == null) {
            panelOutAnimator = ObjectAnimator.ofFloat(fontPanel, "translationX", 0,
                    ScreenUtils.getScreenWidth(context));
            panelOutAnimator.setRepeatCount(0);
            panelOutAnimator.setDuration(300);
            panelOutAnimator.setInterpolator(new DecelerateInterpolator());
            panelOutAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    fontPanel.setVisibility(GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
        if (!panelOutAnimator.isRunning()) {
            panelOutAnimator.start();
        }
    }

    /**
     * Only the visibility is checked, so it also returns true during a running hide animation.
     */
    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    /**
     * Inflates the layout, adds it as the only child and looks up every control; the other methods
     * assume these fields are set and never check them for null.
     */
    private void initViews() {
        fontItemViews = new ArrayList<>();
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_set_font, null);
        addView(rootView);
        rootView.setOnClickListener(v -> onRootClick(v));
        fontSizeBar = rootView.findViewById(R.id.range_bar);
        fontSizeBar.setTicksMode(0);
        fontSizeBar.setTickHeight(9);
        textStyleLayout = rootView.findViewById(R.id.text_style);
        chosenFontText = rootView.findViewById(R.id.choose_style);
        slideRadio = rootView.findViewById(R.id.font_slide);
        simulationRadio = rootView.findViewById(R.id.font_simulation);
        spaceRadio1 = rootView.findViewById(R.id.space_1);
        spaceRadio2 = rootView.findViewById(R.id.space_2);
        spaceRadio3 = rootView.findViewById(R.id.space_3);
        fontPanel = rootView.findViewById(R.id.choice_text_font);
        backButton = rootView.findViewById(R.id.choice_text_font_back);
        systemFontItem = rootView.findViewById(R.id.choice_system);
        fontListLayout = rootView.findViewById(R.id.font_list_layout);
        chooseFontIntoIcon = rootView.findViewById(R.id.choice_text_font_into);
        // 去掉自带的drawable，只显示文字
        slideRadio.setButtonDrawable(null);
        simulationRadio.setButtonDrawable(null);
        spaceRadio1.setButtonDrawable(null);
        spaceRadio2.setButtonDrawable(null);
        spaceRadio3.setButtonDrawable(null);

        slideRadio.setClickable(true);

        simulationRadio.setClickable(true);
        spaceRadio1.setClickable(true);
        spaceRadio2.setClickable(true);
        spaceRadio3.setClickable(true);
    }

    /**
     * A tap that reaches the root first closes an open font panel; only when that panel is not
     * visible is the host asked to hide the whole menu.
     */
    private void onRootClick(View view) {
        if (fontPanel != null && fontPanel.getVisibility() == View.VISIBLE) {
            slideOutPanel();
        } else if (callback != null) {
            callback.hideAll();
        }
    }

    private void onTextStyleClick(View v) {
        slideInPanel();
    }

    /**
     * Runs after applySettings has set the controls, so the initial setChecked and setRightIndex
     * calls do not call back into the host.
     */
    private void bindListeners() {
        textStyleLayout.setOnClickListener(v -> onTextStyleClick(v));
        backButton.setOnClickListener(v -> onBackClick(v));
        systemFontItem.setOnClickListener(v -> onSystemFontClick(v));
        slideRadio.setOnCheckedChangeListener((buttonView, isChecked) -> onSlideCheckChanged(buttonView, isChecked));
        simulationRadio.setOnCheckedChangeListener((buttonView, isChecked) -> onSimulationCheckChanged(buttonView, isChecked));
        spaceRadio1.setOnCheckedChangeListener((buttonView, isChecked) -> onSpace1CheckChanged(buttonView, isChecked));
        spaceRadio2.setOnCheckedChangeListener((buttonView, isChecked) -> onSpace2CheckChanged(buttonView, isChecked));
        spaceRadio3.setOnCheckedChangeListener((buttonView, isChecked) -> onSpace3CheckChanged(buttonView, isChecked));
        fontSizeBar.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {
            @Override
            public void beforeStartIndexChangeTouch(RangeBar rangeBar) {

            }

            @Override
            public void onStartIndexChangeTouch(RangeBar rangeBar, int startIndex, int stopIndex, boolean interpolate) {

            }

            @Override
            public void onIndexChange(RangeBar rangeBar, int startIndex, int stopIndex, boolean interpolate) {

            }

            @Override
            public void onStopIndexChangeTouch(RangeBar rangeBar, int startIndex, int stopIndex) {
                // The range check guards against an index outside FONT_SIZES; only the final value
                // on release is sent, not each move while dragging.
                if (callback != null && stopIndex >= 0 && stopIndex < FONT_SIZES.length) {
                    callback.sizeChange(FONT_SIZES[stopIndex]);
                }
            }
        });
    }

    /**
     * 字体选择关闭按钮
     */
    private void onBackClick(View v) {
        slideOutPanel();
    }

    /**
     * 系统字体选择
     */
    private void onSystemFontClick(View v) {
        // Passes the system-font label with notify on, so the host is told even if that font was
        // already selected.
        selectFont("系统字体", true);
    }

    /**
     * 滑动翻页选中状态变化，回调通知
     */
    private void onSlideCheckChanged(CompoundButton buttonView, boolean isChecked) {
        // The checked colour marks the active mode, the other colour marks the inactive one; the
        // host gets both checked and unchecked changes.
        if (isChecked) {
            slideRadio.setTextColor(getResources().getColor(R.color.mark_color_top_bg_1));
        } else {
            slideRadio.setTextColor(getResources().getColor(R.color.primary_two_color));
        }
        if (callback != null) {
            callback.isSlideChange(isChecked);
        }
    }

    /**
     * Only recolours the button; this handler never calls the callback.
     */
    private void onSimulationCheckChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            simulationRadio.setTextColor(getResources().getColor(R.color.mark_color_top_bg_1));
        } else {
            simulationRadio.setTextColor(getResources().getColor(R.color.primary_two_color));
        }
    }

    private void onSpace1CheckChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the newly checked button reports, so unchecking the previous button does not send a
        // second spacing value.
        if (isChecked && callback != null) {
            callback.spaceChange(SPACE_VALUES[0]); // 宽
        }
    }

    private void onSpace2CheckChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked && callback != null) {
            callback.spaceChange(SPACE_VALUES[1]); // 中
        }
    }

    private void onSpace3CheckChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked && callback != null) {
            callback.spaceChange(SPACE_VALUES[2]); // 窄
        }
    }

    /**
     * Empty input returns early and keeps the current list; otherwise the old rows are removed
     * before the new ones are built.
     */
    public void setTextFontData(String data) {
        if (FP.isEmpty(data)) {
            return;
        }
        for (View oldItem : fontItemViews) {
            fontListLayout.removeView(oldItem);
        }
        fontItemViews.clear();
        try {
            // Expects an object with a "font" array whose entries each carry "name", "url" and
            // "size" strings; a missing key throws and ends the loop, and rows added before the
            // failure stay in the list.
            JSONObject jsonObject = new JSONObject(data);
            final JSONArray jsonArray = jsonObject.getJSONArray("font");
            KLog.debug("SetFontView", jsonArray.toString());
            for (int i = 0; i < jsonArray.length(); i++) {
                View itemView = LayoutInflater.from(getContext()).inflate(R.layout.item_text_font_download, null);
                TextView fontNameText = itemView.findViewById(R.id.text_font_name);
                TextView fontSizeText = itemView.findViewById(R.id.text_font_size);
                TextView downFontBtn = itemView.findViewById(R.id.download_text_font);
                final String fontName = jsonArray.getJSONObject(i).getString("name");
                final String fileUrl = jsonArray.getJSONObject(i).getString("url");
                KLog.debug("SetFontView", "url:" + fileUrl);
                fontNameText.setText(fontName);
                fontSizeText.setText(jsonArray.getJSONObject(i).getString("size"));
                // 字体状态认定
                switch (FontUtil.getFontStatus(fontName)) {
                    case DOWNLOADING:
                        downFontBtn.setVisibility(View.VISIBLE);
                        MMKV mmkv = MMKV.defaultMMKV();
                        // The saved progress is read from MMKV under the font name, and it falls
                        // back to 0 when nothing has been saved.
                        int per = mmkv.getInt(fontName, 0);
                        downFontBtn.setText("继续" + per + "%");
                        downFontBtn.setOnClickListener(v -> startDownload(fontName, fileUrl, fontNameText, downFontBtn, v));
                        break;
                    case NOT_DOWNLOAD:
                        downFontBtn.setVisibility(View.VISIBLE);
                        downFontBtn.setText("下载");
                        downFontBtn.setOnClickListener(v -> downloadFont(fontName, fileUrl, fontNameText, downFontBtn, v));
                        downFontBtn.setClickable(true);
                        break;
                    case DOWNLOADED:
                        downFontBtn.setVisibility(View.GONE);
                        Typeface tf = Typeface.createFromFile(FontUtil.getFontFile(fontName).getPath());
                        fontNameText.setTypeface(tf);
                        break;
                }
                // The row's click handler reads the button's visibility at click time, so a
                // download that finishes and hides the button makes the row selectable without a
                // reload.
                itemView.setOnClickListener(v -> onFontItemClick(downFontBtn, fontName, v));
                fontItemViews.add(itemView);
                fontListLayout.addView(itemView);
            }
            // 字体获取完成后默认选中,默认系统字体
            selectFont(chosenFontText.getText().toString().trim(), false);
        } catch (Exception e) {
            KLog.error("SetFontView", "json error" + data, e);
        }
    }

    /**
     * Resumes a partly downloaded font; unlike downloadFont it reports no event first.
     */
    private static void startDownload(String fontName, String fileUrl, TextView fontNameText, TextView downFontBtn, View v) {
        FontUtil.downloadFont(fontName, fileUrl, fontNameText, downFontBtn);
    }

    private static void downloadFont(String fontName, String fileUrl, TextView fontNameText, TextView downFontBtn, View v) {
        // Reports a usage event before the first download of a font starts.
        HiidoReporter2.INSTANCE.reportEvent("10803", "0001");
        FontUtil.downloadFont(fontName, fileUrl, fontNameText, downFontBtn);
    }

    /**
     * 点击字体条目：未下载时提示，否则选中该字体
     */
    private void onFontItemClick(TextView downFontBtn, String fontName, View v) {
        // A visible download button means the font is not fully downloaded, so the row shows a
        // hint and selection is refused.
        if (downFontBtn.getVisibility() == View.VISIBLE) {
            ToastUtils.showBottom("请先下载字体");
            return;
        }
        selectFont(fontName, true);
    }

    /**
     * 改变字体选择状态
     */
    private void selectFont(String fontName, boolean bNotify) {
        // Any name whose status is not DOWNLOADED is replaced by the system-font label; for
        // example, a font still at 40% downloading is shown and reported as the system font.
        if (FontUtil.getFontStatus(fontName) != FontUtil.Status.DOWNLOADED) {
            fontName = "系统字体";
        }
        chosenFontText.setText(fontName);
        if ("系统字体".equals(fontName)) {
            rootView.findViewById(R.id.choice_system_img).setVisibility(VISIBLE);
        } else {
            rootView.findViewById(R.id.choice_system_img).setVisibility(GONE);
        }
        if (fontItemViews != null) {
            for (int i = 0; i < fontItemViews.size(); i++) {
                TextView textItem = fontItemViews.get(i).findViewById(R.id.text_font_name);
                // Rows are matched by their displayed name, so two rows with the same name would
                // both show the check mark.
                if (textItem.getText().equals(fontName)) {
                    fontItemViews.get(i).findViewById(R.id.use_this).setVisibility(VISIBLE);
                } else {
                    fontItemViews.get(i).findViewById(R.id.use_this).setVisibility(GONE);
                }
            }
        }
        // The check marks always update, but the host hears of the change only when bNotify is
        // true, which keeps loading and refresh passes from echoing back.
        if (callback != null && bNotify) {
            callback.fontChange(fontName);
        }
    }

    /**
     * 简单绑定数据及行为
     */
    public void bindData(MenuData menuData, PublishSubject<MenuData> menusObservable) {
        /**
         * 1.先绑定内核数据
         * 2.绑定事件响应
         */
        this.menuData = menuData;
        // A page-turn value of 0 is read as slide mode; any other value selects simulation.
        applySettings(this.menuData.arySetting.nFontsize, this.menuData.arySetting.szFontName,
                this.menuData.arySetting.nLineSpace, this.menuData.arySetting.nPageTurn == 0);
    }

    // call from bindData -> 绑定内核数据
    private void applySettings(int fontSize, String fontName, float lineSize, boolean isSlideTurn) {
        // A size not in FONT_SIZES leaves the bar at its current tick.
        for (int i = 0; i < FONT_SIZES.length; i++) {
            if (FONT_SIZES[i] == fontSize) {
                fontSizeBar.setRightIndex(i);
            }
        }
        selectFont(fontName, false);
        // Each test accepts values within 0.1 of a preset, so a stored 1.55 checks spaceRadio2; a
        // value outside all three windows leaves every spacing button as it was.
        if (SPACE_VALUES[0] - 0.1f < lineSize && SPACE_VALUES[0] + 0.1f > lineSize) {
            spaceRadio1.setChecked(true);
        } else if (SPACE_VALUES[1] - 0.1f < lineSize && SPACE_VALUES[1] + 0.1f > lineSize) {
            spaceRadio2.setChecked(true);
        } else if (SPACE_VALUES[2] - 0.1f < lineSize && SPACE_VALUES[2] + 0.1f > lineSize) {
            spaceRadio3.setChecked(true);
        }
        if (isSlideTurn) {
            slideRadio.setChecked(true);
            // Colours are set here directly because the listeners are not attached yet and will
            // not recolour the buttons for this setChecked.
            slideRadio.setTextColor(getResources().getColor(R.color.mark_color_top_bg_1));
            simulationRadio.setTextColor(getResources().getColor(R.color.primary_two_color));
        } else {
            simulationRadio.setChecked(true);
            slideRadio.setTextColor(getResources().getColor(R.color.primary_two_color));
            simulationRadio.setTextColor(getResources().getColor(R.color.mark_color_top_bg_1));
        }
        // Listeners are attached again on each call, which replaces the ones from an earlier
        // bindData.
        bindListeners();
    }

    public void setOnClick(OnClick callback) {
        this.callback = callback;
    }


    /**
     * Host callbacks: the menu-wide hide, the new size in points from FONT_SIZES, the slide-mode
     * checked state, a spacing value from SPACE_VALUES, and the resolved font name.
     */
    public interface OnClick {
        void hideAll();

        void sizeChange(int size);

        void isSlideChange(boolean isChecked);

        void spaceChange(float size);

        void fontChange(String fontName);
    }

    @Override
    public void applySkin() {
        // Both icons are tinted with the current skin's colour so that they follow skin switches.
        ImageViewCompat.setImageTintList(chooseFontIntoIcon, ColorStateList.valueOf(SkinCompatResources.getInstance().getColor(R.color.read_bar_icon)));
        ImageViewCompat.setImageTintList(backButton, ColorStateList.valueOf(SkinCompatResources.getInstance().getColor(R.color.read_bar_icon)));
    }
}
