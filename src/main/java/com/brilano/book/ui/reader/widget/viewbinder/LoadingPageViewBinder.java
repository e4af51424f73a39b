/*
 * Shows the loading placeholder for a chapter: binding sets the chapter name and starts a frame
 * animation from the loading_anim drawable.
 */
package com.brilano.book.ui.reader.widget.viewbinder;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilano.book.R;
import com.brilano.book.readerengine.domain.page.PlaceHolderPage;
import com.brilano.book.ui.widget.viewholder.CommonViewHolder;
import com.brilano.book.ui.widget.viewholder.ViewHolderHelper;

/**
 * 加载页面
 *
 */
public class LoadingPageViewBinder extends me.drakeet.multitype.ItemViewBinder<PlaceHolderPage, CommonViewHolder> {

    @NonNull
    @Override
    protected CommonViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        Context context = layoutInflater.getContext();
        // Inflates reader_book_loading_page for each new holder.
        return new CommonViewHolder(ViewHolderHelper.get(context, viewGroup, R.layout.reader_book_loading_page));
    }

    @Override
    protected void onBindViewHolder(@NonNull CommonViewHolder commonViewHolder, @NonNull PlaceHolderPage placeHolderPage) {
        ((TextView) commonViewHolder.getHelper().getView(R.id.loading_chapter_name)).setText(placeHolderPage.getChapterName());
        ImageView loadingImage = (ImageView) commonViewHolder.getHelper().getView(R.id.loading_image_view);
        // The loading_anim resource must resolve to an AnimationDrawable, or this cast throws
        // ClassCastException; a drawable is looked up from resources on every bind.
        AnimationDrawable loadingAnim = (AnimationDrawable) loadingImage.getContext().getResources().getDrawable(R.drawable.loading_anim);
        loadingImage.setImageDrawable(loadingAnim);
        // Started after being set on the ImageView, so the frames play in the bound view.
        loadingAnim.start();
    }

}
