package com.brilano.book.ui.personal.im.adapter;

import android.content.Context;

/** The follows and friend-search lists: the same rows as {@link RelationAdapter}. */
public class FriendsAdapter extends RelationAdapter {
    public FriendsAdapter(Context context) {
        super(context);
    }
}
