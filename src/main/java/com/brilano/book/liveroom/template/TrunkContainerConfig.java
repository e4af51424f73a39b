/*
 * Base container config that takes the fragment arguments, reports a mode, names its lookup key
 * and an optional presenter class, and is notified on apply and reset.
 */
package com.brilano.book.liveroom.template;

import android.os.Bundle;

import com.duowan.mobile.entlive.domain.ContainerConfig;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public abstract class TrunkContainerConfig implements ContainerConfig {

    /**
     * Source retention: the annotation is discarded at compile time.
     */
    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.METHOD, ElementType.PARAMETER, ElementType.FIELD})
    public @interface Orientation {
    }

    public abstract void applyArguments(Bundle arguments);

    public abstract int getMode();

    /**
     * Returns the runtime class, so an override config is looked up under its own class when
     * registries chain overrides.
     */
    public Class<? extends TrunkContainerConfig> getConfigClass() {
        return getClass();
    }

    /**
     * Null makes the container keep its current presenter or fall back to a plain
     * ContainerPresenter.
     */
    public Class<? extends DelegatingPresenter> getPresenterClass() {
        return null;
    }

    public abstract void reset();

    public abstract void onContainerApplied();
}
