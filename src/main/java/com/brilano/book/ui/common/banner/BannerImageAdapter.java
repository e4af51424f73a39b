/*
 * Supplies banner pictures to a Gallery: each row is a rounded RdShadowImageView, reused through a
 * holder kept in the view tag, and filled either from a bundled drawable resource or, when the
 * banner has an address, through the image loader service. Items that are not Banner objects leave
 * a recycled view unchanged.
 */
package com.brilano.book.ui.common.banner;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;

import com.brilano.book.liveroom.core.module.model.Banner;
import com.brilano.book.ui.banner.BannerGalleryAdapter;
import com.brilano.book.ui.widget.RdShadowImageView;
import com.brilano.book.utils.ScreenUtils;
import com.brilano.book.utils.StringUtils;

import tv.athena.core.axis.Axis;
import tv.athena.imageloader.api.IImageloaderService;

/**
 * 展示图片类型的banner
 *
 */
public class BannerImageAdapter<T> extends BannerGalleryAdapter<T> {

    public BannerImageAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageHolder holder;
        // A new view is built only when no recycled one is offered; the holder stored in its tag
        // lets later calls skip the cast and the shape setup.
        if (convertView == null) {

            convertView=new RdShadowImageView(context);
            ((RdShadowImageView)convertView).setScaleType(ImageView.ScaleType.CENTER_CROP);
            convertView.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            holder = new ImageHolder();
            holder.image = (RdShadowImageView) convertView;
            holder.image.setShapeType(2);
            // The corner radius is 8 dp converted to pixels for the current screen density.
            holder.image.setRadius(ScreenUtils.dpToPx(convertView.getContext(),8.0F));
            convertView.setTag(holder);
        } else {
            holder = (ImageHolder) convertView.getTag();
        }

        Object object = getItem(position);
        // Any item that is null or not a Banner is skipped, so a recycled view keeps whatever
        // image it showed before.
        if (object != null && object instanceof Banner) {
            Banner banner = (Banner) object;

            // With no address, the banner's default resource id is shown instead of calling the
            // image loader.
            if (StringUtils.isEmpty(banner.szAddr)) {
                holder.image.setImageResource(banner.szAddrDefId);
            } else {
                Axis.INSTANCE.getService(IImageloaderService.class).with(context).asDrawable().load(banner.szAddr).into(holder.image);
            }
        }
        return convertView;
    }

    class ImageHolder {
        RdShadowImageView image;
    }
}
