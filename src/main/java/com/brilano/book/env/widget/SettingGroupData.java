package com.brilano.book.env.widget;

import com.brilano.book.env.item.SettingItemBinder;

import java.util.List;

/**
 * The data model for {@link com.brilano.book.env.SettingItemGroup}: an optional top text, an
 * optional bottom text and the binders of the group's rows.
 */
public class SettingGroupData {
    private final String topText;
    private final String bottomText;
    private final List<SettingItemBinder> items;

    public SettingGroupData(String topText, String bottomText, List<SettingItemBinder> items) {
        this.topText = topText;
        this.bottomText = bottomText;
        this.items = items;
    }

    public String getTopText() {
        return topText;
    }

    public String getBottomText() {
        return bottomText;
    }

    public List<SettingItemBinder> getItems() {
        return items;
    }
}
