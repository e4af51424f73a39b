/*
 * Shows a gift banner that slides in from the left for a live room and fades it out after a delay
 * set by how much the gift is worth. show() posts messages to a Handler that holds this view
 * weakly: code 3200 lays out and animates the banner, 3202 starts particles 600 ms later, 3203
 * updates the combo count and 3201 fades the banner out. A level from 0 to 3, computed from price
 * times count, chooses the background, the lights, stars, tails and particles, and the show
 * duration. The combo animation schedules the fade-out when it starts. The showing flag and
 * currentBean are set by show() and cleared when the fade-out ends.
 */
package com.brilano.book.liveroom.revenue.gift.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.union.yy.com.liveroom.R;

import com.brilano.book.ui.AnimationHelper;
import com.brilano.book.utils.ScreenUtils;
import com.yy.mobile.framework.revenuesdk.gift.bean.GiftBroadcastInfo;

import java.lang.ref.WeakReference;

import tv.athena.core.axis.Axis;
import tv.athena.imageloader.api.IImageloaderService;
import tv.athena.klog.api.KLog;

/**
 * <p>送礼布局</p>
 *
 */
public class SendGiftView extends RelativeLayout {

    /**
     * 控件
     */
    private View rootView;
    private RelativeLayout rootLayout;
    private ImageView giftBg;
    private ImageView highLightBg;
    private ImageView light1;
    private ImageView light2;
    private ImageView stars;
    private ImageView lightTail1;
    private ImageView lightTail2;
    private ImageView lightTail3;
    private SendGiftParticleView particleView;
    private ComboView comboView;

    private ImageView giftIv;
    private TextView senderNick;
    private TextView receiverNick;
    private TextView countView;
    private RelativeLayout giftInfoLayout;

    /**
     * fields
     */
    private static final int[] giftBgResIds = {
            R.drawable.gift_0_bg,
            R.drawable.gift_1_bg,
            R.drawable.gift_2_bg,
            R.drawable.gift_3_bg};

    /**
     * Created lazily by show(). Until then cancelEnd and scheduleEnd do nothing, and showNum
     * expects it to exist.
     */
    private SendGiftHandler handler;
    /**
     * Set by show() and reset to null when the fade-out animation finishes.
     */
    private GiftBroadcastInfo currentBean;
    /**
     * Milliseconds the banner stays up after the combo animation starts. It is set per level in
     * playGift and read in animateCombo.
     */
    private long showDuration;
    public Context context;

    /**
     * True from show() until the fade-out's onAnimationEnd.
     */
    private boolean showing;

    /**
     * 100dp, converted once. Slides start this far to the left of their resting position.
     */
    private int slideOffset;
    /**
     * Right-hand stop for lights and stars: the target translation is slideEndX minus the view's
     * width, so the view's right edge lands here.
     */
    private int slideEndX;
    private int giftWidth;

    /**
     * Holds only the fade-out set; showNum checks whether it is still running.
     */
    private AnimatorSet currentAnimator;


    public SendGiftView(Context context) {
        this(context, null);
    }

