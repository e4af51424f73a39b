/*
 * Places one component container fragment into a host FragmentManager and routes popup dialogs,
 * component lookups and activity results through it. Subclasses supply getContainer, getContent
 * and getComponents, and every lookup delegates to getContainer, so a container must exist before
 * findComponent or obtainComponent is called. applyContainer runs the onAttachToTemplate hook and
 * then replaces the fragment in the target view in a single transaction. Popups are shown with the
 * same manager and found again by their canonical class name used as tag.
 */
package com.brilano.book.liveroom.template.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.List;

import tv.athena.annotation.ProguardKeepClass;

/**
 * @description IComponentRoot的抽象实现
 */
@ProguardKeepClass
public abstract class AbstractComponentRoot implements IComponentRoot {

    /**
     * Used for both the container transaction and popup dialogs; a subclass may pass null here.
     */
    private FragmentManager mFragmentManager;

    public AbstractComponentRoot(FragmentManager fragmentManager) {
        mFragmentManager = fragmentManager;
    }

    @Override
    public void applyContainer(int contentId, IComponentContainer container) {
        // The hook runs before the transaction is built, so subclass state is ready before the
        // container fragment is committed.
        onAttachToTemplate();
        int enterAnim = container.customEnterAnimation();
        int exitAnim = container.customExitAnimation();
        int tran = container.getTransition();
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        // A value of 0 means no animation for that direction; custom animations are set when at
        // least one of the pair is non-zero.
        if (enterAnim != 0 || exitAnim != 0) {
            ft.setCustomAnimations(enterAnim, exitAnim);
        }
        if (tran != 0) {
            ft.setTransition(tran);
        }
        // replace drops whatever fragment was in contentId; commitAllowingStateLoss lets this run
        // after the host saved state, at the cost of the change being lost if that state is
        // restored.
        ft.replace(contentId, container.getContent()).commitAllowingStateLoss();

    }

    @Override
    public void showPopupComponent(IPopupComponent popupComponent) {
        showPopupComponent(popupComponent, null);
    }

    @Override
    public void showPopupComponent(IPopupComponent popupComponent, Bundle bundle) {
        // A popup that is already showing is skipped so it is not added twice; the root is
        // attached only after show returns.
        if (null != popupComponent && !popupComponent.isShowing()) {
            popupComponent.show(mFragmentManager, bundle);
            popupComponent.setTemplate(this);
        }
    }

    @Override
    public void hidePopComponent(Class<? extends IPopupComponent> popupComponentClass) {
        if (popupComponentClass != null) {
            // The tag matches PopupComponent's default show tag, the canonical class name; a popup
            // shown under any other tag is not found and nothing is hidden.
            IPopupComponent fragment = (IPopupComponent) mFragmentManager.findFragmentByTag(popupComponentClass.getCanonicalName());
            if (!(fragment instanceof IPopupComponent)) {
                return;
            }
            IPopupComponent savedFrag = fragment;
            if (savedFrag != null) {
                savedFrag.hide();
            }
        }
    }

    @Nullable
    @Override
    public <T extends IComponent> T findComponent(Class<T> clazz) {
        return getContainer().getComponent(clazz);
    }

    @Override
    public <T extends IComponent> T obtainComponent(Class<T> clazz) {
        return getContainer().obtainComponent(clazz);
    }

    @Override
    public <T extends IComponent> T obtainComponent(Class<T> clazz, Bundle arguments) {
        return getContainer().obtainComponent(clazz, arguments);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The root's content fragment receives the result first, then each non-null component in
        // list order; a null or empty list skips the loop.
        if (getContent() != null) {
            getContent().onActivityResult(requestCode, resultCode, data);
        }
        List<IComponent> existedComponents = getComponents();
        if (existedComponents != null && existedComponents.size() > 0) {
            for (IComponent component : existedComponents) {
                if (null != component) {
                    component.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    @Override
    public void onContainerApplyDone() {

    }

    @Override
    public FragmentManager getFragmentManager() {
        return mFragmentManager;
    }

    @Override
    public void clear() {

        // Only fires the detach hook; the container fragment is not removed from the manager here.
        onDetachFromTemplate();
    }

}
