/*
 * Lays out one group of setting rows between optional top and bottom captions. setData shows or
 * hides each caption, clears earlier rows, and asks each binder whose shouldShow is true to
 * inflate its row; it then appends the row and calls onAttached. Binders of the previous group get
 * onDetached when non-null data replaces it, and binders of the current group get it when the view
 * leaves the window.
 */
package com.brilano.book.env;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.read.base.R;
import com.brilano.book.env.item.SettingItemBinder;
import com.brilano.book.env.widget.SettingGroupData;
import com.brilano.book.env.widget.SettingItemView;
import com.brilano.book.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import tv.athena.klog.api.KLog;

public class SettingItemGroup extends LinearLayout implements ISettingListItem<SettingGroupData> {

    private SettingGroupData data;
    private List<ISettingListItem> items;
    private TextView titleView;
    private LinearLayout contentLayout;
    private TextView bottomTextView;

    public SettingItemGroup(Context context) {
        super(context);
        initItems();
    }

    public SettingItemGroup(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initItems();
    }

    public SettingItemGroup(Context context, @Nullable AttributeSet attrs,
                            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initItems();
    }

    private void initItems() {
        items = new ArrayList<>();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The three child views are found only here, so the group must come from a layout with
        // these ids and be inflated before setData is called.
        bottomTextView = findViewById(R.id.setting_group_bottom_text);
        titleView = findViewById(R.id.setting_group_top_text);
        contentLayout = findViewById(R.id.setting_group_content);
        KLog.info("SettingItemGroup", "onFinishInflate");
    }

    @Override
    protected void onDetachedFromWindow() {
        // Only the binders are told; the row views stay in the content layout.
        detachItems();
        super.onDetachedFromWindow();
    }

    @Override
    public void setData(SettingGroupData data) {
        KLog.info("SettingItemGroup", "setData");
        // With null, only the field is cleared: the old rows stay on screen and their binders get
        // no onDetached.
        if (data != null) {
            detachItems();
        }
        this.data = data;
        if (this.data != null) {
            final String topText = data.getTopText();
            if (StringUtils.isEmpty(topText)) {
                titleView.setVisibility(GONE);
            } else {
                titleView.setVisibility(VISIBLE);
                titleView.setText(topText);
            }

            if (StringUtils.isEmpty(data.getBottomText())) {
                bottomTextView.setVisibility(GONE);
            } else {
                bottomTextView.setVisibility(VISIBLE);
                bottomTextView.setText(data.getBottomText());
            }

            // Rows from an earlier call are removed before the new full set of rows is appended.
            contentLayout.removeAllViews();
            items.clear();
            final List<SettingItemBinder> itemDatas = data.getItems();
            for (int i = 0; i < itemDatas.size(); i++) {
                final SettingItemBinder itemData = itemDatas.get(i);
                addSettingItem(itemData, i);
            }
        }
    }

    private SettingItemView addSettingItem(SettingItemBinder itemData, int pos) {
        // A binder whose shouldShow is false gets no view, no onAttached and no entry in items;
        // with three binders and the middle one hidden, two rows appear.
        if (itemData.shouldShow()) {
            // inflateItem makes both the view and fresh data and binds them, so each setData call
            // gives every shown binder new data.
            final SettingItemView view = itemData.inflateItem(getContext());
            contentLayout.addView(view);
            itemData.onAttached();
            items.add(view);
            return view;
        }
        return null;
    }

    private void detachItems() {
        if (data != null) {
            final List<SettingItemBinder> itemDatas = data.getItems();
            for (SettingItemBinder itemData : itemDatas) {
                itemData.onDetached();
            }
        }
    }

    @Override
    public SettingGroupData getData() {
        return data;
    }
}
