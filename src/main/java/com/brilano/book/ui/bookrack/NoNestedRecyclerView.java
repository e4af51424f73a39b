package com.brilano.book.ui.bookrack;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * A RecyclerView inside the shelf's scroll view: with nested scrolling off it leaves the scrolling
 * to the scroll view around it.
 */
public class NoNestedRecyclerView extends RecyclerView {

    public NoNestedRecyclerView(Context context) {
        super(context);
    }

    public NoNestedRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNestedEnable(boolean enable) {
        setNestedScrollingEnabled(enable);
    }
}
