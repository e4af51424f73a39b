/*
 * A base MVP fragment that forwards lifecycle callbacks to an ImmersionProxy and sends back and
 * key events through FragmentKeyEventDispatcher. It tracks flags for stopped, view-created and
 * user-visible state. It creates a DialogManager lazily and dismisses it in onDestroy. It also
 * manages one reusable full-size state page (loading, no data, no network, error) that is inflated
 * once and moved into whichever container a show call names. The public show methods check that
 * the activity is still valid before touching views.
 */
package com.brilano.book.ui.base;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionOwner;
import com.gyf.barlibrary.ImmersionProxy;
import com.read.base.R;
import com.brilano.book.mvp.presenter.MvpPresenter;
import com.brilano.book.mvp.view.MvpFragment;
import com.brilano.book.ui.base.keyevent.FragmentKeyEventDispatcher;
import com.brilano.book.ui.base.keyevent.FragmentKeyEventHandler;
import com.brilano.book.ui.widget.RotateImageView;
import com.brilano.book.ui.widget.ToastUtils;

import tv.athena.klog.api.KLog;

public class BaseFragment<P extends MvpPresenter> extends MvpFragment<P> implements ImmersionOwner, FragmentKeyEventHandler {
    private static final String TAG = "BaseFragment";

    /**
     * These style codes are stored and handed back to onStateViewClick; only the loading style
     * changes how the page is drawn.
     */
    public static final int STATE_VIEW_STYPE_LOADING = 1;

    public static final int STATE_VIEW_STYPE_NO_DATA = 2;

    public static final int STATE_VIEW_STYPE_NO_NETWOEK = 3;

    /**
     * True from onStop until the next onStart.
     */
    private boolean mIsStoped = false;

    private DialogManager mDialogManager;
    private boolean mIsViewCreated;
    private boolean mIsUIVisible;

    @Override
    public Context context() {
        return getContext();
    }