    public SendGiftView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SendGiftView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // dp values are converted to pixels once, using the constructor's context.
        slideOffset = ScreenUtils.dpToPx(context, 100.0F);
        slideEndX = ScreenUtils.dpToPx(context, 237.0F);
        giftWidth = ScreenUtils.dpToPx(context, 237.0F);
        initViews(context);
    }


    private void initViews(Context context) {
        this.context = context;
        // Inflated with no parent, so its layout params are set by hand below: full width, height
        // wrapping the content.
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_send_gift_view, null);
        // Stays hidden until the first 3200 message makes it visible.
        rootView.setVisibility(View.GONE);
        rootLayout = (RelativeLayout) rootView.findViewById(R.id.root_rly);
        LayoutParams rootLayoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        rootView.setLayoutParams(rootLayoutParams);
        giftBg = (ImageView) rootView.findViewById(R.id.gift_bg_iv);
        highLightBg = (ImageView) rootView.findViewById(R.id.gift_high_light_bg_iv);
        light1 = (ImageView) rootView.findViewById(R.id.gift_light1_iv);
        light2 = (ImageView) rootView.findViewById(R.id.gift_light2_iv);
        stars = (ImageView) rootView.findViewById(R.id.gift_stars_iv);
        lightTail1 = (ImageView) rootView.findViewById(R.id.gift_light_tail1_iv);
        lightTail2 = (ImageView) rootView.findViewById(R.id.gift_light_tail2_iv);
        lightTail3 = (ImageView) rootView.findViewById(R.id.gift_light_tail3_iv);
        giftIv = (ImageView) rootView.findViewById(R.id.gift_iv);
        giftInfoLayout = (RelativeLayout) rootView.findViewById(R.id.gift_info_rly);

        particleView = (SendGiftParticleView) rootView.findViewById(R.id.particleView);
        senderNick = (TextView) rootView.findViewById(R.id.sender_nick_iv);
        receiverNick = (TextView) rootView.findViewById(R.id.receiveer_nick_iv);
        countView = (TextView) rootView.findViewById(R.id.count_view);
        comboView = (ComboView) rootView.findViewById(R.id.comboView);
        addView(rootView);
    }

    // 3200: show gift, 3201: end, 3202: particles, 3203: combo number
    private void setView(Message msg) {
        // Alpha is reset as well as visibility, because a previous fade-out leaves the root
        // VISIBLE at alpha 0.
        if (msg.what == 3200) {
            GiftBroadcastInfo giftBroadcastInfo = (GiftBroadcastInfo) msg.obj;
            rootView.setVisibility(VISIBLE);
            rootView.setAlpha(1f);
            playGift(giftBroadcastInfo);
        } else if (msg.what == 3201) {
            fadeOut();
        } else if (msg.what == 3202) {
            GiftBroadcastInfo giftBroadcastInfo = (GiftBroadcastInfo) msg.obj;
            // The level is recomputed from the message's bean. Only levels 2 and 3 make the
            // particle view visible; otherwise startParticles returns at once.
            int level = computeLevel(giftBroadcastInfo);
            setParticleView(level);
            startParticles();
        } else if (msg.what == 3203) {
            // The boxed Long queued by showNum.
            Long sendTimes = (Long) msg.obj;
            updateCombo(sendTimes, true);
        }
    }


    /**
     * The same bean rides on both messages. Nothing pending is removed here, so two quick calls
     * queue two full runs.
     */
    public void show(GiftBroadcastInfo giftBroadcastInfo) {
        if (handler == null) {
            handler = new SendGiftHandler(this);
        }
        currentBean = giftBroadcastInfo;
        setShowing(true);

        Message mCenterGift = new Message();
        mCenterGift.obj = giftBroadcastInfo;
        mCenterGift.what = 3200;
        // send_gift
        handler.sendMessageDelayed(mCenterGift, 0);
        // particle starts at 0.6s
        Message mParticle = new Message();
        mParticle.obj = giftBroadcastInfo;
        mParticle.what = 3202;
        // Particles start 600 ms after the banner, once the slide-in is under way.
        handler.sendMessageDelayed(mParticle, 600);
    }


    /**
     * Resources and visibility are set before any animation, because each animate helper returns
     * early when its view is GONE.
     */
    public void playGift(GiftBroadcastInfo giftInfo) {
        if (giftInfo == null) {
            return;
        }
        int level = computeLevel(giftInfo);
        setGiftBg(level);
        setHighLightBg(level);
        setLightView(level);
        setStarsView(level);
        setLightTailsView(level);
        setGiftInfoView(giftInfo);
        // Must run before showNum, whose 3203 message leads to animateCombo reading showDuration.
        setShowDuration(level);
        slideGiftBg();
        pulseHighLight();
        // light1 slide motion
        slideInFromLeft(light1, -slideOffset);
        // light2 slide motion
        slideOutFade(light2, -slideOffset);
        animateStars();
        // Each call passes the right stop, the hold time, the fade time and the alpha; for example
        // tail1 moves for 530+270=800 ms at alpha 0.6.
        animateLightTail(lightTail1, ScreenUtils.dpToPx(context, 286.0F), 530, 270, 0.6f);
        animateLightTail(lightTail2, ScreenUtils.dpToPx(context, 215.0F), 330, 200, 1.0f);
        animateLightTail(lightTail3, ScreenUtils.dpToPx(context, 286.0F), 800, 270, 0.8f);
        fadeSlideIn(giftInfoLayout, -slideOffset, 330);
        // giftInfo.comboInfo must be non-null. With hasAnim false the combo is first reset to 0
        // and the real count arrives through message 3203.
        showNum(giftInfo.comboInfo.comboHits, false);
    }

    private MyAnimatorListener animatorListener;

    /**
     * The listener gets prepareEnd before the 500 ms fade, and onAnimationEnd after showing and
     * currentBean are cleared. The root stays VISIBLE at alpha 0.
     */
    private void fadeOut() {
        if (animatorListener != null) {
            animatorListener.prepareEnd();
        }
        ObjectAnimator alpha = AnimationHelper.ofAlpha(rootView, 1, 0);
        currentAnimator = new AnimatorSet();
        currentAnimator.play(alpha);
        currentAnimator.setDuration(500);
        currentAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                KLog.debug("SendGiftView", "end onAnimationEnd");
                setShowing(false);
                setmCurrentBean(null);
                if (animatorListener != null) {
                    animatorListener.onAnimationEnd(animator);
                }
            }
        });
        currentAnimator.start();
    }

    /**
     * Level 0 gives 2500 ms, rising by 500 ms a level to 4000 ms at level 3. Unknown levels fall
     * back to 2500.
     */
    private void setShowDuration(int level) {
        switch (level) {
            case 0:
                showDuration = 2500;
                break;
            case 1:
                showDuration = 3000;
                break;
            case 2:
                showDuration = 3500;
                break;
            case 3:
                showDuration = 4000;
                break;
            default:
                showDuration = 2500;
                break;
        }
    }

    /**
     * 显示连击数
     *
     * @param num
     * @param hasAnim 是否带动画
     */
    public void showNum(long num, boolean hasAnim) {
        KLog.info("SendGiftView", "showNum num : " + num);
        // Number type 1 is set before each update.
        comboView.setNumType(1);
        if (!hasAnim) {
            comboView.showNumber(0);
        }
        Message message = new Message();
        message.obj = Long.valueOf(num);
        message.what = 3203;
        // Any pending combo update is dropped, so only the latest count is shown.
        handler.removeMessages(3203);
        // While the 500 ms fade-out is running, the update waits 800 ms, so it lands after the
        // fade has finished.
        if (currentAnimator != null && currentAnimator.isRunning()) {
            handler.sendMessageDelayed(message, 800);
        } else {
            handler.sendMessageDelayed(message, 0);
        }
    }

    /**
     * Removes a pending 3201 so the banner stays up, for example while another update is arriving.
     */
    public void cancelEnd() {
        if (handler != null) {
            handler.removeMessages(3201);
        }
    }

    /**
     * 定时结束动画
     *
     * @param delay
     */
    public void scheduleEnd(long delay) {
        // Any earlier end is replaced, so the last call sets the time. animateCombo calls this on
        // every combo, which restarts the countdown.
        KLog.debug("SendGiftView", "delayEnd : " + delay);
        if (handler != null) {
            handler.removeMessages(3201);
            handler.sendEmptyMessageDelayed(3201, delay);
        }
    }

    /**
     * Levels 2 and 3 show particles with their own dot drawable; every other level hides the view.
     */
    private void setParticleView(int level) {
        switch (level) {
            case 0:
                particleView.setVisibility(GONE);
                break;
            case 1:
                particleView.setVisibility(GONE);
                break;
            case 2:
                particleView.setVisibility(VISIBLE);
                particleView.setParticleRes(R.drawable.dot_level_2);
                break;
            case 3:
                particleView.setVisibility(VISIBLE);
                particleView.setParticleRes(R.drawable.dot_level_3);
                break;
            default:
                particleView.setVisibility(GONE);
                break;
        }
    }

    private void startParticles() {
        // A hidden particle view means a level below 2, so no particles are started.
        if (particleView.getVisibility() == GONE) {
            return;
        }
        particleView.startAnimation();
    }

    private void slideGiftBg() {
        fadeSlideIn(giftBg, -slideOffset, 330);
    }

    private void pulseHighLight() {
        // Visible only at level 3, as set by setHighLightBg.
        if (highLightBg.getVisibility() == GONE) {
            return;
        }
        // Three steps of 330 ms each (0.4 to 0, 0 to 0.15, 0.15 to 0), chained with after() and
        // delayed by 330 ms, end 1320 ms after start.
        ObjectAnimator alpha0 = AnimationHelper.ofAlpha(highLightBg, 0.4f, 0f);
        ObjectAnimator alpha1 = AnimationHelper.ofAlpha(highLightBg, 0f, 0.15f);
        ObjectAnimator alpha2 = AnimationHelper.ofAlpha(highLightBg, 0.15f, 0f);
        AnimatorSet set1 = new AnimatorSet();
        alpha0.setDuration(330);
        alpha1.setDuration(330);
        alpha2.setDuration(330);
        set1.play(alpha0);
        set1.play(alpha1).after(alpha0);
        set1.play(alpha2).after(alpha1);
        set1.setStartDelay(330);
        set1.start();
    }

    private void slideInFromLeft(final View view, final int startX) {
        if (view.getVisibility() == GONE) {
            return;
        }
        // Posted so the view has been measured and getWidth returns its laid-out width when the
        // target is worked out.
        view.post(new Runnable() {
            @Override
            public void run() {
                // For example, with slideEndX at 237dp and a 100dp-wide view, the view stops at
                // 137dp.
                final int targetX = slideEndX - view.getWidth();
                ObjectAnimator translation = AnimationHelper.ofTranslationX(view, startX, targetX);
                translation.setDuration(820);
                // Alpha holds at 0.6 for 550 ms and then fades over 270 ms. 550+270=820, so the
                // fade ends just as the 820 ms translation does.
                ObjectAnimator fadeIn = AnimationHelper.ofAlpha(view, .6f, .6f);
                fadeIn.setDuration(550);
                ObjectAnimator fadeOut = AnimationHelper.ofAlpha(view, .6f, 0f);
                fadeOut.setDuration(270);
                AnimatorSet set1 = new AnimatorSet();
                set1.play(translation).with(fadeIn);
                set1.play(fadeOut).after(fadeIn);
                set1.setStartDelay(50);
                set1.start();
            }
        });
    }

    private void slideOutFade(final View view, final int startX) {
        if (view.getVisibility() == GONE) {
            return;
        }
        // Posted for the same reason as slideInFromLeft: the target depends on the measured width.
        view.post(new Runnable() {
            @Override
            public void run() {
                final int targetX = slideEndX - view.getWidth();
                ObjectAnimator translation = AnimationHelper.ofTranslationX(view, startX, targetX);
                ObjectAnimator fadeOut = AnimationHelper.ofAlpha(view, 1, 0);
                AnimatorSet set = new AnimatorSet();
                // Movement and fade from 1 to 0 run together, both lasting 650 ms.
                set.play(translation).with(fadeOut);
                set.setDuration(650);
                set.start();
            }
        });
    }


    private void animateLightTail(final View view, final int rightMargin, final int upDuration, final int outDuration, final float targetAlpha) {
        if (view.getVisibility() == GONE) {
            return;
        }
        view.post(new Runnable() {
            @Override
            public void run() {
                int targetX = rightMargin - view.getWidth();
                // Tails start 23dp left of their layout position rather than at slideOffset.
                int startX = -ScreenUtils.dpToPx(context, 23.0F);
                ObjectAnimator translation = AnimationHelper.ofTranslationX(view, startX, targetX);
                // Translation covers the hold and the fade together, so the tail fades out as it
                // arrives.
                translation.setDuration(upDuration + outDuration);
                ObjectAnimator fadeIn = AnimationHelper.ofAlpha(view, targetAlpha, targetAlpha);
                fadeIn.setDuration(upDuration);
                ObjectAnimator fadeOut = AnimationHelper.ofAlpha(view, targetAlpha, 0);
                fadeOut.setDuration(outDuration);
                AnimatorSet set1 = new AnimatorSet();
                set1.play(translation).with(fadeIn);
                set1.play(fadeOut).after(fadeIn);
                set1.start();
            }
        });
    }

    private void fadeSlideIn(View view, int startX, int slideDuration) {
        if (view.getVisibility() == GONE) {
            return;
        }
        // The target is 0, the view's own layout position, so no width is needed and nothing is
        // posted.
        ObjectAnimator translation = AnimationHelper.ofTranslationX(view, startX, 0f);
        ObjectAnimator fadeIn = AnimationHelper.ofAlpha(view, 0f, 1f);
        AnimatorSet set1 = new AnimatorSet();
        set1.play(translation).with(fadeIn);
        set1.setDuration(slideDuration);
        set1.start();
    }

    private void animateStars() {
        if (stars.getVisibility() == GONE) {
            return;
        }
        stars.post(new Runnable() {
            @Override
            public void run() {
                final int targetX = slideEndX - stars.getWidth();
                ObjectAnimator translation = AnimationHelper.ofTranslationX(stars, -slideOffset, targetX);
                translation.setDuration(820);

                // Full alpha is held for 250 ms and then faded over 570 ms, which together match
                // the 820 ms translation.
                ObjectAnimator fadeIn = AnimationHelper.ofAlpha(stars, 1f, 1f);
                fadeIn.setDuration(250);

                ObjectAnimator fadeOut = AnimationHelper.ofAlpha(stars, 1f, 0f);
                fadeOut.setDuration(570);
                AnimatorSet set1 = new AnimatorSet();
                set1.play(translation).with(fadeIn);
                set1.play(fadeOut).after(fadeIn);
                set1.start();
            }
        });
    }

    private void animateCombo() {
        AnimatorSet countAnim = new AnimatorSet();
        // The number pops in from 2.6 times size and then settles through 0.85, 1.2 and 0.92 to 1.
        final float comboOvershootScale = 2.6f;
        final float comboInitScale = 0.85f;
        ObjectAnimator scaleX1 = AnimationHelper.ofScaleX(comboView, comboOvershootScale, comboInitScale);
        ObjectAnimator scaleY1 = AnimationHelper.ofScaleY(comboView, comboOvershootScale, comboInitScale);
        ObjectAnimator alpha = AnimationHelper.ofAlpha(comboView, 0f, 1f);
        scaleX1.setDuration(50);
        scaleY1.setDuration(50);
        alpha.setDuration(50);
        ObjectAnimator scaleX2 = AnimationHelper.ofScaleX(comboView, comboInitScale, 1.2f);
        ObjectAnimator scaleY2 = AnimationHelper.ofScaleY(comboView, comboInitScale, 1.2f);
        scaleX2.setDuration(160);
        scaleY2.setDuration(160);
        ObjectAnimator scaleX3 = AnimationHelper.ofScaleX(comboView, 1.2f, 0.92f);
        ObjectAnimator scaleY3 = AnimationHelper.ofScaleY(comboView, 1.2f, 0.92f);
        scaleX3.setDuration(160);
        scaleY3.setDuration(160);
        ObjectAnimator scaleX4 = AnimationHelper.ofScaleX(comboView, 0.92f, 1f);
        ObjectAnimator scaleY4 = AnimationHelper.ofScaleY(comboView, 0.92f, 1f);
        scaleX4.setDuration(160);
        scaleY4.setDuration(160);

        // The 50 ms first step runs with the fade-in, then three 160 ms steps follow in turn, 530
        // ms in all. Each after() is tied to the prior step's Y animator or alpha, which runs just
        // as long as its X partner.
        countAnim.play(scaleX1).with(scaleY1);
        countAnim.play(scaleY1).with(alpha);
        countAnim.play(scaleX2).after(alpha);
        countAnim.play(scaleX2).with(scaleY2);
        countAnim.play(scaleX3).after(scaleY2);
        countAnim.play(scaleX3).with(scaleY3);
        countAnim.play(scaleX4).after(scaleY3);
        countAnim.play(scaleX4).with(scaleY4);
        countAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The end is counted from the start of this animation. At level 2, for example,
                // the fade-out starts 3500 ms after the combo begins.
                long delay = showDuration - 0L;
                scheduleEnd(delay);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }
        });
        countAnim.start();
    }

    private void updateCombo(long count, boolean hasAnimate) {
        // The count is cast to int before it is shown.
        comboView.showNumber((int) count);
        comboView.setVisibility(VISIBLE);
        animateCombo();
    }


    /**
     * 设置送礼信息
     *
     * @param giftInfo
     */
    private void setGiftInfoView(GiftBroadcastInfo giftInfo) {
        /*** 用户昵称显示 */
        senderNick.setText(giftInfo.fromNick);
        // The receiver's nick is prefixed with the literal "送 ", meaning "send".
        receiverNick.setText("送 " + giftInfo.toNick);
        // Selected so that marquee ellipsizing, if the layout sets it, can scroll long nicks.
        senderNick.setSelected(true);
        receiverNick.setSelected(true);

        countView.setText("" + giftInfo.giftCount);

        // giftInfo.giftInfo must be non-null. An empty URL shows the stub drawable directly, and
        // the loader uses the same stub for its placeholder and error.
        String url = giftInfo.giftInfo.staticIcon;
        if (!TextUtils.isEmpty(url)) {
            Axis.INSTANCE
                    .getService(IImageloaderService.class)
                    .with(getContext())
                    .asDrawable()
                    .placeholder(R.drawable.drawable_stub_book_cover)
                    .error(R.drawable.drawable_stub_book_cover)
                    .load(url)
                    .into(giftIv);
        } else {
            giftIv.setImageResource(R.drawable.drawable_stub_book_cover);
        }
    }

    /**
     * 设置送礼特效
     */
    private void setLightTailsView(int level) {
        // The three tails show only at level 3.
        switch (level) {
            case 0:
                lightTail1.setVisibility(GONE);
                lightTail2.setVisibility(GONE);
                lightTail3.setVisibility(GONE);
                break;
            case 1:
                lightTail1.setVisibility(GONE);
                lightTail2.setVisibility(GONE);
                lightTail3.setVisibility(GONE);
                break;
            case 2:
                lightTail1.setVisibility(GONE);
                lightTail2.setVisibility(GONE);
                lightTail3.setVisibility(GONE);
                break;
            case 3:
                lightTail1.setVisibility(VISIBLE);
                lightTail2.setVisibility(VISIBLE);
                lightTail3.setVisibility(VISIBLE);
                break;
            default:
                lightTail1.setVisibility(GONE);
                lightTail2.setVisibility(GONE);
                lightTail3.setVisibility(GONE);
                break;
        }
    }

    /**
     * Stars show only at levels 2 and 3.
     */
    private void setStarsView(int level) {
        switch (level) {
            case 0:
                setStarsRes(0);
                break;
            case 1:
                setStarsRes(0);
                break;
            case 2:
                setStarsRes(R.drawable.gift_stars);
                break;
            case 3:
                setStarsRes(R.drawable.gift_stars);
                break;
            default:
                setStarsRes(0);
                break;
        }
    }

    private void setStarsRes(int resId) {
        // A resource of 0 means the stars are hidden rather than loaded.
        if (resId == 0) {
            stars.setVisibility(GONE);
        } else {
            stars.setVisibility(VISIBLE);
            stars.setImageResource(resId);
        }
    }


    /**
     * Levels 1 and 2 show only light1. Level 3 uses the same drawable on both lights, and level 0
     * hides both.
     */
    private void setLightView(int level) {
        switch (level) {
            case 0:
                setLightImages(0, 0);
                break;
            case 1:
                setLightImages(R.drawable.gift_ligjt_1, 0);
                break;
            case 2:
                setLightImages(R.drawable.gift_ligjt_2, 0);
                break;
            case 3:
                setLightImages(R.drawable.gift_ligjt_3, R.drawable.gift_ligjt_3);
                break;
            default:
                setLightImages(0, 0);
                break;
        }
    }

    private void setLightImages(int light1Res, int light2Res) {
        // A resource of 0 hides that light, which in turn skips its slide animation in playGift.
        if (light1Res == 0) {
            light1.setVisibility(GONE);
        } else {
            light1.setVisibility(VISIBLE);
            light1.setImageResource(light1Res);
        }
        if (light2Res == 0) {
            light2.setVisibility(GONE);
        } else {
            light2.setVisibility(VISIBLE);
            light2.setImageResource(light2Res);
        }
    }


    /**
     * The highlight background appears only at level 3, which is also the only level where
     * pulseHighLight does anything.
     */
    private void setHighLightBg(int level) {
        switch (level) {
            case 0:
                highLightBg.setVisibility(GONE);
                break;
            case 1:
                highLightBg.setVisibility(GONE);
                break;
            case 2:
                highLightBg.setVisibility(GONE);
                break;
            case 3:
                highLightBg.setVisibility(VISIBLE);
                highLightBg.setImageResource(R.drawable.level_3_light_bg);
                break;
            default:
                highLightBg.setVisibility(GONE);
                break;
        }
    }

    /**
     * 1级：-0-66书币 <br/>
     * 2级：*66-300书币 <br/>
     * 3级：*300-1314书币 <br/>
     * 4级：*1314书币以上 <br/>
     */
    private int computeLevel(GiftBroadcastInfo bean) {
        // Returns 0 to 3, the range every level switch and giftBgResIds expect. A missing bean,
        // gift info or pricing list, or an empty list, gives 0.
        int level = 0;
        if (bean == null || bean.giftInfo == null
                || bean.giftInfo.pricingList == null
                || bean.giftInfo.pricingList.size() == 0) {
            return level;
        }
        // Only the first pricing entry counts. For example, an amount of 100 times 70 gifts is
        // 7000, which gives level 1.
        long money = bean.giftInfo.pricingList.get(0).currencyAmount * bean.giftCount;
        // Bands: up to 6600 gives 0; over 6600 up to 30000 gives 1; over 30000 and under 131400
        // gives 2; 131400 or more gives 3, for example 1314 times 100.
        if (money > 6600) {
            if (money > 6600 && money <= 30000) {
                level = 1;
            } else if (money > 30000 && money < 131400) {
                level = 2;
            } else {
                level = 3;
            }
        }
        return level;
    }


    /**
     * 设置礼物背景图片
     *
     * @param level info中的等级
     */
    private void setGiftBg(int level) {
        // Level n uses giftBgResIds[n]. Unknown levels fall back to index 0.
        switch (level) {
            case 0:
                setGiftRes(giftBgResIds[0]);
                break;
            case 1:
                setGiftRes(giftBgResIds[1]);
                break;
            case 2:
                setGiftRes(giftBgResIds[2]);
                break;
            case 3:
                setGiftRes(giftBgResIds[3]);
                break;
            default:
                setGiftRes(giftBgResIds[0]);
                break;
        }
    }

    private void setGiftRes(int resId) {
        giftBg.setImageResource(resId);
    }

    @Override
    public SendGiftHandler getHandler() {
        return handler;
    }


    public boolean isShowing() {
        return showing;
    }

    public void setShowing(boolean showing) {
        this.showing = showing;
    }


    public GiftBroadcastInfo getCurrentBean() {
        return currentBean;
    }

    public void setmCurrentBean(GiftBroadcastInfo currentBean) {
        this.currentBean = currentBean;
    }

    public long getShowDuration() {
        return showDuration;
    }

    private static class SendGiftHandler extends Handler {

        /**
         * Held weakly so pending delayed messages do not keep the view alive. Once the view is
         * collected, its messages are dropped.
         */
        WeakReference<SendGiftView> viewRef;

        SendGiftHandler(SendGiftView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // get() is called twice; the null check on the first call guards the second only while
            // the view stays reachable.
            if (viewRef != null && viewRef.get() != null) {
                viewRef.get().setView(msg);
            }
        }

    }

    /**
     * Only prepareEnd and onAnimationEnd are ever called on this listener, both from fadeOut.
     */
    public void setAnimatorListener(MyAnimatorListener l) {
        this.animatorListener = l;
    }


    /**
     * Adds prepareEnd, which is called just before the fade-out begins, to the standard animator
     * callbacks.
     */
    public interface MyAnimatorListener extends Animator.AnimatorListener {
        void prepareEnd();
    }

}
