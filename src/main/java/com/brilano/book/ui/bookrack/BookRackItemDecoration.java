package com.brilano.book.ui.bookrack;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A RecyclerView item decoration that provides a blank area marked as "headers" at the top of the
 * list.
 */
public class BookRackItemDecoration extends RecyclerView.ItemDecoration {
    private int spacing;
    private int headerCount;

    @Override public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                                         @NonNull RecyclerView parent,
                                         @NonNull RecyclerView.State state) {
        if (parent.getChildLayoutPosition(view) < headerCount) {
            outRect.top = spacing;
        } else {
            outRect.top = 0;
        }
    }
}
