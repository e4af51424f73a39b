package com.brilano.book.ui.widget.photoView.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import tv.athena.core.axis.Axis;
import tv.athena.imageloader.api.IImageloaderService;

/**
 * One picture of a gallery, whole on the screen; a tap or a long press goes to the listener.
 */
public class ImageDetailFragment extends Fragment {

    private static final String KEY_URL = "image_url";

    public interface OnImageClickListener {
        void onImageClick();

        void onImageLongClick(String url);
    }

    private OnImageClickListener listener;

    public static ImageDetailFragment newInstance(String url) {
        ImageDetailFragment fragment = new ImageDetailFragment();
        Bundle args = new Bundle();
        args.putString(KEY_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnImageClickListener(OnImageClickListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        String url = getArguments().getString(KEY_URL);
        ImageView image = new ImageView(inflater.getContext());
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        Axis.getService(IImageloaderService.class).with(inflater.getContext()).asDrawable().load(url).into(image);
        image.setOnClickListener(v -> {
            if (listener != null) {
                listener.onImageClick();
            }
        });
        image.setOnLongClickListener(v -> {
            if (listener != null) {
                listener.onImageLongClick(url);
            }
            return listener != null;
        });
        return image;
    }
}
