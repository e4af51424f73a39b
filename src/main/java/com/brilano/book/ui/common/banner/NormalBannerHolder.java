/*
 * Provides a banner page holder that creates one ImageView sized from the screen width and then
 * loads each bound Banner's picture into it through the image loader service, showing a stub
 * drawable while loading and on failure. createView must run before onBind, since binding writes
 * into the view stored by createView.
 */
package com.brilano.book.ui.common.banner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brilano.book.R;
import com.brilano.book.liveroom.core.module.model.Banner;
import com.brilano.book.ui.banner2.holder.BannerViewHolder;
import com.brilano.book.utils.ScreenUtils;

import tv.athena.core.axis.Axis;
import tv.athena.imageloader.api.IImageloaderService;

public class NormalBannerHolder implements BannerViewHolder {

    private ImageView imageView;
    /**
     * The height is this fraction of the usable width; for a width of 1000 px the height is
     * (int)(1000 * 0.33536585366) = 335 px.
     */
    private float aspectRatio = 0.33536585366f;

    @Override
    public View createView(Context context) {
        imageView = (ImageView) LayoutInflater.from(context).inflate(R.layout.view_normal_banner_layout, null, false);
        int padding = (int) context.getResources().getDimension(R.dimen.common_content_margin) * 2;
        int width = ScreenUtils.getScreenWidth(context) - padding;
        // The width is the screen width minus the content margin on both sides, with the margin
        // truncated to int before doubling; only the height is applied, since the width stays
        // MATCH_PARENT.
        int height = (int) (width * aspectRatio);
        ViewGroup.LayoutParams  layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        imageView.setLayoutParams(layoutParams);
        return imageView;
    }

    @Override
    public void onBind(Context context, int position, Object data) {
        // The data is cast directly, so any object that is not a Banner throws ClassCastException
        // here.
        loadBanner(context, position, (Banner) data);
    }

    public void loadBanner(Context context, int position, Banner banner) {

        Axis.INSTANCE.getService(IImageloaderService.class).with(context).asDrawable().load(banner.szAddr)
                .placeholder(R.drawable.drawable_stub_banner_image)
                .error(R.drawable.drawable_stub_banner_image)
                .into(imageView);
    }
}
