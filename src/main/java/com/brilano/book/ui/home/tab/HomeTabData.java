package com.brilano.book.ui.home.tab;

import com.brilano.book.ui.common.tab.TabInfo;

/**
 * The home screen's current tab configuration held by {@link HomeTabViewModel}: the top and the
 * bottom tab.
 */
public class HomeTabData {
    private TabInfo topTabInfo;
    private TabInfo bottomTabInfo;

    public void setTopTabInfo(TabInfo topTabInfo) {
        this.topTabInfo = topTabInfo;
    }

    public void setBottomTabInfo(TabInfo bottomTabInfo) {
        this.bottomTabInfo = bottomTabInfo;
    }
}
