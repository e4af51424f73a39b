/*
 * Shows a navigation row with a title, an optional subtitle and an optional description. bindData
 * adds one observer per field of NaviSettingData, so the title, subtitle, description text, both
 * colors and the stored command Uri follow the data. Each observer gets the current value at once
 * if it is non-null, and again when it later changes from a non-null value.
 */
package com.brilano.book.env.widget;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.read.base.R;
import com.brilano.book.env.Data;
import com.brilano.book.env.NaviSettingData;

public class NaviSettingItemView extends SettingItemView<NaviSettingData> {

    private TextView descView;

    private Uri commandUri;

    public NaviSettingItemView(Context context) {
        super(context);
        // createContentView has already run inside super and does not touch commandUri, so
        // clearing it here discards nothing.
        commandUri = null;
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        // With a non-null root the inflater attaches the layout and returns this view, so the
        // click listener covers the whole row.
        View v = inflater.inflate(R.layout.activity_setting_arrow_item, this);
        titleView = v.findViewById(R.id.tv_setting_title);
        subTitleView = v.findViewById(R.id.tv_setting_subtitle);
        descView = v.findViewById(R.id.tv_setting_desc);

        v.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The command is read but not acted on
                Uri cmd = commandUri;
            }
        });
        return v;
    }

    @Override
    void bindData(NaviSettingData data) {
        data.getTitle().addObserver(new Data.BindData() {
            @Override
            public void get(@Nullable Object o) {
                setTitleText((CharSequence) o);
            }

            public void setTitleText(@Nullable CharSequence value) {
                titleView.setText(value);
            }
        });
        data.getSubTitle().addObserver(new Data.BindData() {
            @Override
            public void get(@Nullable Object o) {
                setSubTitleText((CharSequence) o);
            }

            public void setSubTitleText(@Nullable CharSequence value) {
                // A null subtitle or description sets its view to GONE, so a row without one takes
                // no space for it.
                if (value != null) {
                    subTitleView.setVisibility(VISIBLE);
                    subTitleView.setText(value);
                } else {
                    subTitleView.setVisibility(GONE);
                }
            }
        });
        data.getNaviDescText().addObserver(new Data.BindData() {
            @Override
            public void get(@Nullable Object o) {
                setDescText((CharSequence) o);
            }

            public void setDescText(@Nullable CharSequence value) {
                if (value != null) {
                    descView.setVisibility(VISIBLE);
                    descView.setText(value);
                } else {
                    descView.setVisibility(GONE);
                }
            }
        });
        // Unlike the other observers, this one touches no view; it only copies the Uri into the
        // field the click handler reads.
        data.getNaviCommand().addObserver(new Data.BindData() {
            @Override
            public void get(@Nullable Object o) {
                setCommandUri((Uri) o);
            }

            public void setCommandUri(@Nullable Uri value) {
                // Kept only in this field, which the row's click handler reads.
                commandUri = value;
            }
        });
        data.getNaviDescColor().addObserver(new Data.BindData() {
            @Override
            public void get(@Nullable Object o) {
                setDescColor((Integer) o);
            }

            public void setDescColor(@Nullable Integer value) {
                // A null color leaves the current text color as it is, so clearing a color keeps
                // the last one shown.
                if (value != null) {
                descView.setTextColor(value);
                }
            }
        });
        data.getTitleColor().addObserver(new Data.BindData() {
            @Override
            public void get(@Nullable Object o) {
                setTitleColor((Integer) o);
            }

            public void setTitleColor(@Nullable Integer value) {
                // Same rule for the title: a null color keeps the current title color.
                if (value != null) {
                titleView.setTextColor(value);
                }
            }
        });
    }
}
