/*
 * An abstract base activity that injects ARouter fields, sets the layout from getLayoutResId and,
 * unless useImmersionBar returns false, applies an immersion bar in onCreate. Back and key events
 * go to FragmentKeyEventDispatcher first and reach the framework only when unhandled. It carries
 * the same reusable state page as BaseFragment, but by default attaches it to the window's decor
 * view. It also makes both the container and the page visible on every show.
 */
package com.brilano.book.ui.base;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.gyf.barlibrary.ImmersionBar;
import com.read.base.R;
import com.brilano.book.mvp.presenter.MvpPresenter;
import com.brilano.book.mvp.view.MvpFragmentActivity;
import com.brilano.book.mvp.view.MvpView;
import com.brilano.book.ui.base.keyevent.FragmentKeyEventDispatcher;
import com.brilano.book.ui.widget.RotateImageView;
import com.brilano.book.ui.widget.ToastUtils;

public abstract class BaseFragmentActivity extends MvpFragmentActivity<MvpPresenter<?>> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection runs before setContentView, so routed fields are filled before the layout and
        // subclass setup use them.
        ARouter.getInstance().inject(this);
        setContentView(getLayoutResId());
        if (useImmersionBar()) {
            initImmersionBar();
        }
    }


    /**
     * 初始化沉浸式
     */
    public void initImmersionBar() {
        ImmersionBar.with(this).fitsSystemWindows(false).navigationBarEnable(true).statusBarDarkFont(true, 0.2f).init();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the immersion bar set up in onCreate.
        ImmersionBar.with(this).destroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only events that the dispatcher does not handle fall through to the default activity
        // handling.
        boolean handled = FragmentKeyEventDispatcher.dispatchKeyDown(this, keyCode, event);
        if (!handled) {
            return super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @Override
    public final void onBackPressed() {
        if (FragmentKeyEventDispatcher.dispatchBackPressed(this)) {
            return;
        } else if (shouldInterceptBackPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean handled = FragmentKeyEventDispatcher.dispatchKeyUp(this, keyCode, event);
        if (!handled) {
            return super.onKeyUp(keyCode, event);
        }
        return handled;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public boolean checkActivityValid() {
        if (isFinishing()) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed()) {
            return false;
        }
        return true;
    }

    /**
     * Inflated on first use and reused, moving between containers as show calls direct.
     */
    private ViewGroup stateView;
    private int stateViewStyle;

    /**
     * 处理空白页的点击事件
     */
    public void onStateViewClick(View view, int stateViewStyle) {

    }

    /**
     * 处理空白页按钮点击事件
     */
    public void onStateButtonClick(View view) {

    }

    private void showStateView(int imgResId, String text, int stateViewStyle, int buttonResId, String buttonText, ViewGroup container) {
        BaseFragmentActivity.this.stateViewStyle = stateViewStyle;
        // With no container given, the decor view is used, so the page covers the whole window.
        if (null == container && null != getWindow() && null != getWindow().getDecorView()) {
            container = (ViewGroup) getWindow().getDecorView();
        }
        if (null != container) {
            // The container is forced visible, because a hidden container would hide the state
            // page too.
            container.setVisibility(View.VISIBLE);
            if (null == stateView) {
                stateView = (ViewGroup) LayoutInflater.from(BaseFragmentActivity.this).inflate(R.layout.default_state_layout, null, false);
                stateView.findViewById(R.id.state_content_rl).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onStateViewClick(v, BaseFragmentActivity.this.stateViewStyle);
                    }
                });
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                container.addView(stateView, params);
            } else {
                // A view can have only one parent, so a reused page is detached before it is added
                // to the new container.
                if (stateView.getParent() == null) {
                    container.addView(stateView);
                } else {
                    ((ViewGroup) stateView.getParent()).removeView(stateView);
                    container.addView(stateView);
                }
            }
            stateView.setVisibility(View.VISIBLE);

            RotateImageView stateImg = stateView.findViewById(R.id.state_img);
            TextView stateTextView = stateView.findViewById(R.id.state_text);
            TextView stateButton = stateView.findViewById(R.id.state_button);

            if (TextUtils.isEmpty(buttonText)) {
                stateButton.setVisibility(View.GONE);
            } else {
                stateButton.setVisibility(View.VISIBLE);
                stateButton.setText(buttonText);
                stateButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onStateButtonClick(v);
                    }
                });
            }
            if (buttonResId != 0) {
                stateButton.setBackgroundResource(buttonResId);
            }
            stateImg.setBackgroundResource(imgResId);
            // Uses BaseFragment's style codes, so both classes share one set of values.
            if (stateViewStyle == BaseFragment.STATE_VIEW_STYPE_LOADING) {
                stateImg.startAnim();
                stateTextView.setVisibility(View.GONE);
            } else {
                stateImg.stopAnim();
                stateTextView.setVisibility(View.VISIBLE);
            }
            stateTextView.setText(text);
        }
    }

    private void showStateViewNoButton(int imgResId, String text, int stateViewStyle, ViewGroup container) {
        showStateView(imgResId, text, stateViewStyle, 0, "", container);
    }

    public void showLoading(ViewGroup container) {
        if (checkActivityValid()) {
            showStateViewNoButton(R.drawable.loading_anim, "", BaseFragment.STATE_VIEW_STYPE_LOADING, container);
        }
    }

    public void showLoading() {
        if (checkActivityValid()) {
            showStateViewNoButton(R.drawable.loading_anim, "", BaseFragment.STATE_VIEW_STYPE_LOADING, null);
        }
    }

    public void showNoNetWork(ViewGroup container) {
        if (checkActivityValid()) {
            showStateViewNoButton(R.drawable.icon_network_error, getString(R.string.state_view_no_network_tips), BaseFragment.STATE_VIEW_STYPE_NO_NETWOEK, container);
        }
    }

    public void showNoData(int imgResId, String text, ViewGroup container) {
        if (checkActivityValid()) {
            showStateViewNoButton(imgResId, text, BaseFragment.STATE_VIEW_STYPE_NO_DATA, container);
        }
    }

    public void showStateViewWithButton(int imgResId, String text, String buttonText, ViewGroup container) {
        if (checkActivityValid()) {
            // Style 0 makes this a non-loading page, so the text shows and the animation stops.
            showStateView(imgResId, text, 0, R.drawable.book_mark_gradient, buttonText, container);
        }
    }

    public void showDataError(ViewGroup container) {
        if (checkActivityValid()) {
            // The error page reuses the no-network style code, so onStateViewClick cannot tell the
            // two apart.
            showStateViewNoButton(R.drawable.icon_no_data, getString(R.string.state_view_data_error_tips), BaseFragment.STATE_VIEW_STYPE_NO_NETWOEK, container);
        }
    }

    /**
     * 隐藏空白页
     */
    public void hideStateView() {
        // Removes the page only from the decor view; pages shown in another container need
        // hideStateView(container).
        if (null != getWindow() && null != getWindow().getDecorView() && stateView != null && stateView.getParent() != null) {
            ((ViewGroup) getWindow().getDecorView()).removeView(stateView);
        }
    }

    /**
     * 隐藏空白页
     */
    public void hideStateView(ViewGroup container) {
        if (stateView != null && container != null) {
            container.removeView(stateView);
        }
    }

    /**
     * 异常处理
     */
    protected void handleWhenExceptionHappend() {
        // Shows an empty toast and then finishes this activity.
        ToastUtils.showBottom("");
        finish();
    }

    /**
     * Called from onCreate before any subclass onCreate code runs.
     */
    protected abstract int getLayoutResId();

    protected boolean useImmersionBar() {
        return true;
    }

    protected boolean shouldInterceptBackPress() {
        return false;
    }

    @Override
    public boolean moveTaskToBack(boolean nonRoot) {
        // The argument is ignored and true is always passed, so the task moves back even when this
        // activity is not its root.
        return super.moveTaskToBack(true);
    }
}
