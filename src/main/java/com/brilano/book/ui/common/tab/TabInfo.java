/*
 * Plain holder for a tab's id, name and the resource ids of its unselected and selected icons.
 */
package com.brilano.book.ui.common.tab;

import com.brilano.book.ui.utils.DontProguardClass;

/**
 * Tab信息
 *
 */

@DontProguardClass
public class TabInfo {

    /**
     * Tab ID
     */
    public int tabId;

    /**
     * Tab图标：未选中时状态
     */
    public int tabIconDefRes;

    /**
     * Tab图标：选中时状态
     */
    public int tabIconSelectedRes;

    /**
     * Tab名称
     */
    public String tabName;

    public TabInfo() {
        // do nothing
    }

    public TabInfo(int tabId, String tabName) {
        this.tabId = tabId;
        this.tabName = tabName;
    }

    /**
     * The tab id defaults to 0 with this constructor.
     */
    public TabInfo(int tabIconDefRes, int tabIconSelectedRes, String tabName) {
        this(0, tabIconDefRes, tabIconSelectedRes, tabName);
    }

    public TabInfo(int tabId, int tabIconDefRes, int tabIconSelectedRes, String tabName) {
        this.tabId = tabId;
        this.tabIconDefRes = tabIconDefRes;
        this.tabIconSelectedRes = tabIconSelectedRes;
        this.tabName = tabName;
    }

    @Override
    public String toString() {
        // Only the id and name are printed; the icon resource ids are left out.
        return "TabInfo{" +
                "tabId=" + tabId +
                ", tabName='" + tabName + '\'' +
                '}';
    }

}