    @Override
    public boolean onBackPressed() {
        return FragmentKeyEventDispatcher.dispatchBackPressed(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return FragmentKeyEventDispatcher.dispatchKeyDown(this, keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return FragmentKeyEventDispatcher.dispatchKeyUp(this, keyCode, event);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    protected boolean checkActivityValid() {
        if (getActivity() == null) {
            return false;
        }
        if (getActivity().isFinishing()) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && getActivity().isDestroyed()) {
            return false;
        }
        return true;
    }

    /**
     * The DialogManager is created on the first call made while the activity is valid and is
     * cached until onDestroy; this can return null while the activity is invalid.
     */
    public DialogManager getDialogLinkManager() {
        if (null == mDialogManager) {
            if (checkActivityValid()) {
                mDialogManager = new DialogManager(getActivity());
            }
        }
        return mDialogManager;
    }

    public void toast(String msg) {
        ToastUtils.showBottom(msg);
    }

    public void toast(int msg) {
        toast(getString(msg));
    }

    public boolean isPageStoped() {
        return mIsStoped;
    }

    /**
     * Built at field initialization with this fragment as owner, so it exists before onCreate.
     * Each lifecycle override below forwards to it after calling super.
     */
    private ImmersionProxy mImmersionProxy = new ImmersionProxy(this);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mImmersionProxy.onCreate(savedInstanceState);
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mImmersionProxy.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // mIsViewCreated is true only between onViewCreated and onDestroyView.
        mIsViewCreated = true;
    }

    protected boolean isViewCreated() {
        return mIsViewCreated;
    }

    @Override
    public void onResume() {
        super.onResume();
        mImmersionProxy.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mImmersionProxy.onPause();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        mImmersionProxy.onHiddenChanged(hidden);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mImmersionProxy.onConfigurationChanged(newConfig);
    }

    @Override
    public void initImmersionBar() {
    }

    @Override
    public boolean immersionBarEnabled() {
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
        mIsStoped = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        mIsStoped = true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mIsViewCreated = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissal is wrapped because it can throw during teardown; the error is only logged, and
        // the reference is cleared either way so a later getDialogLinkManager call builds a new
        // manager.
        if (null != mDialogManager) {
            try {
                mDialogManager.dismissDialog();
            } catch (Exception e) {
                KLog.error(TAG, "onDestroy dismiss dialog error.", e);
            }
        }
        mDialogManager = null;

        mImmersionProxy.onDestroy();
    }


    @Override
    public void onLazyBeforeView() {
    }

    @Override
    public void onLazyAfterView() {
    }

    @Override
    public void onVisible() {
    }

    @Override
    public void onInvisible() {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        mImmersionProxy.setUserVisibleHint(isVisibleToUser);

        // onLazyLoad runs on every switch to visible, not just the first, and it can run before
        // the view exists, so overrides may need to check isViewCreated().
        if (isVisibleToUser) {
            mIsUIVisible = true;
            onLazyLoad();
        } else {
            mIsUIVisible = false;
        }
    }

    protected boolean isUIVisible() {
        return mIsUIVisible;
    }

    /**
     * 懒加载
     */
    protected void onLazyLoad() {

    }

    /**
     * Inflated on first use and reused afterwards; it is never discarded by this class.
     */
    private ViewGroup mStateView;
    /**
     * Holds the style from the latest show call. The click listener reads it at click time, so a
     * click reports the current style, not the style at inflation.
     */
    private int mStateViewStyle;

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

    /**
     * With no container given, the fragment's root view is used and must be a ViewGroup; if both
     * are null, nothing happens. A view can have only one parent, so a reused state view is
     * detached from its old parent before it is added again.
     */
    private void showStateView(int imgResId, String text, int stateViewStyle, int buttonResId, String buttonText, ViewGroup container) {
        mStateViewStyle = stateViewStyle;
        if (null == container && null != getView()) {
            container = (ViewGroup) getView();
        }
        if (null != container) {
            checkStateViewParentLayout(container);
            if (null == mStateView) {
                // Inflated without a parent, so the layout params are supplied explicitly when the
                // view is added below.
                mStateView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.default_state_layout, null, false);
                mStateView.findViewById(R.id.state_content_rl).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onStateViewClick(v, mStateViewStyle);
                    }
                });
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                container.addView(mStateView, params);
            } else {
                if (mStateView.getParent() == null) {
                    container.addView(mStateView);
                } else {
                    ((ViewGroup) mStateView.getParent()).removeView(mStateView);
                    container.addView(mStateView);
                }
            }

            RotateImageView stateImg = mStateView.findViewById(R.id.state_img);
            TextView stateTextView = mStateView.findViewById(R.id.state_text);
            TextView stateButton = mStateView.findViewById(R.id.state_button);

            // An empty or null button text hides the button. Otherwise the button's listener is
            // reinstalled on every call, all routing to onStateButtonClick.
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
            // A zero resource leaves the button background unchanged, so a background set by an
            // earlier call stays in place.
            if (buttonResId != 0) {
                stateButton.setBackgroundResource(buttonResId);
            }
            stateImg.setBackgroundResource(imgResId);
            // For example, showLoading passes style 1 and empty text, so the image animates and
            // the text is hidden. Every other style stops the animation and shows the text.
            if (stateViewStyle == STATE_VIEW_STYPE_LOADING) {
                stateImg.startAnim();
                stateTextView.setVisibility(View.GONE);
            } else {
                stateImg.stopAnim();
                stateTextView.setVisibility(View.VISIBLE);
            }
            stateTextView.setText(text);
        }
    }

    /**
     * Only logs a warning; the state view is still added to any container type.
     */
    private void checkStateViewParentLayout(ViewGroup container) {
        if (container instanceof FrameLayout || container instanceof RelativeLayout || container instanceof ConstraintLayout) {
            // 正常状态
        } else {
            KLog.warn(TAG, "StateView's Parent is " + container.getClass() + " , are you sure stateView would be visible");
        }
    }

    /**
     * Shows the page with no button: empty button text and no background resource.
     */
    private void showStateView(int imgResId, String text, int stateViewStyle, ViewGroup container) {
        showStateView(imgResId, text, stateViewStyle, 0, "", container);
    }

    public void showNoData() {
        showNoData(null);
    }

    public void showNoData(ViewGroup container) {
        if (checkActivityValid()) {
            showStateView(R.drawable.icon_no_data, getString(R.string.state_view_no_data_tips), STATE_VIEW_STYPE_NO_DATA, container);
        }
    }

    /**
     * @param imgResId       没有数据时，图标
     * @param text           没有数据时，文字提示
     */
    public void showNoData(int imgResId, String text) {
        showNoData(imgResId, text, null);
    }


    /**
     * @param imgResId       没有数据时，图标
     * @param text           没有数据时，文字提示
     * @param container      空白页的父控件
     */
    public void showNoData(int imgResId, String text, ViewGroup container) {
        if (checkActivityValid()) {
            showStateView(imgResId, text, STATE_VIEW_STYPE_NO_DATA, container);
        }
    }

    public void showLoading(ViewGroup container) {
        if (checkActivityValid()) {
            showStateView(R.drawable.loading_anim, "", STATE_VIEW_STYPE_LOADING, container);
        }
    }

    public void showLoading() {
        if (checkActivityValid()) {
            showStateView(R.drawable.loading_anim, "", STATE_VIEW_STYPE_LOADING, null);
        }
    }

    public void showLoading(int imgResId) {
        if (checkActivityValid()) {
            showStateView(imgResId, "", STATE_VIEW_STYPE_LOADING, null);
        }
    }

    public void showNoNetWork() {
        if (checkActivityValid()) {
            showStateView(R.drawable.icon_network_error, getString(R.string.state_view_no_network_tips), STATE_VIEW_STYPE_NO_NETWOEK, null);
        }
    }

    public void showNoNetWork(ViewGroup container) {
        if (checkActivityValid()) {
            showStateView(R.drawable.icon_network_error, getString(R.string.state_view_no_network_tips), STATE_VIEW_STYPE_NO_NETWOEK, container);
        }
    }

    /**
     * The error page reuses the no-network style code, so onStateViewClick receives 3 for both the
     * error and no-network pages.
     */
    public void showDataError() {
        if (checkActivityValid()) {
            showStateView(R.drawable.icon_no_data, getString(R.string.state_view_data_error_tips), STATE_VIEW_STYPE_NO_NETWOEK, null);
        }
    }

    public void showDataError(ViewGroup container) {
        if (checkActivityValid()) {
            showStateView(R.drawable.icon_no_data, getString(R.string.state_view_data_error_tips), STATE_VIEW_STYPE_NO_NETWOEK, container);
        }
    }

    /**
     * 隐藏空白页
     */
    public void hideStateView() {
        // Removes the view only from the fragment's root view. A state page shown in another
        // container needs hideStateView(container).
        if (null != getView() && mStateView != null && mStateView.getParent() != null) {
            ((ViewGroup) getView()).removeView(mStateView);
        }
    }

    /**
     * 隐藏空白页
     */
    public void hideStateView(ViewGroup container) {
        if (mStateView != null && container != null) {
            container.removeView(mStateView);
        }
    }

    @Override
    protected P createPresenter() {
        // No presenter by default; subclasses that need one override this.
        return null;
    }


    /**
     * 展示空白页面
     */
    public void showStateViewWithButton(int imgResId, String text, String buttonText) {
        if (checkActivityValid()) {
            // Style 0 matches no constant, so it is drawn as a non-loading page. Button resource 0
            // keeps whatever background the button already has, unlike the container overload
            // below, which applies a gradient.
            showStateView(imgResId, text, 0, 0, buttonText, null);
        }
    }

    public void showStateViewWithButton(int imgResId, String text, String buttonText, ViewGroup container) {
        if (checkActivityValid()) {
            showStateView(imgResId, text, 0, R.drawable.book_mark_gradient, buttonText, container);
        }
    }

    /**
     * container为空白页的父控件
     */
    public void showNoNetWorkWithButton(ViewGroup container) {
        if (checkActivityValid()) {
            // The button shows a fixed label; clicks go to onStateButtonClick, and clicks
            // elsewhere on the page report style 3.
            showStateView(R.drawable.icon_network_error, getString(R.string.state_view_no_network_tips), STATE_VIEW_STYPE_NO_NETWOEK, R.drawable.book_mark_gradient, "刷新试试", container);
        }
    }

    /**
     * 异常处理
     */
    protected void handleWhenExceptionHappend() {
        // Shows an empty toast and then finishes the host activity; getActivity() is not checked,
        // so call this only while attached.
        ToastUtils.showBottom("");
        getActivity().finish();
    }
}
