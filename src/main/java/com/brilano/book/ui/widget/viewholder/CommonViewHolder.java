/*
 * RecyclerView holder whose item view is the helper's convert view, keeping the helper so binding
 * code can use its cached child lookups.
 */
package com.brilano.book.ui.widget.viewholder;

import android.support.v7.widget.RecyclerView;

public class CommonViewHolder extends RecyclerView.ViewHolder {

    private ViewHolderHelper helper;

    public CommonViewHolder(ViewHolderHelper helper) {
        super(helper.getConvertView());
        this.helper = helper;
    }

    public ViewHolderHelper getHelper() {
        return helper;
    }
}
