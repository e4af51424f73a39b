/*
 * Keeps its own copy of the blocked users and binds each one to an item_blacklist row with an
 * avatar from AvatarLoader, a name and a remove button. A tap on that button only asks the
 * activity's BlackListPresenter to unblock the row's uid. The row itself stays until setData or
 * removeUser changes the adapter's list.
 */
package com.brilano.book.ui.personal.im.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilano.book.R;
import com.brilano.book.im.api.model.UserInfo;
import com.brilano.book.liveroom.avatar.AvatarLoader;
import com.brilano.book.ui.personal.im.BlackListActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** Rows of blocked users: avatar, name and a button that takes the user off the list. */
public class BlackListAdapter extends RecyclerView.Adapter<BlackListAdapter.Holder> {
    private final BlackListActivity activity;
    private final List<UserInfo> users = new ArrayList<>();

    public BlackListAdapter(BlackListActivity activity) {
        this.activity = activity;
    }

    /**
     * Takes any collection, such as the queue from BlackListPresenter.getBlackList, and copies it
     * in iteration order. A null collection just empties the list.
     */
    public void setData(Collection<UserInfo> data) {
        users.clear();
        if (data != null) {
            users.addAll(data);
        }
        notifyDataSetChanged();
    }

    /** Takes uid's row away; answers how many remain. */
    public int removeUser(long uid) {
        // Only the first row with a matching uid is removed. The break is needed because the
        // remove shifts later rows down. With no match nothing is notified and the unchanged count
        // comes back, e.g. 3 users and an unknown uid gives 3.
        for (int i = 0; i < users.size(); i++) {
            if (users.get(i).getUid() == uid) {
                users.remove(i);
                notifyItemRemoved(i);
                break;
            }
        }
        return users.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_blacklist, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        UserInfo user = users.get(position);
        AvatarLoader.loadAvatar(activity, holder.avatar, user.getIconUrl(), user.getSex());
        holder.name.setText(user.getName());
        // The listener is set again on every bind, so a recycled holder sends the uid of the user
        // now bound, not its earlier one.
        holder.remove.setOnClickListener(v -> activity.getBlackListPresenter().removeBlack(user.getUid()));
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView avatar;
        final TextView name;
        final TextView remove;

        Holder(View view) {
            super(view);
            avatar = view.findViewById(R.id.iv_avatar);
            name = view.findViewById(R.id.tv_name);
            remove = view.findViewById(R.id.tv_remove);
        }
    }
}
