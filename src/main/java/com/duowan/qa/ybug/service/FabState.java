/*
 * Base for the floating button's states. Each shares one FabManager and Service and carries an int
 * code set through setState; subclasses turn enter, hide, resume, lock, unlock and reset commands
 * into FabManager calls.
 */
package com.duowan.qa.ybug.service;

import android.app.Service;

public abstract class FabState {

    protected FabManager manager;
    protected Service service;
    protected int state;

    public FabState(FabManager manager, Service service) {
        this.manager = manager;
        this.service = service;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }

    public abstract void enterState(FabState fromState);

    public abstract void hideButtons();

    public abstract void lock();

    public abstract void unlock();

    public abstract void resumeButtons();

    public abstract void hideButtonsNow();

    public abstract void reset();

    public abstract FabState asFabState();
}
