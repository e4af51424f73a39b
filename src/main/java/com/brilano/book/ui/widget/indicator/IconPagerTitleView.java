/*
 * Tab title that shows an icon above its text and swaps it between a normal and a selected version
 * as the tab is selected and deselected. When both are set, a drawable wins over a resource id.
 * The selected flag stops repeated selection calls from resetting the icon.
 */
package com.brilano.book.ui.widget.indicator;

import android.content.Context;
import android.graphics.drawable.Drawable;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class IconPagerTitleView extends SimplePagerTitleView {

    private int normalIconRes = 0;
    private int selectedIconRes = 0;
    private Drawable normalIcon = null;
    private Drawable selectedIcon = null;

    /**
     * Starts false, so the first onDeselected leaves the icon set by setNormalIcon or
     * setNormalIconDrawable as it is.
     */
    private boolean selected = false;

    public IconPagerTitleView(Context context) {
        super(context);
    }


    public void setNormalIcon(int res) {
        normalIconRes = res;
        // Applied at once, whatever the selection state; a res of 0 shows no top icon.
        setCompoundDrawablesWithIntrinsicBounds(0, normalIconRes, 0, 0);
    }

    public void setNormalIconDrawable(Drawable normalIcon) {
        this.normalIcon = normalIcon;
        setCompoundDrawablesWithIntrinsicBounds(null, this.normalIcon, null, null);
    }

    public void setSelectedIcon(int res) {
        // Only stored; it appears on the next change into the selected state.
        selectedIconRes = res;
    }

    public void setSelectedIconDrawable(Drawable selectedIcon) {
        this.selectedIcon = selectedIcon;
    }

    @Override
    public void onSelected(int index, int totalCount) {
        super.onSelected(index, totalCount);
        if (!selected) {
            selected = true;
            if (selectedIcon != null) {
                setCompoundDrawablesWithIntrinsicBounds(null, selectedIcon, null, null);
            } else {
                setCompoundDrawablesWithIntrinsicBounds(0, selectedIconRes, 0, 0);
            }
        }
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        super.onDeselected(index, totalCount);
        if (selected) {
            selected = false;
            if (normalIcon != null) {
                setCompoundDrawablesWithIntrinsicBounds(null, normalIcon, null, null);
            } else {
                setCompoundDrawablesWithIntrinsicBounds(0, normalIconRes, 0, 0);
            }
        }
    }

    /**
     * 按当前选中状态更新drawable icon
     */
    public void updateIcon() {
        // Reapplies only drawables, which helps after a drawable has been replaced; icons from
        // resource ids are left as they are.
        if (selected) {
            if (selectedIcon != null) {
                setCompoundDrawablesWithIntrinsicBounds(null, selectedIcon, null, null);
            }
        } else {
            if (normalIcon != null) {
                setCompoundDrawablesWithIntrinsicBounds(null, normalIcon, null, null);
            }
        }

    }
}
