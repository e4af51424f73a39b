package com.brilano.book.liveroom.template.base;

import android.support.v4.app.FragmentActivity;

import com.brilano.book.liveroom.template.AbstractComponentContainer;
import com.brilano.book.liveroom.template.ComponentManager;
import com.brilano.book.liveroom.template.LiveRoomComponentRegistry;
import com.brilano.book.liveroom.template.TemplateDataProvider;

/**
 * The room screen's component root: applies containers into the activity's fragments with the
 * room's component registry.
 */
public class TemplateRootView<T extends AbstractComponentContainer> extends TypedComponentRoot<T> {

    /** Set to have the next apply of the same scene refresh the current container. */
    public boolean shouldRefresh;

    private final TemplateDataProvider provider;

    public TemplateRootView(FragmentActivity activity, TemplateDataProvider provider) {
        super(activity.getSupportFragmentManager(), new ComponentManager(new LiveRoomComponentRegistry()), activity);
        this.provider = provider;
    }

    public Class<? extends AbstractComponentContainer> getContainerClass() {
        return container == null ? null : container.getClass();
    }

    @Override
    public T getContainer() {
        return container;
    }

    /** Tears the current container down before another scene is applied. */
    public void clearContainer() {
        clear();
    }
}
