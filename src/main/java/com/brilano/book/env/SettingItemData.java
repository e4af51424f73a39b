/*
 * Base data for a setting row: an id plus an observable title and subtitle, with toString listing
 * all three so subclasses can prepend them to their own fields.
 */
package com.brilano.book.env;

import android.support.annotation.Nullable;

/**
 * The data model for {@link com.brilano.book.env.widget.SettingItemView}.
 *
 */

public abstract class SettingItemData {
    /**
     * A plain field, not a Data, so views are not told when it changes.
     */
    private String id;
    private Data<CharSequence> title = new Data<>();
    private Data<CharSequence> subTitle = new Data<>();

    public Data<CharSequence> getTitle() {
        return title;
    }

    @Nullable
    public Data<CharSequence> getSubTitle() {
        return subTitle;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }


    @Override
    public String toString() {
        return "title=" + title +
                ", subTitle=" + subTitle + ", " +
                "id=" + id + ", ";
    }
}
