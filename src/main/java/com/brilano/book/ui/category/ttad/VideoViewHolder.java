/*
 * Holder for the video ad layout, built for image mode 5 and bound by bindVideo through
 * bindCommon. That method writes the title, description, source, icon and all three buttons, so
 * each of them must exist in the layout. The SDK's video view is placed into videoContainer.
 */
package com.brilano.book.ui.category.ttad;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilano.book.R;

/**
 * @file VideoViewHolder.java
 * @brief 穿山甲视频广告ViewHolder
 */
public class VideoViewHolder extends AdViewHolder {

    public FrameLayout videoContainer;

    public VideoViewHolder(View itemView) {
        super(itemView);
        titleText = (TextView) itemView.findViewById(R.id.tv_listitem_ad_title);
        descText = (TextView) itemView.findViewById(R.id.tv_listitem_ad_desc);
        sourceText = (TextView) itemView.findViewById(R.id.tv_listitem_ad_source);
        // bindVideo skips attaching the video when this lookup returns null.
        videoContainer = (FrameLayout) itemView.findViewById(R.id.iv_listitem_video);
        icon = (ImageView) itemView.findViewById(R.id.iv_listitem_icon);
        creativeButton = (Button) itemView.findViewById(R.id.btn_listitem_creative);
        stopButton = (Button) itemView.findViewById(R.id.btn_listitem_stop);
        removeButton = (Button) itemView.findViewById(R.id.btn_listitem_remove);
    }
}
