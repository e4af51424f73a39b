/*
 * Wraps one item view with a cache of its child views, and tags the view with itself under
 * R.id.tag_view_hold so a recycled view can hand back its helper. The view is either inflated from
 * a layout id or wrapped as given, and get() reuses a tagged helper when its layout id matches,
 * otherwise building a new one. getView looks each child up by id once and serves later calls from
 * the cache, while position records which data item the view currently shows.
 */
package com.brilano.book.ui.widget.viewholder;

import android.app.Dialog;
import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.read.base.R;

public class ViewHolderHelper {

    private Context context;
    private View convertView;

    /**
     * Child views by id, filled lazily by getView.
     */
    private final SparseArray<View> views;
    private Dialog dialog;
    private int position;
    private int layoutId;

    public Context getContext() {
        return context;
    }

    private ViewHolderHelper(Context context, ViewGroup parent, int layoutId, int position) {
        this.context = context;
        this.position = position;
        this.views = new SparseArray();
        this.layoutId = layoutId;
        // Layout ids of 0 or below inflate nothing and leave convertView null; the wrapping
        // constructor relies on this before assigning its own view.
        if (layoutId > 0) {
            // Inflated against parent for its layout params but not attached; attaching is left to
            // the caller.
            convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
            convertView.setTag(R.id.tag_view_hold, this);
        }
    }

    private ViewHolderHelper(Context context, View parent) {
        this(context, null, 0, 0);
        convertView = parent;
        convertView.setTag(R.id.tag_view_hold, this);
    }

    public static ViewHolderHelper get(Context mContext, View convertView, ViewGroup parent, int layoutId, int position) {
        ViewHolderHelper holder = null;
        if (convertView != null) {
            holder = (ViewHolderHelper) convertView.getTag(R.id.tag_view_hold);
        }
        // A different layout id means the recycled view holds another layout, so a fresh view is
        // inflated instead of reusing it.
        if (holder == null || holder.getLayoutId() != layoutId) {
            holder = new ViewHolderHelper(mContext, parent, layoutId, position);
        }else {
            return holder.setPosition(position);
        }

        return holder;
    }

    public static ViewHolderHelper get(Context mContext, ViewGroup parent, int layoutId) {
        return get(mContext, null, parent, layoutId, 0);
    }

    public static ViewHolderHelper get(Context mContext, View itemView) {
        return new ViewHolderHelper(mContext, itemView);
    }

    public View getConvertView() {
        return convertView;
    }

    public ViewHolderHelper setPosition(int position) {
        this.position = position;
        return this;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            if (convertView != null)
                view = convertView.findViewById(viewId);
            else if (dialog != null)
                view = dialog.findViewById(viewId);
            // A failed lookup stores null, which SparseArray.get returns just like a miss, so the
            // search is repeated on the next call.
            views.put(viewId, view);
        }
        // The cast is unchecked, so asking for the wrong view type fails with ClassCastException
        // at the call site.
        return (T) view;
    }

}
