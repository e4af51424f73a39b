package com.brilano.book.ui.reader.widget;

import android.graphics.drawable.Drawable;

/**
 * One entry of the selection's quick action menu: its title, optional icon and action id. A sticky
 * item keeps the menu open after a click.
 */
public class ActionItem {

    private String title;
    private Drawable icon;
    private int actionId;
    private boolean sticky;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Drawable getIcon() {
        return icon;
    }

    public int getActionId() {
        return actionId;
    }

    public void setActionId(int actionId) {
        this.actionId = actionId;
    }

    public boolean isSticky() {
        return sticky;
    }
}
