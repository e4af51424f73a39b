/*
 * Wraps AdGallery with one BannerImageAdapter created in every constructor, so callers only hand
 * over a banner list and the gallery rebinds itself. Long-press handling from the base class runs
 * inside a catch-all that only logs the Throwable.
 */
package com.brilano.book.ui.common.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import com.brilano.book.liveroom.core.module.model.Banner;
import com.brilano.book.ui.banner.AdGallery;

import java.util.List;

public class BookTopBannerGallery extends AdGallery {
    private BannerImageAdapter adapter;

    public BookTopBannerGallery(Context context) {
        super(context);
        adapter=new BannerImageAdapter(context);
    }

    public BookTopBannerGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        adapter=new BannerImageAdapter(context);
    }

    public BookTopBannerGallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        adapter=new BannerImageAdapter(context);
    }

    public List getData(){
        return adapter.getItems();
    }

    public void setData(List<Banner> datas){
        // clearAds runs before the new list is stored and the adapter is set again, so the gallery
        // rebuilds from the new items rather than keeping earlier ones.
        clearAds();
        adapter.setItems(datas);
        this.setAdapter(adapter);
    }

    @Override
    public void onLongPress(MotionEvent e) {
        // Any Throwable from the base long-press handling is caught and logged at info level, so a
        // long press never propagates an error out of the gallery.
        try {
            super.onLongPress(e);
        }catch(Throwable tr){
            Log.i("ShenquTopBannerGallery", "onLongPress exception = " + tr);
        }
    }
}
