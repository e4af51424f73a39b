/* Stand-in for the maker's kinds settings library (not served): a module's title row. */
package com.duowan.kindsActivity.model;

public class TitleItem {
    private final String title;
    private final int viewType;

    public TitleItem(String title, int viewType) {
        this.title = title;
        this.viewType = viewType;
    }

    public String getTitle() {
        return title;
    }

    public int getViewType() {
        return viewType;
    }
}
