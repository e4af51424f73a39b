/*
 * Collapsible row with a left icon, middle text and right indicator; any tap on the row is
 * reported to the StateListener, which decides whether to expand or collapse. An optional slave
 * view is shown by expand and hidden by collapse. It fades over 200 ms on platforms above
 * Honeycomb and switches visibility directly on older ones. The right image's selected state
 * tracks whether the row is expanded. Without a slave view, expand and collapse do nothing.
 */
package com.duowan.qa.ybug.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duowan.qa.ybug.R;
import com.duowan.qa.ybug.ui.rounded.CircleImageView;

public class TagStateView extends RelativeLayout implements View.OnClickListener {
    protected TextView middleText;
    protected ImageView rightImage;
    public CircleImageView leftImage;
    protected View slaveView;
    private ObjectAnimator showAnimator;
    private ObjectAnimator hideAnimator;

    public void setStateListener(StateListener stateListener) {
        this.stateListener = stateListener;
    }

    private StateListener stateListener;

    public interface StateListener {
        public void onClick(TagStateView view);
    }

    public TagStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public void setSlaveView(View slaveView) {
        this.slaveView = slaveView;
        // Animators exist only on this branch; expand and collapse test the same condition, so
        // they never reach for the animators on older platforms.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            this.showAnimator = ObjectAnimator.ofFloat(this.slaveView, "alpha", 0, 1);
            this.showAnimator.setDuration(200);
            this.showAnimator.addListener(new ShowAnimatorListener(this));

            // Given a single value, the fade-out starts from whatever alpha the view has at that
            // moment.
            this.hideAnimator = ObjectAnimator.ofFloat(this.slaveView, "alpha", 0);
            this.hideAnimator.setDuration(200);
            this.hideAnimator.addListener(new HideAnimatorListener(this));
        }

    }

    public void collapse() {
        if (slaveView != null) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                this.hideAnimator.start();
            } else {
                this.slaveView.setVisibility(View.GONE);
            }
            rightImage.setSelected(false);
        }
    }

    public void expand() {
        if (slaveView != null) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                // Cancelling a running fade-out fires its end listener, which sets GONE. Doing
                // this before the fade-in starts lets the fade-in's start listener make the view
                // visible last.
                this.hideAnimator.cancel();
                this.showAnimator.start();
            } else {
                this.slaveView.setVisibility(View.VISIBLE);
            }
            rightImage.setSelected(true);
        }
    }

    class ShowAnimatorListener implements Animator.AnimatorListener {
        final TagStateView stateView;

        ShowAnimatorListener(TagStateView stateView) {
            this.stateView = stateView;
        }

        @Override
        public void onAnimationStart(Animator animation) {
            // The view must be visible before alpha rises from 0, or the fade-in would not show.
            this.stateView.slaveView.setVisibility(View.VISIBLE);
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


    }

    class HideAnimatorListener implements Animator.AnimatorListener {
        final TagStateView stateView;

        HideAnimatorListener(TagStateView stateView) {
            this.stateView = stateView;
        }

        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(final Animator animation) {
            // Once faded out, GONE takes the slave view out of layout and touch handling.
            this.stateView.slaveView.setVisibility(View.GONE);

        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }


    }

    private void initViews() {
        // In the layout editor nothing is inflated, so the child fields stay null there.
        if (this.isInEditMode()) {
            return;
        }

        // Inflating with this view as root attaches the layout's children to it and returns this
        // view.
        RelativeLayout view = (RelativeLayout) inflate(this.getContext(), R.layout.btg_view_tag_state, this);
        leftImage = (CircleImageView) view.findViewById(R.id.leftImage);
        middleText = (TextView) view.findViewById(R.id.middleText);
        rightImage = (ImageView) view.findViewById(R.id.rightImage);
        setOnClickListener(this);
        onViewInflated();

    }

    /**
     * Hook run after the children are looked up; it is empty here and subclasses can override it.
     */
    public void onViewInflated() {

    }

    /**
     * The setters return this so calls can be chained.
     */
    public TagStateView setLeftIcon(int leftIconId) {
        leftImage.setImageResource(leftIconId);
        return this;
    }

    public TagStateView setRightIcon(int rightIconId) {
        rightImage.setImageResource(rightIconId);
        return this;
    }

    public TagStateView setMiddleText(String middleText) {
        this.middleText.setText(middleText);
        return this;
    }

    public TagStateView setMiddleTextRes(int middleTextRes) {
        this.middleText.setText(middleTextRes);
        return this;
    }

    public CircleImageView getLeftImage() {
        return leftImage;
    }

    @Override
    public void onClick(View v) {
        if (stateListener != null) {
            stateListener.onClick(this);
        }
    }
}
