/*
 * Shared base for the ad list-item holders. It declares every widget field that TTFeedAdLoader's
 * binding code reads. Each subclass constructor looks up only the widgets its own layout provides,
 * so the other fields stay null.
 */
package com.brilano.book.ui.category.ttad;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * @file AdViewHolder.java
 * @brief 广告 ViewHolder 基类
 */
public class AdViewHolder extends RecyclerView.ViewHolder {

    public TextView titleText;
    public TextView sourceText;
    public TextView descText;
    public ImageView icon;
    public Button creativeButton;
    public Button stopButton;
    public Button removeButton;

    public AdViewHolder(View itemView) {
        super(itemView);
    }
}
