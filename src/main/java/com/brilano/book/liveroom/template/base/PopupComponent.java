/*
 * Implements a dialog fragment popup that guards against showing twice or after the host saved
 * state, and can overlay loading, empty, network-error and data-error views on its own content or
 * on a given container. A volatile dismissed flag is cleared when show reaches the superclass and
 * set again in onDismiss; isShowing reads it together with the dialog. Orientation is tracked from
 * onStart and configuration changes. The state-view helpers first check that the activity is
 * alive, then share one inflated layout that is moved between containers and refreshed for icon,
 * text, button and animation.
 */
package com.brilano.book.liveroom.template.base;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.read.base.R;
import com.brilano.book.mvp.presenter.MvpPresenter;
import com.brilano.book.mvp.view.MvpDialogFragment;
import com.brilano.book.ui.widget.RotateImageView;

import tv.athena.annotation.ProguardKeepClass;
import tv.athena.klog.api.KLog;

@ProguardKeepClass
public abstract class PopupComponent<P extends MvpPresenter> extends MvpDialogFragment<P> implements IPopupComponent {

    private static final String TAG = "PopupComponent";
    /**
     * Set by AbstractComponentRoot.showPopupComponent after show; null until then.
     */
    private IComponentRoot mRoot;
    private int mOrientation = Configuration.ORIENTATION_PORTRAIT;
    /**
     * True while the popup is not shown; false from a successful super.show until onDismiss.
     * Volatile so a read on another thread sees the latest write.
     */
    private volatile boolean isPopupComponentDimissed = true;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // With no dialog, showsDialog is switched off before super runs, so the superclass handles
        // this as a plain embedded fragment instead of working with a dialog that does not exist.
        if (getDialog() == null) {
            setShowsDialog(false);

            KLog.error(TAG, "异常状态");
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ARouter fills its annotated fields, such as values from arguments, after the superclass
        // has created the fragment.
        ARouter.getInstance().inject(this);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Reads the activity's orientation on each start so isLandScapeMode is right from the
        // first show; the activity must be attached here.
        int currentOrientation = getActivity().getResources().getConfiguration().orientation;

        if (mOrientation != currentOrientation) {
            mOrientation = currentOrientation;
        }
    }


    @Override
    public void onDestroy() {

        // Reset so the tracked value starts as portrait again until onStart reads the real one.
        mOrientation = Configuration.ORIENTATION_PORTRAIT;
        super.onDestroy();

        KLog.debug(TAG, "onDestroy:");
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        KLog.debug(TAG, "onDismiss:");
        // Lets show run again for this instance.
        isPopupComponentDimissed = true;
    }

    @Override
    public void show(FragmentManager manager, Bundle arguments) {
        // The default tag is the canonical class name, which is the tag
        // AbstractComponentRoot.hidePopComponent searches for.
        show(manager, arguments, getClass().getCanonicalName());
    }


    @Override
    public void show(FragmentManager manager, Bundle arguments, String tag) {

        Bundle temp = this.getArguments();
        // Null arguments keep the current ones. An existing bundle is cleared and refilled rather
        // than replaced, because setArguments throws on a fragment that is added and whose state
        // is saved; for example, old {a=1} plus new {b=2} leaves only {b=2}.
        if (null != arguments) {
            if (temp != null) {
                temp.clear();
                temp.putAll(arguments);
            } else {
                this.setArguments(arguments);
            }
        }
        show(manager, tag);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // A second show while the popup is up, or before its dismissal, is ignored.
        if (!isPopupComponentDimissed)
            return;

        if(null == manager){
            KLog.info(TAG,"fragmentManager is null");
            return;
        }
        // 只有这里才调用父类的show
        if (!manager.isStateSaved()) {
            // Runs only while the manager has not saved its state, since a commit after that
            // throws; if skipped, the flag stays true so a later call can try again.
            super.show(manager, tag);
            isPopupComponentDimissed = false;
        }
        KLog.debug(TAG, "isPopupComponentDimissed:" + isPopupComponentDimissed);
    }

    @Override
    public void hide() {
        // Dismisses even after state is saved; the flag is reset in onDismiss, not here.
        dismissAllowingStateLoss();
    }


    @Override
    public boolean isShowing() {
        // True if the dialog is showing, or if show has been committed but the dialog does not
        // exist yet, because the show transaction runs asynchronously.
        return (getDialog() != null && getDialog().isShowing()) || !isPopupComponentDimissed;
    }

    @Override
    public IComponentRoot getRoot() {
        return mRoot;
    }

    @Override
    public void setTemplate(IComponentRoot root) {
        mRoot = root;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Keeps the tracked orientation current for isLandScapeMode.
        if (mOrientation != newConfig.orientation) {
            mOrientation = newConfig.orientation;
        }
    }

