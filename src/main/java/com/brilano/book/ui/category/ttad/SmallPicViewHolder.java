/*
 * Holder for the small-image layout. Besides title, description, cover and icon, it finds the
 * description container, which bindSmallPicInfo registers as a creative view in place of the item
 * root. The source and button fields stay null.
 */
package com.brilano.book.ui.category.ttad;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilano.book.R;

/**
 * @file SmallPicViewHolder.java
 * @brief 穿山甲小图广告ViewHolder
 */
public class SmallPicViewHolder extends AdViewHolder {

    public LinearLayout descLayout;
    public ImageView coverImage;

    public SmallPicViewHolder(View itemView) {
        super(itemView);
        descLayout = (LinearLayout) itemView.findViewById(R.id.layout_desc);
        titleText = (TextView) itemView.findViewById(R.id.tv_listitem_ad_title);
        descText = (TextView) itemView.findViewById(R.id.tv_listitem_ad_desc);
        coverImage = (ImageView) itemView.findViewById(R.id.iv_listitem_image);
        icon = (ImageView) itemView.findViewById(R.id.iv_listitem_icon);
    }
}
