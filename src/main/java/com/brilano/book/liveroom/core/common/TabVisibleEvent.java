package com.brilano.book.liveroom.core.common;

/**
 * The home tab that has just been selected (HomeTabViewModel.visibleChanges).
 */
public class TabVisibleEvent {

    public final TabInfo tabInfo;

    public TabVisibleEvent(TabInfo tabInfo) {
        this.tabInfo = tabInfo;
    }
}
