/*
 * Fixed set of four home tabs, each carrying an id, a display name and drawable resource ids for
 * its unselected and selected states. The ids run 0 to 3 in declaration order, so for these
 * constants getTabId equals ordinal(). Adding or reordering constants can break that equality.
 */
package com.brilano.book.ui.home.tab;

import com.brilano.book.R;

/**
 * 首页Tab Id和名称等的枚举
 *
 */

public enum HomeTabId {
    BOOKSTORE(0, "书城", R.drawable.icon_home_tab_home_normal, R.drawable.icon_home_tab_home_selected),     // 书城
    BOOKRACK(1, "书架", R.drawable.icon_home_tab_book_normal, R.drawable.icon_home_tab_book_selected),       // 书架
    CATEGORY(2, "分类", R.drawable.icon_home_tab_fenlei_normal, R.drawable.icon_home_tab_fenlei_selected),       // 分类
    PERSONAL(3, "我的", R.drawable.icon_home_tab_profile_normal, R.drawable.icon_home_tab_profile_selected);       // 个人中心

    private int tabId;
    private String tabName;
    /**
     * 未选中时图标
     */
    private int iconNormal;
    /**
     * 选中时图标
     */
    private int iconSelected;

    /**
     * Enum constructors are called only for the constants declared above, so these values never
     * change at run time.
     */
    HomeTabId(int tabId, String tabName, int iconNormal, int iconSelected) {
        this.tabId = tabId;
        this.tabName = tabName;
        this.iconNormal = iconNormal;
        this.iconSelected = iconSelected;
    }

    public int getTabId() {
        return tabId;
    }

    public String getTabName() {
        return tabName;
    }

    public int getIconNormal() {
        return iconNormal;
    }

    public int getIconSelected() {
        return iconSelected;
    }

}
