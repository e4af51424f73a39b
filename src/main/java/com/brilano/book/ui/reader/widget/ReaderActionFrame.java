/*
 * Hosts the reader's top and bottom action bars and the font, brightness and TTS panels. It slides
 * the two bars in and out and shows or hides the system bars through ImmersionBar. After inflation
 * it pads everything by the system-bar sizes and paints the bars from the skin. setPageMode then
 * chooses which controls appear and whether the bars show, and any touch that no child consumes
 * hides the bars unless the mode is 1. showBars and hideBars use the frame's own visibility as
 * their shared on/off state, build their AnimatorSets once, and chain follow-up steps with 300 ms
 * postDelayed calls that match the animation length.
 */
package com.brilano.book.ui.reader.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

import com.gyf.barlibrary.BarHide;
import com.gyf.barlibrary.ImmersionBar;
import com.brilano.book.R;
import com.brilano.book.utils.ContextUtils;

import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatSupportable;

import tv.athena.klog.api.KLog;

public class ReaderActionFrame extends RelativeLayout implements SkinCompatSupportable {
    private static final String TAG = ReaderActionFrame.class.getSimpleName();

    /**
     * 底部偏上的操作按钮视图
     */
    private ReaderFootActionBar footBar;
    /**
     * 顶部的操作按钮视图
     */
    private ReaderTopActionBar topBar;
    private View ttsView;

    private AnimatorSet showAnimator;
    private AnimatorSet hideAnimator;

    /**
     * Starts at 0, so calling setPageMode(0) before any other mode returns early and changes
     * nothing. Mode 1 keeps the bars up with the foot bar gone; 2 and every other value hide the
     * bars.
     */
    private int pageMode;

    private Context context;

    public ReaderActionFrame(Context context) {
        super(context);
        this.context = context;
    }

    public ReaderActionFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public ReaderActionFrame(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        footBar = findViewById(R.id.reader_bottom_actionbar);
        // Grows the foot bar by the navigation-bar height so its buttons sit above that bar; e.g.
        // a 150 px bar with a 126 px navigation bar becomes 276 px. Without a hosting Activity
        // every size stays as inflated.
        LayoutParams footLayoutParams = (LayoutParams) footBar.getLayoutParams();
        if (ContextUtils.getActivity(this) != null) {
            footLayoutParams.height += ImmersionBar.getNavigationBarHeight(ContextUtils.getActivity(this));
        }
        footBar.setLayoutParams(footLayoutParams);

        topBar = findViewById(R.id.reader_top_actionbar);
        LayoutParams topLayoutParams = (LayoutParams) topBar.getLayoutParams();
        if (ContextUtils.getActivity(this) != null) {
            // The top bar grows by the status-bar height instead; showBars later slides it in from
            // exactly this padded height.
            topLayoutParams.height += ImmersionBar.getStatusBarHeight(ContextUtils.getActivity(this));
        }
        topBar.setLayoutParams(topLayoutParams);

        View menuView = findViewById(R.id.setFontView);
        LayoutParams menuLayoutParams = (LayoutParams) menuView.getLayoutParams();
        if (ContextUtils.getActivity(this) != null) {
            // The three panels are lifted by bottom margin rather than height, so they clear the
            // navigation bar without being resized.
            menuLayoutParams.bottomMargin += ImmersionBar.getNavigationBarHeight(ContextUtils.getActivity(this));
        }
        menuView.setLayoutParams(menuLayoutParams);

        View brightnessView = findViewById(R.id.setBrightnessView);
        LayoutParams brightnessLayoutParams = (LayoutParams) brightnessView.getLayoutParams();
        if (ContextUtils.getActivity(this) != null) {
            brightnessLayoutParams.bottomMargin += ImmersionBar.getNavigationBarHeight(ContextUtils.getActivity(this));
        }
        brightnessView.setLayoutParams(brightnessLayoutParams);

        ttsView = findViewById(R.id.setTtsView);
        LayoutParams ttsLayoutParams = (LayoutParams) ttsView.getLayoutParams();
        if (ContextUtils.getActivity(this) != null) {
            ttsLayoutParams.bottomMargin += ImmersionBar.getNavigationBarHeight(ContextUtils.getActivity(this));
        }
        ttsView.setLayoutParams(ttsLayoutParams);

        applySkin();

        // Returns false so normal dispatch continues; outside mode 1 every touch asks hideBars,
        // which returns at once if the frame is already hidden.
        setOnTouchListener((v, event) -> {

            if (pageMode != 1) {
                hideBars();
            }

            return false;
        });
    }

