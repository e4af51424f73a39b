/*
 * Default FabState that hands each command straight to FabManager: entering shows the windows, and
 * reset, lock and unlock call the matching manager methods. hideButtons and hideButtonsNow do the
 * same thing.
 */
package com.duowan.qa.ybug.service;

import android.app.Service;

public class FabDefaultState extends FabState {

    public FabDefaultState(FabManager manager, Service service) {
        super(manager, service);
    }

    @Override
    public void enterState(FabState fromState) {
        manager.show();
    }

    @Override
    public void hideButtons() {
        manager.hideButtons();
    }

    /**
     * Recreates the windows first if a pending overlay permission request left them unbuilt, then
     * shows the button.
     */
    @Override
    public void resumeButtons() {
        manager.restoreIfHidden();
        manager.showButtons();
    }

    @Override
    public void hideButtonsNow() {
        manager.hideButtons();
    }

    @Override
    public void reset() {
        manager.reset();
    }

    @Override
    public void lock() {
        manager.lock();
    }

    @Override
    public void unlock() {
        manager.unlock();
    }

    @Override
    public FabState asFabState() {
        return this;
    }
}
