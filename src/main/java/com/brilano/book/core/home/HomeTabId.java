/*
 * Defines the built-in home tabs, each with an id, a display position, a title, icons and a router
 * path. HomeRepository builds its default tab list from these constants and uses findPagePath to
 * give server tabs their page path.
 */
package com.brilano.book.core.home;

import com.brilano.book.R;

public enum HomeTabId {

    BOOKSTORE(0, 0, "书城", R.drawable.icon_home_tab_home_normal,
            R.drawable.icon_home_tab_home_selected, "/Home/BookStore"),
    BOOKRACK(1, 1, "书架", R.drawable.icon_home_tab_book_normal,
            R.drawable.icon_home_tab_book_selected, "/Home/BookRack"),
    CATEGORY(2, 2, "分类", R.drawable.icon_home_tab_fenlei_normal,
            R.drawable.icon_home_tab_fenlei_selected, "/Home/Category"),
    /**
     * VOICE and PERSONAL have swapped id and position (ids 4 and 3 show at positions 3 and 4), so
     * lookups must use tabId and ordering must use tabShowIndex.
     */
    VOICE(4, 3, "语音", R.drawable.icon_home_tab_voice_normal,
            R.drawable.icon_home_tab_voice_selected, "/Voice/Home"),
    PERSONAL(3, 4, "我的", R.drawable.icon_home_tab_profile_normal,
            R.drawable.icon_home_tab_profile_selected, "/Home/Personal");

    private int tabId;
    /**
     * Tab从左到右排序，0,1,2,3...
     */
    private int tabShowIndex;
    /**
     * Tab的标题
     */
    private String tabName;
    private int iconNormal;
    private int iconSelected;
    private String pagePath;

    HomeTabId(int tabId, int tabShowIndex, String tabName, int iconNormal, int iconSelected, String pagePath) {
        this.tabId = tabId;
        this.tabShowIndex = tabShowIndex;
        this.tabName = tabName;
        this.iconNormal = iconNormal;
        this.iconSelected = iconSelected;
        this.pagePath = pagePath;
    }

    /**
     * Scans the constants in order and returns the first match's path. An unknown id yields an
     * empty string, which makes getHomeTabInfosSync drop that tab.
     */
    public static String findPagePath(int tabId) {
        for (HomeTabId homeTabId : values()) {
            if (homeTabId.getTabId() == tabId) {
                return homeTabId.getPagePath();
            }
        }
        return "";
    }

    public int getTabId() {
        return tabId;
    }

    public int getTabShowIndex() {
        return tabShowIndex;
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

    public String getPagePath() {
        return pagePath;
    }

}