    /**
     * Repeated modes are ignored. Mode 1 hides TTS and the foot bar, shows the home icon and shows
     * the bars, waiting 300 ms if a hide is running so the show starts after it ends. Mode 2 and
     * all other values hide the bars, then set the foot bar visible 300 ms later while the frame
     * is hidden, so it returns with the next showBars. They differ only in TTS visibility. If a
     * show is running, the hide itself also waits 300 ms, so the foot bar reappears at 600 ms.
     */
    public void setPageMode(int mode) {
        if (pageMode == mode) {
            return;
        }
        KLog.debug(TAG, "pageMode " + mode);
        this.pageMode = mode;

        if (mode == 1) {
            ttsView.setVisibility(GONE);
            topBar.setTtsVisiable(GONE);
            footBar.setVisibility(GONE);
            topBar.setErrorOrHomeDrawable(R.drawable.icon_home_tab_home_normal);

            if (hideAnimator != null && hideAnimator.isRunning()) {
                postDelayed(() -> showBarsAfterAnimation(), 300);
            } else {
                showBars();
            }
        } else if (mode == 2) {
            ttsView.setVisibility(GONE);
            topBar.setTtsVisiable(GONE);
            topBar.setErrorOrHomeDrawable(R.drawable.toolbar_ic_help);
            if (showAnimator != null && showAnimator.isRunning()) {
                postDelayed(() -> hideBarsThenRevealFootLater(), 300);
            } else {
                hideBars();
                postDelayed(() -> revealFootBarAfterHideDelayed(), 300);
            }
        } else {
            ttsView.setVisibility(VISIBLE);
            topBar.setTtsVisiable(VISIBLE);
            topBar.setErrorOrHomeDrawable(R.drawable.toolbar_ic_help);
            if (showAnimator != null && showAnimator.isRunning()) {
                postDelayed(() -> hideBarsThenRevealFoot(), 300);
            } else {
                hideBars();
                postDelayed(() -> revealFootBarAfterHide(), 300);
            }
        }
    }

    /**
     * These helpers only package steps for the delayed runnables above; the four foot-bar ones are
     * identical.
     */
    private void showBarsAfterAnimation() {
        showBars();
    }

    private void hideBarsThenRevealFootLater() {
        hideBars();
        postDelayed(() -> revealFootBarNow(), 300);
    }

    private void revealFootBarNow() {
        footBar.setVisibility(VISIBLE);
    }

    private void revealFootBarAfterHideDelayed() {
        footBar.setVisibility(VISIBLE);
    }

    private void hideBarsThenRevealFoot() {
        hideBars();
        postDelayed(() -> revealFootBarLater(), 300);
    }

    private void revealFootBarLater() {
        footBar.setVisibility(VISIBLE);
    }

    private void revealFootBarAfterHide() {
        footBar.setVisibility(VISIBLE);
    }

    /**
     * These forwarding setters do nothing if called before inflation has found the bars.
     */
    public void setFootActionBarOnClickListener(ReaderFootActionBar.FootActionBarOnClickListener clickListener) {
        if (footBar != null) {
            footBar.setFootActionBarOnClickListener(clickListener);
        }
    }

    public void setReaderTopActionBarOnClickListener(ReaderTopActionBar.ReaderTopActionBarOnClickListener clickListener) {
        if (topBar != null) {
            topBar.setReaderTopActionBarOnClickListener(clickListener);
        }
    }

    public void setBookName(String bookName) {
        if (topBar != null) {
            topBar.setTitle(bookName);
        }
    }

