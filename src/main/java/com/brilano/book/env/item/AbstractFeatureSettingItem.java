package com.brilano.book.env.item;

import android.content.Context;
import android.support.annotation.Nullable;

import com.duowan.mobile.main.feature.Feature;
import com.duowan.mobile.main.feature.wrapper.FeatureWrapper;
import com.brilano.book.env.BooleanSettingData;
import com.brilano.book.env.Data;
import com.brilano.book.env.SettingItemData;
import com.brilano.book.env.widget.BooleanSettingItemView;
import com.brilano.book.env.widget.SettingItemView;

import org.jetbrains.annotations.NotNull;

/**
 * Setting item whose boolean value is stored through a feature wrapper.
 *
 * @param <T>the content type of the featureWrapper
 */
public abstract class AbstractFeatureSettingItem<T extends Feature> extends SettingItemBinder {

    /**
     * Assigned by populate; while it is null, check changes still call onValueChanged but store
     * nothing.
     */
    protected FeatureWrapper<T, Boolean> wrapper;

    @Override
    public SettingItemView createView(Context context) {
        return createBooleanView(context);
    }

    @Override
    public SettingItemData createData() {
        return createBooleanData();
    }

    /**
     * Creates the view for a boolean value.
     *
     * @param context the context to inflate views with
     * @return View that could represent a boolean value
     */
    public BooleanSettingItemView createBooleanView(Context context) {
        return new BooleanSettingItemView(context);
    }

    public BooleanSettingData createBooleanData() {
        BooleanSettingData data = new BooleanSettingData();
        // populate runs before the observer is added, and any call made while the observer is being
        // added is ignored, so the values it sets are not sent back to storage.
        populate(data);
        final boolean[] adding = {true};
        // Check changes the holder reports are stored through the wrapper, then onValueChanged is
        // called.
        data.getCheck().addObserver(new Data.BindData() {
            @Override
            public void get(@Nullable Object o) {
                if (adding[0]) {
                    return;
                }
                storeValue((Boolean) o);
            }

            public void storeValue(@Nullable Boolean value) {
                if (wrapper != null) {
                    wrapper.store(value);
                }
                onValueChanged();
            }
        });
        adding[0] = false;
        return data;
    }

    protected abstract void populate(@NotNull BooleanSettingData data);

    protected void onValueChanged() {
    }
}