    public boolean isLandScapeMode() {
        return mOrientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    @Override
    public void onDestroyView() {
        try {
            // The view is detached from its parent before super.onDestroyView; any throwable from
            // either step is logged and swallowed instead of propagating.
            if (getView() != null && (ViewGroup) getView().getParent() != null) {
                ((ViewGroup) getView().getParent()).removeView(getView());
            }
            super.onDestroyView();
        } catch (Throwable throwable) {
            KLog.error(TAG, "", throwable);
        }
    }

    public void showSelf() {
        // Uses an empty tag, so a popup shown this way is not found by hidePopComponent's
        // class-name lookup; with a null manager show only logs and returns.
        show(getFragmentManager(), "");
    }

    public void hideSelf() {
        hide();
    }

    private ComponentDimension dimension;

    /**
     * Lazily creates one instance and returns that same object on every call, overwriting its
     * fields from the current view; with no view it keeps earlier values, or zeros on the first
     * call.
     */
    public ComponentDimension getDimension() {
        if (dimension == null) {
            dimension = new ComponentDimension();
        }
        if (getView() != null) {
            dimension.x = getView().getX();
            dimension.y = getView().getY();
            dimension.width = getView().getWidth();
            dimension.height = getView().getHeight();
        }
        return dimension;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    protected boolean checkActivityValid() {
        if (getActivity() == null) {
            return false;
        }
        if (getActivity().isFinishing()) {
            return false;
        }
        // isDestroyed exists only from API 17, so older devices rely on the null and finishing
        // checks alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && getActivity().isDestroyed()) {
            return false;
        }

        return true;
    }

    private ViewGroup mStateView;
    private int mStateViewStyle;
    /**
     * Style codes: loading is 1, no data is 1<<1 = 2, and no network is (1<<1)|1 = 3; the
     * data-error helpers also pass 3, and the button helpers pass 0, which matches no constant.
     */
    public final static int STATE_VIEW_STYPE_LOADING = 1;
    public final static int STATE_VIEW_STYPE_NO_DATA = 1<<1;
    public final static int STATE_VIEW_STYPE_NO_NETWOEK = 1<<1|1;

    private void showStateView(int iconBackgroundRes, String text, int stateViewStyle, int buttonBackgroundBackgroundRes, String buttonText, ViewGroup specialStateView) {
        // Kept in a field so the click listener, which is created only once, reports the style of
        // the latest call.
        mStateViewStyle = stateViewStyle;

        ViewGroup stateViewConianerView = specialStateView;
        // Falls back to the popup's root view, which must be a ViewGroup; if neither exists
        // nothing is shown.
        if (null == stateViewConianerView && null != getView()) {
            stateViewConianerView = (ViewGroup) getView();
        }

        if (null != stateViewConianerView) {
            checkStateViewParentLayout(stateViewConianerView);
            // mStateView只被inflate一次
            if (null == mStateView) {
                // Inflated without a parent and added with MATCH_PARENT params so it covers the
                // container; later calls only move this one view.
                mStateView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.default_state_layout_pop_component, null, false);
                mStateView.findViewById(R.id.state_content_rl).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onStateViewClick(v, mStateViewStyle);
                    }
                });
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // 添加显示
                stateViewConianerView.addView(mStateView, params);
            } else {
                // 检查mStateView的parent是否存在，并在存在情况下，清理其原有的parent
                if (null == mStateView.getParent()) {
                    // Re-adding reuses the layout params kept from the first add; a view still in
                    // another container is removed from it first, since a view can have only one
                    // parent.
                    stateViewConianerView.addView(mStateView);
                } else {
                    ((ViewGroup) (mStateView.getParent())).removeView(mStateView);
                    stateViewConianerView.addView(mStateView);
                }
            }

            RotateImageView img = (RotateImageView) mStateView.findViewById(R.id.state_img);
            TextView errText = (TextView) mStateView.findViewById(R.id.state_text);
            TextView btn = (TextView) mStateView.findViewById(R.id.state_button);

            // An empty or null label hides the button; otherwise its listener is set again on
            // every call.
            if (TextUtils.isEmpty(buttonText)) {
                btn.setVisibility(View.GONE);
            } else {
                btn.setVisibility(View.VISIBLE);
                btn.setText(buttonText);
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onStateButtonClick(v);
                    }
                });
            }
            // buttonBackground默认为0，
            if (0 != buttonBackgroundBackgroundRes) {
                // A background set by an earlier call stays when a later call passes 0.
                btn.setBackgroundResource(buttonBackgroundBackgroundRes);
            }

            img.setBackgroundResource(iconBackgroundRes);
            // Loading spins the icon and hides the text; every other style, including 0, stops the
            // spin and shows the text.
            if (stateViewStyle == STATE_VIEW_STYPE_LOADING) {
                img.startAnim();
                errText.setVisibility(View.GONE);
            } else {
                img.stopAnim();
                errText.setVisibility(View.VISIBLE);
            }

            errText.setText(text);
        }
    }

    private void checkStateViewParentLayout(ViewGroup specialStateView) {
        // Only these layouts stack the appended view over the content; any other layout may place
        // it beside the content. This only logs and does not stop the call.
        if (!(specialStateView instanceof FrameLayout) && !(specialStateView instanceof RelativeLayout) && !(specialStateView instanceof ConstraintLayout)) {
            KLog.warn(TAG, "StateView's Parent is " + specialStateView.getClass() + " , are you sure stateView would be visible");
        }
    }

    private void showStateView(int iconBackgroundRes, String text, int stateViewStyle, ViewGroup specialStateView) {
        // Background 0 and an empty label mean no button is shown.
        showStateView(iconBackgroundRes, text, stateViewStyle, 0, "", specialStateView);
    }

    public void showNoData() {
        showNoData(null);
    }

    public void showNoData(ViewGroup specialStateView) {
        // Every public helper does nothing when the activity is missing, finishing or destroyed.
        if (checkActivityValid()) {
            showStateView(R.drawable.icon_no_data, getString(R.string.state_view_no_data_tips), STATE_VIEW_STYPE_NO_DATA, specialStateView);
        }
    }

    public void showNoData(int iconBackgroundRes, String text) {
        showNoData(iconBackgroundRes, text, null);
    }

    public void showNoData(int iconBackgroundRes, String text, ViewGroup specialStateView) {
        if (checkActivityValid()) {
            showStateView(iconBackgroundRes, text, STATE_VIEW_STYPE_NO_DATA, specialStateView);
        }
    }

    public void showLoading(ViewGroup specialStateView) {
        if (checkActivityValid()) {
            // Loading passes empty text; the text view is hidden for this style anyway.
            showStateView(R.drawable.loading_anim, "", STATE_VIEW_STYPE_LOADING, specialStateView);
        }
    }

    public void showLoading() {
        if (checkActivityValid()) {
            showStateView(R.drawable.loading_anim, "", STATE_VIEW_STYPE_LOADING, null);
        }
    }

    public void showLoading(int iconBackgroundRes) {
        if (checkActivityValid()) {
            showStateView(iconBackgroundRes, "", STATE_VIEW_STYPE_LOADING, null);
        }
    }

    public void showNoNetWork() {
        if (checkActivityValid()) {
            showStateView(R.drawable.icon_network_error, getString(R.string.state_view_no_network_tips), STATE_VIEW_STYPE_NO_NETWOEK, null);
        }
    }

    public void showNoNetWork(ViewGroup specialStateView) {
        if (checkActivityValid()) {
            showStateView(R.drawable.icon_network_error, getString(R.string.state_view_no_network_tips), STATE_VIEW_STYPE_NO_NETWOEK, specialStateView);
        }
    }

    public void showDataError() {
        if (checkActivityValid()) {
            showStateView(R.drawable.icon_no_data, getString(R.string.state_view_data_error_tips), STATE_VIEW_STYPE_NO_NETWOEK, null);
        }
    }

    public void showDataError(ViewGroup specialStateView) {
        if (checkActivityValid()) {
            showStateView(R.drawable.icon_no_data, getString(R.string.state_view_data_error_tips), STATE_VIEW_STYPE_NO_NETWOEK, specialStateView);
        }
    }

    public void hideStateView() {
        // Removes the view only from the popup's root view; a state view placed in a special
        // container needs the overload below.
        if (null != getView() && null != mStateView && null != mStateView.getParent()) {
            ((ViewGroup) getView()).removeView(mStateView);
        }
    }

    public void hideStateView(ViewGroup specialStateView) {
        if (null != mStateView && null != specialStateView) {
            specialStateView.removeView(mStateView);
        }
    }

    public void showStateViewWithButton(int iconBackgroundRes, String text, String buttonText) {
        if (checkActivityValid()) {
            // Passes style 0 and background 0, so the button keeps its earlier background; the
            // overload that takes a container sets a gradient instead.
            showStateView(iconBackgroundRes, text, 0, 0, buttonText, null);
        }
    }

    public void showStateViewWithButton(int iconBackgroundRes, String text, String buttonText, ViewGroup specialStateView) {
        if (checkActivityValid()) {
            showStateView(iconBackgroundRes, text, 0, R.drawable.book_mark_gradient, buttonText, specialStateView);
        }
    }

    public void showNoNetWorkWithButton(ViewGroup specialStateView) {
        if (checkActivityValid()) {
            showStateView(R.drawable.icon_network_error, getString(R.string.state_view_no_network_tips), STATE_VIEW_STYPE_NO_NETWOEK, R.drawable.book_mark_gradient, "刷新试试", specialStateView);
        }
    }

    /**
     * Empty hook for the state button; subclasses override it.
     */
    public void onStateButtonClick(View v) {

    }

    /**
     * Empty hook for taps on the state area; it receives the style from the latest show call.
     */
    public void onStateViewClick(View v, int stateViewStype){

    }

}
