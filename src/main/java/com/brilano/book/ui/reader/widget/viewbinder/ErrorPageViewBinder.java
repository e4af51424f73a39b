/*
 * Shows the reader's error placeholder page; a tap anywhere on it signals the page ready and
 * refreshes the adapter, so the page is bound again in its new state.
 */
package com.brilano.book.ui.reader.widget.viewbinder;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.brilano.book.R;
import com.brilano.book.readerengine.domain.page.PlaceHolderPage;
import com.brilano.book.ui.widget.viewholder.CommonViewHolder;
import com.brilano.book.ui.widget.viewholder.ViewHolderHelper;

public class ErrorPageViewBinder extends me.drakeet.multitype.ItemViewBinder<PlaceHolderPage,CommonViewHolder> {

    @NonNull
    @Override
    protected CommonViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        Context context = layoutInflater.getContext();
        return new CommonViewHolder(ViewHolderHelper.get(context, viewGroup, R.layout.reader_book_error_page));
    }

    @Override
    protected void onBindViewHolder(@NonNull CommonViewHolder commonViewHolder, @NonNull PlaceHolderPage placeHolderPage) {
        // The whole item view is the retry target, and the listener is set again on every bind.
        commonViewHolder.itemView.setOnClickListener(view -> {
            Log.i("","retry fail use case");
            // The page must be signalled before the refresh, because the refresh rebinds it with
            // whatever state signalReady leaves.
            placeHolderPage.signalReady();
            getAdapter().notifyDataSetChanged();
        });
    }
}
