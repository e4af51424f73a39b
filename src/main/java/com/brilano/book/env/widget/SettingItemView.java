/*
 * Base row view for the settings screen. Construction fills the row through createContentView, and
 * setData stores a data object and hands it to bindData, where subclasses attach observers to its
 * Data fields.
 */
package com.brilano.book.env.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilano.book.env.ISettingListItem;
import com.brilano.book.env.SettingItemData;

public abstract class SettingItemView<DATA extends SettingItemData> extends LinearLayout implements ISettingListItem<DATA> {

    protected DATA data;
    protected TextView titleView;
    protected TextView subTitleView;

    public SettingItemView(Context context) {
        super(context);
        initView();
    }

    public SettingItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SettingItemView(Context context, @Nullable AttributeSet attrs,
                           int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setFocusable(true);
        // This runs during construction, before subclass constructors and field initializers, so
        // createContentView may only rely on the context and superclass fields.
        createContentView(LayoutInflater.from(getContext()));
    }

    protected abstract View createContentView(LayoutInflater inflater);

    abstract void bindData(DATA data);

    @Override
    public void setData(DATA data) {
        this.data = data;
        // Each call adds new observers to the given data, and Data keeps them for good, so binding
        // the same data twice updates this view twice per change.
        bindData(this.data);
    }

    @Override
    public DATA getData() {
        return data;
    }
}
