/*
 * Fragment base for room components. It keeps the container and root links handed to it and
 * reports to the container once its view exists. componentCreated follows the view's life: it is
 * true from onViewCreated until onDestroyView, which also empties the view-id cache that
 * getCachedView fills lazily. showSelf and hideSelf run fragment transactions through the
 * fragment's own manager. getDimension copies the view's position and size into one reused object.
 */
package com.brilano.book.liveroom.template.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.SparseArray;
import android.view.View;

import com.brilano.book.mvp.presenter.MvpPresenter;
import com.brilano.book.mvp.view.MvpView;
import com.brilano.book.ui.base.BaseFragment;

/**
 * Base fragment of every in-room component: it knows its container and root, and tells the
 * container once its view exists so the next load level can start. P is bound raw, since room
 * components pass presenters of any view type.
 */
public abstract class Component<P extends MvpPresenter, V extends MvpView> extends BaseFragment<P>
        implements IComponent {

    private IComponentContainer parent;
    private IComponentRoot root;
    private boolean initHidden;
    private boolean componentCreated;
    private ComponentDimension dimension;
    private SparseArray<View> viewCache;

    /**
     * The presenter a container was given before onCreate; components override this.
     */
    @Override
    protected P createPresenter() {
        return presenter;
    }

    public void setPresenter(P presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The flag is set before the container is told, so a container that checks
        // isComponentCreated from onComponentLoad already sees true.
        componentCreated = true;
        // A component with no container still marks itself created but reports to no one.
        if (parent != null) {
            parent.onComponentLoad(this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        componentCreated = false;
        // Cached views belong to the view just destroyed. Clearing the cache keeps getCachedView
        // from returning them once a new view is created.
        clearViewCache();
    }

    public View getCachedView(int id) {
        if (viewCache == null) {
            viewCache = new SparseArray<>();
        }
        View view = viewCache.get(id);
        // Without a view the lookup returns null and caches nothing. A failed findViewById stores
        // null, which SparseArray.get cannot tell from a missing key, so that id is searched again
        // on every call.
        if (view == null && getView() != null) {
            view = getView().findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    public void clearViewCache() {
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    /** Called when the scene is applied again with a refresh request. */
    public void onRefresh() {
    }

    @Override
    public void setParent(IComponentContainer componentContainer) {
        parent = componentContainer;
    }

    @Override
    public IComponentContainer getParent() {
        return parent;
    }

    @Override
    public Fragment getContent() {
        return this;
    }

    @Override
    public void setTemplate(IComponentRoot root) {
        this.root = root;
    }

    @Override
    public IComponentRoot getRoot() {
        return root;
    }

    @Override
    public boolean isInitHidden() {
        return initHidden;
    }

    @Override
    public void setInitHidden(boolean initHidden) {
        this.initHidden = initHidden;
    }

    @Override
    public boolean isComponentCreated() {
        return componentCreated;
    }

    @Override
    public void onOrientationChanged(boolean isLandscape) {
    }

    /** A component added detached (initially hidden) is attached, a hidden one shown. */
    @Override
    public void showSelf() {
        FragmentManager manager = getFragmentManager();
        // A fragment with no manager, one not added to any activity, ignores show and hide.
        if (manager != null) {
            // A fragment added detached has no view yet, and attach builds it. Committing while
            // allowing state loss means a call after the state was saved does not throw, but the
            // change may be lost on restore.
            if (isDetached()) {
                manager.beginTransaction().attach(this).commitAllowingStateLoss();
            } else {
                manager.beginTransaction().show(this).commitAllowingStateLoss();
            }
        }
    }

    @Override
    public void hideSelf() {
        FragmentManager manager = getFragmentManager();
        if (manager != null) {
            manager.beginTransaction().hide(this).commitAllowingStateLoss();
        }
    }

    @Override
    public ComponentDimension getDimension() {
        // The same object is returned every time and overwritten on each call, so a caller holding
        // an earlier result sees it change. Without a view, the last read values stay.
        if (dimension == null) {
            dimension = new ComponentDimension();
        }
        View view = getView();
        if (view != null) {
            dimension.x = view.getX();
            dimension.y = view.getY();
            dimension.width = view.getWidth();
            dimension.height = view.getHeight();
        }
        return dimension;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
