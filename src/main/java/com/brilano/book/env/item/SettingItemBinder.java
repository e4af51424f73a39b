package com.brilano.book.env.item;

import android.content.Context;

import com.brilano.book.env.SettingItemData;
import com.brilano.book.env.widget.SettingItemView;

/**
 * Convenient class to inflate {@link SettingItemData} to {@link SettingItemView}
 *
 * @param <DATA>The settings module data that this item binds to
 */
public abstract class SettingItemBinder<DATA extends SettingItemData, VIEW extends SettingItemView> {

    protected DATA boundData;

    /**
     * Creates the view and binds newly created data to it.
     *
     * @param context the context to create the view with
     * @return the view bound to this item
     */
    public final VIEW inflateItem(Context context) {
        VIEW view = createView(context);
        // A new data object is made on each inflation and replaces boundData, so only the latest
        // view's data is kept.
        boundData = createData();
        view.setData(boundData);
        return view;
    }

    abstract VIEW createView(Context context);

    public abstract DATA createData();

    public void onAttached() {
        // Implement to listen onAttach event
    }

    public void onDetached() {
        // Implement this to listen detach event
    }

    /**
     * Returning false keeps the group from inflating this item or calling its onAttached.
     */
    public boolean shouldShow() {
        return true;
    }
}
