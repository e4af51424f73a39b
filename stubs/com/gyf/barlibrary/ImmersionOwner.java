/*
 * Replacement for ImmersionBar's ImmersionOwner (com.gyf.barlibrary, not served): the callbacks an
 * ImmersionProxy gives the fragment it serves.
 */
package com.gyf.barlibrary;

public interface ImmersionOwner {

    void onLazyBeforeView();

    void onLazyAfterView();

    void onVisible();

    void onInvisible();

    void initImmersionBar();

    boolean immersionBarEnabled();
}
