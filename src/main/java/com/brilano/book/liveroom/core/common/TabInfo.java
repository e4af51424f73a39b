/*
 * Describes one home tab: id, display order, name, local icon resources, remote icon URLs and a
 * page path. The shorter constructors chain into the six-argument one, filling omitted values with
 * 0 or an empty path; the icon URLs are only set directly on the fields. A nested comparator
 * orders tabs by display index.
 */
package com.brilano.book.liveroom.core.common;

import com.brilano.book.ui.utils.DontProguardClass;

import java.util.Comparator;

@DontProguardClass
public class TabInfo {

    public int tabId;
    public int tabShowIndex;
    public String tabName;
    public int tabIconDefRes;
    public int tabIconSelectedRes;
    public String tabIconDefaultImg;
    public String tabIconSelectedImg;
    public String tabPagePath;

    /**
     * Leaves every int 0 and every string null.
     */
    public TabInfo() {

    }

    public TabInfo(int tabId, String tabName) {
        this.tabId = tabId;
        this.tabName = tabName;
    }

    /**
     * Delegates with tabId 0.
     */
    public TabInfo(int tabIconDefRes, int tabIconSelectedRes, String tabName) {
        this(0, tabIconDefRes, tabIconSelectedRes, tabName);
    }

    public TabInfo(int tabId, int tabIconDefRes, int tabIconSelectedRes, String tabName) {
        // Delegates with tabShowIndex 0.
        this(tabId, 0, tabIconDefRes, tabIconSelectedRes, tabName);
    }

    public TabInfo(int tabId, int tabShowIndex, int tabIconDefRes, int tabIconSelectedRes, String tabName) {
        // Delegates with an empty page path instead of null.
        this(tabId, tabShowIndex, tabIconDefRes, tabIconSelectedRes, tabName, "");
    }

    public TabInfo(int tabId, int tabShowIndex, int tabIconDefRes,
                   int tabIconSelectedRes, String tabName, String tabPagePath) {
        this.tabId = tabId;
        this.tabShowIndex = tabShowIndex;
        this.tabIconDefRes = tabIconDefRes;
        this.tabIconSelectedRes = tabIconSelectedRes;
        this.tabName = tabName;
        this.tabPagePath = tabPagePath;
    }

    /**
     * A raw Comparator; non-TabInfo arguments throw ClassCastException on the cast.
     */
    public static class TabShowIndexComparator implements Comparator {

        @Override
        public int compare(Object object1, Object object2) {
            return compareShowIndex((TabInfo) object1, (TabInfo) object2);
        }

        public int compareShowIndex(TabInfo o1, TabInfo o2) {
            // Sorts ascending by display index: indexes 1 and 3 give -2, so the tab with index 1
            // comes first.
            return o1.tabShowIndex - o2.tabShowIndex;
        }
    }

    @Override
    public String toString() {
        return "TabInfo{" +
                "tabId=" + tabId +
                ", tabShowIndex=" + tabShowIndex +
                ", tabName='" + tabName + '\'' +
                ", tabIconDefRes=" + tabIconDefRes +
                ", tabIconSelectedRes=" + tabIconSelectedRes +
                ", tabIconDefaultImg='" + tabIconDefaultImg + '\'' +
                ", tabIconSelectedImg='" + tabIconSelectedImg + '\'' +
                ", tabPagePath='" + tabPagePath + '\'' +
                '}';
    }
}
