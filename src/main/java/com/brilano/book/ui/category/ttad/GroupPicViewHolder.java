/*
 * Holder for the three-image ad layout. It looks up the title, the icon and three image slots,
 * which bindGroupPic fills in order from the ad's first three images. The description, source and
 * button fields stay null.
 */
package com.brilano.book.ui.category.ttad;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilano.book.R;

/**
 * @file GroupPicViewHolder.java
 * @brief 穿山甲3图广告ViewHolder
 */
public class GroupPicViewHolder extends AdViewHolder {

    public ImageView firstImage;
    public ImageView secondImage;
    public ImageView thirdImage;

    public GroupPicViewHolder(View itemView) {
        super(itemView);
        titleText = (TextView) itemView.findViewById(R.id.tv_listitem_ad_title);
        firstImage = (ImageView) itemView.findViewById(R.id.iv_listitem_image1);
        secondImage = (ImageView) itemView.findViewById(R.id.iv_listitem_image2);
        thirdImage = (ImageView) itemView.findViewById(R.id.iv_listitem_image3);
        icon = (ImageView) itemView.findViewById(R.id.iv_listitem_icon);
    }
}
