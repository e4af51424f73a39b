/*
 * Replacement for ImmersionBar's ImmersionProxy (com.gyf.barlibrary, not served): follows a
 * fragment's lifecycle and visibility and calls its ImmersionOwner callbacks: lazy set-up before and
 * after the view on first show, onVisible / onInvisible, and initImmersionBar while visible.
 */
package com.gyf.barlibrary;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;

public class ImmersionProxy {

    private final Fragment fragment;
    private final ImmersionOwner owner;
    private boolean activityCreated;
    private boolean lazyBeforeView;
    private boolean lazyAfterView;

    public ImmersionProxy(Fragment fragment) {
        this.fragment = fragment;
        this.owner = (ImmersionOwner) fragment;
    }

    public void onCreate(Bundle savedInstanceState) {
        if (fragment.getUserVisibleHint() && !lazyBeforeView) {
            lazyBeforeView = true;
            owner.onLazyBeforeView();
        }
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        activityCreated = true;
        if (fragment.getUserVisibleHint()) {
            show();
        }
    }

    public void onResume() {
        if (fragment.getUserVisibleHint() && !fragment.isHidden()) {
            owner.onVisible();
        }
    }

    public void onPause() {
        if (fragment.getUserVisibleHint() && !fragment.isHidden()) {
            owner.onInvisible();
        }
    }

    public void onHiddenChanged(boolean hidden) {
        setUserVisibleHint(!hidden);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (fragment.getUserVisibleHint() && owner.immersionBarEnabled()) {
            owner.initImmersionBar();
        }
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (!activityCreated) {
            return;
        }
        if (isVisibleToUser) {
            show();
        } else {
            owner.onInvisible();
        }
    }

    public void onDestroy() {
        activityCreated = false;
    }

    private void show() {
        if (!lazyBeforeView) {
            lazyBeforeView = true;
            owner.onLazyBeforeView();
        }
        if (owner.immersionBarEnabled()) {
            owner.initImmersionBar();
        }
        if (!lazyAfterView) {
            lazyAfterView = true;
            owner.onLazyAfterView();
        }
        owner.onVisible();
    }
}
