/*
 * Implements AlbumLoader with Glide: the AlbumFile overload forwards the file's path, and the path
 * overload has Glide, scoped to the ImageView's context, load that path into the view.
 */
package com.duowan.qa.ybug.album;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.duowan.qa.ybug.ui.album.AlbumFile;
import com.duowan.qa.ybug.ui.album.AlbumLoader;

public class GlideAlbumLoader implements AlbumLoader {
    @Override
    public void load(ImageView imageView, AlbumFile file) {
        load(imageView, file.getPath());
    }

    @Override
    public void load(ImageView imageView, String path) {
        Glide.with(imageView.getContext()).load(path).into(imageView);
    }
}
