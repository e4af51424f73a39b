/*
 * Generic RecyclerView adapter that shows a list of fixed header views before a list of data
 * items, and maps adapter positions to data indexes by subtracting the header count. Headers get
 * negative view types (-1, -2, ...), which createItemViewHolder maps back to the header list;
 * other types come from getDataItemType and are inflated from getItemLayoutId. Clicks on item
 * views go through onClick, which moves the selected adapter position and passes the data item to
 * the listener. Subclasses supply view types, layouts, holder setup and binding through
 * convertItem.
 */
package com.brilano.book.ui.widget.viewholder;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class CommonRecyclerViewAdapter<T> extends RecyclerView.Adapter implements View.OnClickListener {

    /**
     * Data items only; data index i sits at adapter position headerViews.size() + i.
     */
    private List<T> items = new ArrayList<>();
    /**
     * Header views in display order; index k is shown at adapter position k with view type -1 - k.
     */
    private List<View> headerViews = new ArrayList<>();
    protected LayoutInflater inflater;
    /**
     * Adapter position, headers included, that bindViewHolder marks as selected.
     */
    protected int selectedPosition = 0;
    protected Context context;

    public CommonRecyclerViewAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Sends no change notification itself.
     */
    public void addHeaderView(View headerView) {
        headerViews.add(headerView);
    }

    public Context getContext() {
        return context;
    }

    /**
     * The list is copied in, so later changes to the argument are not seen. Null is not accepted
     * here, unlike addItems. The ranges start after the header views.
     */
    public void setItems(List<T> items) {
        int headerCount = headerViews.size();
        int oldSize = this.items.size();
        // Removal is announced only when items existed, so an empty adapter sends just the insert.
        if (oldSize > 0) {
            this.items.clear();
            notifyItemRangeRemoved(headerCount, oldSize);
        }
        this.items.addAll(items);
        notifyItemRangeInserted(headerCount, items.size());
    }

    /**
     * A null list is ignored. The inserted range starts after the header views.
     */
    public void addItems(List<T> items) {
        if (items == null) {
            return;
        }
        // The old size is read before adding so the range starts where the new items land, e.g. 2
        // headers and 5 items give a range starting at 7.
        int start = this.items.size();
        this.items.addAll(items);
        notifyItemRangeInserted(headerViews.size() + start, items.size());
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with 2 headers, position 0 gives type -1, position 1 gives -2, and position 2
        // asks getDataItemType for data index 0.
        if (!headerViews.isEmpty() && position < headerViews.size())
            return -1 - position;
        return getDataItemType(position - headerViews.size());
    }

    /**
     * Must return 0 or above, since createItemViewHolder treats any type of -1 or below as a
     * header when headers exist.
     */
    public abstract int getDataItemType(int position);

    @Override
    public long getItemId(int position) {
        // Ids are adapter positions, so they change when items are inserted or removed.
        return position;
    }

    public CommonViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Reverses the header mapping: type -2 yields headerViews.get(1). Header holders get no
        // click listener and no initViewHolder call.
        if (!headerViews.isEmpty() && viewType <= -1) {
            View headerView = headerViews.get(-1 - viewType);
            ViewHolderHelper helper = ViewHolderHelper.get(context, headerView);
            CommonViewHolder headerViewHolder = new CommonViewHolder(helper);
            return headerViewHolder;
        }

        // A layout id of 0 is rejected because ViewHolderHelper only inflates for ids above 0.
        if (getItemLayoutId(viewType) == 0) {
            throw new IllegalStateException("getItemLayoutId can not return 0");
        }
        ViewHolderHelper helper = ViewHolderHelper.get(context, parent, getItemLayoutId(viewType));
        CommonViewHolder item = new CommonViewHolder(helper);
        // A click listener already set on the root view is kept; otherwise clicks go to onClick
        // below.
        if (!item.itemView.hasOnClickListeners()) {
            item.itemView.setOnClickListener(this);
        }
        initViewHolder(item, viewType);
        return item;
    }

    protected abstract void initViewHolder(CommonViewHolder item, int viewType);

    public abstract int getItemLayoutId(int viewType);

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((CommonViewHolder) holder, position);
    }

    public void bindViewHolder(CommonViewHolder holder, int position) {
        // Header rows have no data item, so binding stops here.
        if (getItemViewType(position) <= -1 && position < headerViews.size())
            return;
        // The data index comes from the holder's layout position minus the header count and is
        // stored on the helper before convertItem runs.
        int dataPosition = getDataPosition(holder);
        T item = items.get(dataPosition);
        holder.getHelper().setPosition(dataPosition);
        // Selection is compared in adapter positions, headers included.
        holder.itemView.setSelected(isPositionSelected(position));
        convertItem(holder, item, dataPosition);
    }

    public int getDataPosition(CommonViewHolder holder) {
        return holder.getLayoutPosition() - headerViews.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Only grid layouts get a span lookup; the position with view type -1, the first header,
        // fills the whole row and every other position takes one span.
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return getItemViewType(position) == -1 ? gridLayoutManager.getSpanCount() : 1;
                }
            });
        }
    }

    public void applyFullSpan(CommonViewHolder holder) {
        // Runs for each attached holder; in a staggered grid only the view at layout position 0 is
        // made full-span and every other view is set back to a single span.
        super.onViewAttachedToWindow(holder);
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        if (lp != null && lp instanceof StaggeredGridLayoutManager.LayoutParams) {
            StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) lp;
            p.setFullSpan(holder.getLayoutPosition() == 0);
        }

    }

    public abstract void convertItem(CommonViewHolder holder, T item, int dataPosition);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        applyFullSpan((CommonViewHolder) holder);
    }

    @Override
    public int getItemCount() {
        return headerViews.size() + (items != null ? items.size() : 0);
    }


    public T getItem(int position) {
        // Takes a data index, not an adapter position; an index at or past the end gives null.
        return items != null && position < items.size() ? items.get(position) : null;
    }

    public int indexOf(T item) {
        for (int i = 0; i < items.size(); i++) {
            // Matches by reference identity, not equals; -1 when the item is absent.
            if (item == items.get(i)) {
                return i;
            }
        }
        return -1;
    }

    private OnItemClickListener<T> itemClickListener;

    public void setOnItemClickListener(OnItemClickListener<T> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void onClick(View v) {
        if (itemClickListener != null) {

            // The adapter position is read from the clicked view's RecyclerView layout params; a
            // negative value means the view is no longer tied to a position, so the click is
            // dropped.
            RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) v.getLayoutParams();
            int position = p.getViewAdapterPosition();
            if (position < 0) {
                return;
            }

            setSelectedPosition(position);
            v.setSelected(true);
            // The listener gets the data item at adapter position minus header count plus the raw
            // adapter position; e.g. with 1 header, position 3 passes item index 2 and position 3.
            itemClickListener.onItemClick(getItem(position - headerViews.size()), position);
        }
    }

    public boolean isPositionSelected(int position) {
        return this.selectedPosition == position;
    }

    public void setSelectedPosition(int selectedPosition) {
        // Both the old and the new position are notified so each row rebinds and bindViewHolder
        // refreshes its selected state.
        this.notifyItemChanged(this.selectedPosition);
        this.selectedPosition = selectedPosition;
        notifyItemChanged(selectedPosition);
    }

    public interface OnItemClickListener<T> {
        void onItemClick(T item, int position);
    }
}
