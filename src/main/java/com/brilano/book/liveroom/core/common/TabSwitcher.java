/*
 * Holds the previous and the selected tab of one switch; the fields can be set but, in this class,
 * are read back only through toString.
 */
package com.brilano.book.liveroom.core.common;

public class TabSwitcher {
    private TabInfo preTabInfo;
    private TabInfo selectedTabInfo;

    public void setPreTabInfo(TabInfo preTabInfo) {
        this.preTabInfo = preTabInfo;
    }

    public void setSelectedTabInfo(TabInfo selectedTabInfo) {
        this.selectedTabInfo = selectedTabInfo;
    }

    @Override
    public String toString() {
        return "TabSwitcher{" +
                "preTabInfo=" + preTabInfo +
                ", selectedTabInfo=" + selectedTabInfo +
                '}';
    }
}
