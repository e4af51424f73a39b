/*
 * Holds one typed container and swaps it only when a container of a different class is applied,
 * tearing down the old one first. Before the base transaction runs, the new container receives
 * this root, the component manager and the activity given to the constructor. Component lookups
 * and activity results then reach that container through getContainer, getContent and
 * getComponents. Detaching the root tears the container down.
 */
package com.brilano.book.liveroom.template.base;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.brilano.book.liveroom.template.AbstractComponentContainer;
import com.brilano.book.liveroom.template.ComponentManager;

import java.util.List;

public class TypedComponentRoot<T extends AbstractComponentContainer> extends AbstractComponentRoot {

    protected T container;

    @Override
    public IComponentContainer getContainer() {
        return getTypedContainer();
    }

    @Override
    public void applyContainer(int contentId, IComponentContainer componentContainer) {
        if (componentContainer == null) {
            return;
        }

        // A container of the current class is ignored entirely: applying a second instance of that
        // class neither replaces the first nor commits anything. A different class, or no current
        // container, triggers a replacement.
        boolean newGroup = this.container == null;
        if (!(newGroup)) {
            T currentContainer = this.container;
            newGroup = currentContainer.getClass() != componentContainer.getClass();
        }

        if (newGroup) {
            if (container != null) {
                container.tearDown();
            }
            this.container = (T) componentContainer;
            container.setTemplate(this);
            // Wiring happens before super.applyContainer, so the container has its root, manager
            // and activity when its fragment is committed.
            container.setComponentManager(observer);
            container.applyActivity(activity);
            super.applyContainer(contentId, componentContainer);
        }
    }

    @Override
    public void onContainerApplyDone() {
        super.onContainerApplyDone();
    }

    private ComponentManager observer;
    private Activity activity;

    @Override
    public void onDetachFromTemplate() {
        if (null != container) {
            // The reference is kept after teardown, so a later applyContainer with the same class
            // is still skipped.
            container.tearDown();
        }
    }

    protected TypedComponentRoot() {
        // Leaves the fragment manager, observer and activity null.
        super(null);
    }

    protected TypedComponentRoot(FragmentManager fragmentManager, ComponentManager observer, Activity activity) {
        super(fragmentManager);
        this.observer = observer;
        this.activity = activity;
    }

    public T getTypedContainer() {
        return container;
    }

    @Override
    public final Fragment getContent() {
        return getTypedContainer();
    }

    @Override
    public List<IComponent> getComponents() {
        // Needs a container to have been applied; before that the field is null.
        return container.getIncludeComponents();
    }

    @Override
    public void onAttachToTemplate() {
    }
}
