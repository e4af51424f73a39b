/*
 * Shows a boolean setting as a row with a title, an optional subtitle and a switch. Tapping the
 * row toggles the switch. A switch change is passed to an optional outside listener and then
 * written into the bound data's check value, while observers added in bindData keep the switch,
 * title and subtitle in step with that data.
 */
package com.brilano.book.env.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;

import com.read.base.R;
import com.brilano.book.env.BooleanSettingData;
import com.brilano.book.env.Data;

import tv.athena.klog.api.KLog;

public class BooleanSettingItemView extends SettingItemView<BooleanSettingData> {
    private SwitchButton switchButton;

    private BooleanSettingItemViewOnCheckedChange checkedChangeListener;

    public BooleanSettingItemView(Context context) {
        super(context);
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        // This runs inside the superclass constructor, so any field assigned here must have no
        // initializer, or the initializer would overwrite it afterwards. With attachToRoot true
        // the inflater returns this view, so v is the whole row.
        View v = inflater.inflate(R.layout.activity_setting_toggle_item, this, true);
        switchButton = v.findViewById(R.id.mobpush_switch);
        titleView = v.findViewById(R.id.setting_item_title);
        subTitleView = v.findViewById(R.id.setting_item_subtitle);

        v.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                switchButton.toggle();
            }
        });

        switchButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton buttonView, boolean isChecked, boolean fromUser) {
                KLog.info("BooleanSettingItemView", "[onCheckedChanged] isChecked=" + isChecked);
                if (checkedChangeListener != null) {
                    checkedChangeListener.onCheckedChanged(buttonView, isChecked, fromUser);
                }
                // data is null until setData runs, so the view must be bound first. A value that
                // differs from the old non-null one reaches every check observer, for example the
                // one from createBooleanData that stores it through the feature wrapper.
                data.getCheck().setValue(isChecked);
            }
        });
        return v;
    }

    @Override
    void bindData(BooleanSettingData data) {
        data.getCheck().addObserver(new Data.BindData() {
            @Override
            public void get(@Nullable Object o) {
                updateSwitch((Boolean) o);
            }

            public void updateSwitch(@Nullable Boolean value) {
                // A null check value shows as unchecked.
                boolean v = value != null && value.booleanValue();
                switchButton.setChecked(v);
            }
        });
        data.getTitle().addObserver(new Data.BindData() {
            @Override
            public void get(@Nullable Object o) {
                setTitle((CharSequence) o);
            }

            public void setTitle(@Nullable CharSequence value) {
                titleView.setText(value);
            }
        });
        data.getSubTitle().addObserver(new Data.BindData() {
            @Override
            public void get(@Nullable Object o) {
                setSubTitle((CharSequence) o);
            }

            public void setSubTitle(@Nullable CharSequence value) {
                // Data only calls observers with null when a non-null subtitle is cleared; a
                // subtitle that is null at bind time leaves the layout's own visibility.
                if (value == null) {
                    subTitleView.setVisibility(View.GONE);
                } else {
                    subTitleView.setVisibility(View.VISIBLE);
                    subTitleView.setText(value);
                }
            }
        });
    }

    public void setSwitch(boolean isChecked) {
        switchButton.setChecked(isChecked);
    }

    public void setSettingItemViewOnCheckedChange(BooleanSettingItemViewOnCheckedChange initSettingItemViewOnCheckedChange) {
        checkedChangeListener = initSettingItemViewOnCheckedChange;
    }

    public interface BooleanSettingItemViewOnCheckedChange {
        void onCheckedChanged(SwitchButton buttonView, boolean isChecked, boolean fromUser);
    }
}