    /**
     * Reflects the frame's own visibility, not the bars'. hideBars sets it GONE when its slide
     * ends and showBars sets it VISIBLE when its slide starts, so it serves as the on/off flag for
     * both.
     */
    public boolean isActionBarVisible() {
        int visibility = this.getVisibility();
        if (visibility == VISIBLE) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Hides the system bars, then over 300 ms slides the top bar up and the foot bar down by their
     * measured heights. These distances are captured when the set is first built and are reused
     * afterwards. Only the top animator sets the frame GONE at the end. A call made while the set
     * is running does not restart it.
     */
    public void hideBars() {
        if (!isActionBarVisible()) {
            return;
        }
        if (ContextUtils.getActivity(this) != null) {
            ImmersionBar.with(ContextUtils.getActivity(this)).hideBar(BarHide.FLAG_HIDE_BAR).init();
        }
        if (hideAnimator == null) {
            ObjectAnimator topAnim = ObjectAnimator.ofFloat(topBar, "translationY", 0, -topBar.getMeasuredHeight());
            ObjectAnimator bottomAnim = ObjectAnimator.ofFloat(footBar, "translationY", 0, footBar.getMeasuredHeight());

            hideAnimator = new AnimatorSet();
            hideAnimator.playTogether(topAnim, bottomAnim);
            hideAnimator.setDuration(300);
            hideAnimator.setInterpolator(new DecelerateInterpolator());
            topAnim.addListener(new Animator.AnimatorListener() {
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

        if (!hideAnimator.isRunning()) {
            hideAnimator.start();
        }
    }

    /**
     * Shows the system bars, coloured with the skin's bar colour, then slides both bars back to
     * translation 0 from offsets equal to their layout heights. As with hideBars, the set is built
     * once and is not restarted while it runs.
     */
    public void showBars() {
        if (isActionBarVisible()) {
            return;
        }
        if (ContextUtils.getActivity(this) != null) {
            ImmersionBar.with(ContextUtils.getActivity(this)).hideBar(BarHide.FLAG_SHOW_BAR).navigationBarColorInt(SkinCompatResources.getInstance().getColor(R.color.read_bar_bg)).init();
        }
        // The foot bar may have been set GONE, so it is shown again before animating, except in
        // mode 1, which keeps it hidden.
        if (pageMode != 1 && footBar.getVisibility() == GONE) {
            footBar.setVisibility(VISIBLE);
        }
        if (topBar.getVisibility() == GONE) {
            topBar.setVisibility(VISIBLE);
        }
        if (showAnimator == null) {
            ObjectAnimator topAnim = ObjectAnimator.ofFloat(topBar, "translationY", -topBar.getLayoutParams().height, 0);
            ObjectAnimator bottomAnim = ObjectAnimator.ofFloat(footBar, "translationY", footBar.getLayoutParams().height, 0);

            showAnimator = new AnimatorSet();
            showAnimator.playTogether(topAnim, bottomAnim);
            showAnimator.setDuration(300);
            showAnimator.setInterpolator(new DecelerateInterpolator());
            topAnim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // The frame becomes visible as the slide begins, so the bars can be seen
                    // moving in.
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
            showAnimator.start();
        }
    }

    /**
     * Only the two bars are set GONE, with no animation and no change to the frame or the system
     * bars; showBars makes them VISIBLE again (the foot bar only outside mode 1).
     */
    public void hideBarsImmediately() {
        topBar.setVisibility(GONE);
        footBar.setVisibility(GONE);
    }

    public ReaderTopActionBar getReaderTopBar() {
        return topBar;
    }

    /**
     * When neither a child nor a listener handled the event, the bars are hidden outside mode 1;
     * the result is returned unchanged.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = super.dispatchTouchEvent(ev);

        if (!handled && pageMode != 1) {
            hideBars();
        }
        return handled;
    }

    @Override
    public void applySkin() {
        topBar.setBackgroundColor(SkinCompatResources.getInstance().getColor(R.color.read_bar_bg));
        footBar.setBackgroundColor(SkinCompatResources.getInstance().getColor(R.color.read_bar_bg));
    }
}
