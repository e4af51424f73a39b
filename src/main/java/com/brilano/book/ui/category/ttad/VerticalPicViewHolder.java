/*
 * Holder for the vertical-image layout, built by createHolder for image mode 16. Unlike the other
 * image holders, it also looks up the source text and the creative, stop and remove buttons, so
 * every base field is assigned from its layout.
 */
package com.brilano.book.ui.category.ttad;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilano.book.R;

/**
 * @file VerticalPicViewHolder.java
 * @brief 穿山甲竖图广告ViewHolder
 */
public class VerticalPicViewHolder extends AdViewHolder {

    public ImageView coverImage;

    public VerticalPicViewHolder(View itemView) {
        super(itemView);
        titleText = (TextView) itemView.findViewById(R.id.tv_listitem_ad_title);
        sourceText = (TextView) itemView.findViewById(R.id.tv_listitem_ad_source);
        descText = (TextView) itemView.findViewById(R.id.tv_listitem_ad_desc);
        coverImage = (ImageView) itemView.findViewById(R.id.iv_listitem_image);
        icon = (ImageView) itemView.findViewById(R.id.iv_listitem_icon);
        creativeButton = (Button) itemView.findViewById(R.id.btn_listitem_creative);
        stopButton = (Button) itemView.findViewById(R.id.btn_listitem_stop);
        removeButton = (Button) itemView.findViewById(R.id.btn_listitem_remove);
    }
}
