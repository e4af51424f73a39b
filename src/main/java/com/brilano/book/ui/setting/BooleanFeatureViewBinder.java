/*
 * Binds FeatureSettingData items in a MultiTypeAdapter list to BooleanSettingItemView rows. Each
 * bind pushes the item's boolean data into the row and rewires the row's switch callback, so a
 * change is forwarded, together with that data, to the single listener set through
 * setOnCheckedChangeListener.
 */
package com.brilano.book.ui.setting;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.brilano.book.env.BooleanSettingData;
import com.brilano.book.env.FeatureSettingData;
import com.brilano.book.env.widget.BooleanSettingItemView;
import com.brilano.book.env.widget.SwitchButton;
import com.brilano.book.ui.widget.viewholder.CommonViewHolder;
import com.brilano.book.ui.widget.viewholder.ViewHolderHelper;

import me.drakeet.multitype.ItemViewBinder;

public class BooleanFeatureViewBinder extends ItemViewBinder<FeatureSettingData, CommonViewHolder> {
    private final Context context;
    private BooleanFeatureViewOnCheckedChange checkedChangeListener;


    public BooleanFeatureViewBinder(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    protected CommonViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Every holder wraps a fresh BooleanSettingItemView built with the binder's own context.
        var holder = ViewHolderHelper.get(inflater.getContext(), new BooleanSettingItemView(context));
        return new CommonViewHolder(holder);
    }

    @Override
    protected void onBindViewHolder(@NonNull CommonViewHolder holder, @NonNull FeatureSettingData item) {
        // Only boolean-typed items are bound; other items leave the recycled row showing whatever
        // it held before.
        if (item.isBooleanType()) {
            var settingItem = (BooleanSettingItemView) holder.itemView;
            var data = item.getBooleanData();
            settingItem.setData(data);
            // The callback is replaced on every bind so a recycled row reports changes for its
            // current data rather than for an earlier item.
            settingItem.setSettingItemViewOnCheckedChange((buttonView, isChecked, fromUser) -> {
                dispatchCheckedChange(data, buttonView, isChecked, fromUser);
            });
            // Called after the data and the callback are in place.
            item.onBound();
        }
    }

    /**
     * Changes are dropped silently until a listener has been set.
     */
    private void dispatchCheckedChange(BooleanSettingData data, SwitchButton buttonView, boolean isChecked, boolean fromUser) {
        if (checkedChangeListener != null) {
            checkedChangeListener.onCheckedChanged(data, buttonView, isChecked, fromUser);
        }
    }

    public void setOnCheckedChangeListener(BooleanFeatureViewOnCheckedChange listener) {
        this.checkedChangeListener = listener;
    }

    public interface BooleanFeatureViewOnCheckedChange {
        void onCheckedChanged(BooleanSettingData data, SwitchButton buttonView, boolean isChecked, boolean fromUser);
    }
}
