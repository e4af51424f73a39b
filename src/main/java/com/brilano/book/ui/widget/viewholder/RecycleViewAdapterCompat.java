/*
 * Generic RecyclerView adapter base with a plain view holder that acts as the click listener for
 * item views, handing the clicked view to a registered listener. Clicks are ignored while no
 * listener is set.
 */
package com.brilano.book.ui.widget.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class RecycleViewAdapterCompat<T> extends RecyclerView.Adapter<RecycleViewAdapterCompat.CompatViewHolder>
        implements View.OnClickListener {

    private OnRecyclerViewItemClickListener itemClickListener = null;

    public static class CompatViewHolder extends RecyclerView.ViewHolder {
        protected CompatViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public void onClick(View v) {

        if (itemClickListener != null) {
            itemClickListener.onItemClick(v);
        }
    }

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view);
    }

}
