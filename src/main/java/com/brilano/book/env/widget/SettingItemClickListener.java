package com.brilano.book.env.widget;

/**
 * Listener for clicks on a setting item.
 *
 */
public interface SettingItemClickListener {
    /**
     * Called with the id of the item that was clicked.
     */
    void onItemClick(String itemId);
}
