/*
 * Shows a user's avatar in an ImageView, picking a default drawable from the gender code and
 * loading any given URL through the image loader service found via Axis.
 */
package com.brilano.book.liveroom.avatar;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import base.union.yy.com.liveroom.R;

import tv.athena.core.axis.Axis;
import tv.athena.imageloader.api.IImageloaderService;

public class AvatarLoader {

    public static void loadAvatar(Context context, ImageView imageView, String url, int gender) {
        // Only gender 1 gets the boy icon; every other value, including 0 or unknown codes, falls
        // back to the girl icon.
        int placeImg = gender == 1 ? R.drawable.icon_live_room_avatar_boy :
                R.drawable.icon_live_room_avatar_gril;
        // Both null and empty URLs skip the loader and show the default icon directly.
        if (!TextUtils.isEmpty(url)) {
            // The same default icon is used while loading and on failure, so a broken URL still
            // shows a gender-matched avatar.
            Axis.INSTANCE.getService(IImageloaderService.class).with(context)
                    .asDrawable()
                    .placeholder(placeImg)
                    .load(url)
                    .error(placeImg)
                    .into(imageView);
        } else {
            imageView.setImageResource(placeImg);
        }
    }
}
