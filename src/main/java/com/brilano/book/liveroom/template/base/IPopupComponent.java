/*
 * Declares a dialog-style component that a root shows through a FragmentManager, optionally with
 * arguments and a tag, and can hide, query for visibility and link back to that root.
 */
package com.brilano.book.liveroom.template.base;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import tv.athena.annotation.ProguardKeepClass;

/**
 * @description PopupComponent是一个DialogFragment
 */

@ProguardKeepClass
public interface IPopupComponent {

    /**
     * 展示一个PopupComponent
     *
     * @param fragmentManager
     */
    void show(FragmentManager fragmentManager, Bundle arguments);

    void show(FragmentManager manager, Bundle arguments, String tag);

    void hide();

    /**
     * 是否正在显示
     */
    boolean isShowing();

    IComponentRoot getRoot();

    void setTemplate(IComponentRoot template);
}
