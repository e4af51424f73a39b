/*
 * Creates components as support fragments from their class name and the application context, and
 * returns the same stored arguments for every config class.
 */
package com.brilano.book.liveroom.template;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.brilano.book.config.BasicConfig;
import com.brilano.book.liveroom.template.base.IComponent;

public class FragmentComponentWrapper extends ComponentWrapperBase {

    Class<? extends IComponent> componentClass;

    Bundle arguments;

    @Override
    public Bundle initBundle(Class container) {
        return arguments;
    }

    @Override
    public IComponent instance(Bundle bundle) {

        // The named class must be both a Fragment and an IComponent, or the cast fails; the bundle
        // becomes the fragment's arguments.
        return (IComponent) Fragment.instantiate(BasicConfig.getInstance().getContext(),
                componentClass.getName(), bundle);
    }
}
