/*
 * Turns an adapter's items into child views of a FlowLayout and forwards taps to a single
 * listener. setAdapter and notifyDataChanged throw away every tag and rebuild them all from the
 * adapter. A change to the adapter's data therefore shows only after notifyDataChanged is called.
 */
package com.brilano.book.ui.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A FlowLayout that shows the tags of a TagAdapter and reports taps on them.
 */
public class TagFlowLayout extends FlowLayout {

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    private TagAdapter adapter;
    private OnTagClickListener onTagClickListener;

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.onTagClickListener = listener;
    }

    public void setAdapter(TagAdapter adapter) {
        this.adapter = adapter;
        notifyDataChanged();
    }

    public TagAdapter getAdapter() {
        return adapter;
    }

    /** Builds the tag views again from the adapter. */
    @SuppressWarnings("unchecked")
    public void notifyDataChanged() {
        // The old tags are removed first, so a null adapter leaves the layout empty.
        removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            View tag = adapter.getView(this, i, adapter.getItem(i));
            // The listener field is read at tap time, so a listener set after the tags were built
            // still gets the taps. The value onTagClick returns is not used, and position is the
            // item's index at build time.
            tag.setOnClickListener(v -> {
                if (onTagClickListener != null) {
                    onTagClickListener.onTagClick(v, position, TagFlowLayout.this);
                }
            });
            addView(tag);
        }
    }
}
