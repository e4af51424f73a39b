/*
 * Holder for the large-image layout, finding title, description, cover and icon. bindLargePicInfo
 * registers these as creative views, and bindLargePic loads the ad's first image into the cover.
 */
package com.brilano.book.ui.category.ttad;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilano.book.R;

/**
 * @file LargePicViewHolder.java
 * @brief 穿山甲大图广告ViewHolder
 */
public class LargePicViewHolder extends AdViewHolder {

    public ImageView coverImage;

    public LargePicViewHolder(View itemView) {
        super(itemView);
        titleText = (TextView) itemView.findViewById(R.id.tv_listitem_ad_title);
        descText = (TextView) itemView.findViewById(R.id.tv_listitem_ad_desc);
        coverImage = (ImageView) itemView.findViewById(R.id.iv_listitem_image);
        icon = (ImageView) itemView.findViewById(R.id.iv_listitem_icon);
    }
}
