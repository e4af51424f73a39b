/*
 * Shows RelationUser rows from the item_relation_user layout, each with an avatar, a name and an
 * age. A row tap routes through ARouter to the personal chat screen, with that user's uid as the
 * long extra "uid". setData replaces the list and addData appends a page, and both end in a full
 * notifyDataSetChanged.
 */
package com.brilano.book.ui.personal.im.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.brilano.book.R;
import com.brilano.book.im.api.model.RelationUser;
import com.brilano.book.liveroom.avatar.AvatarLoader;

import java.util.ArrayList;
import java.util.List;

/** Rows of related users (friends, fans, follows): avatar, name, age; a tap opens the chat. */
public class RelationAdapter extends RecyclerView.Adapter<RelationAdapter.Holder> {
    private final Context context;
    private final List<RelationUser> users = new ArrayList<>();

    public RelationAdapter(Context context) {
        this.context = context;
    }

    /**
     * Clears first and then goes through addData, so a null page leaves the list empty and still
     * refreshes it.
     */
    public void setData(List<RelationUser> data) {
        users.clear();
        addData(data);
    }

    /**
     * Appends after the rows already held, e.g. 20 rows plus a page of 20 gives 40. A null page
     * adds nothing but still redraws every row.
     */
    public void addData(List<RelationUser> data) {
        if (data != null) {
            users.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_relation_user, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        RelationUser user = users.get(position);
        AvatarLoader.loadAvatar(context, holder.avatar, user.getIconUrl(), user.getSex());
        holder.name.setText(user.getName());
        // An age of zero or below shows as empty text rather than as a number.
        holder.age.setText(user.getAge() > 0 ? String.valueOf(user.getAge()) : "");
        // Navigates with the adapter's context. The uid is taken from the user bound to this row
        // when it was bound.
        holder.itemView.setOnClickListener(v -> ARouter.getInstance()
                .build("/AppPersonal/Im_personal_chat").withLong("uid", user.getUid()).navigation(context));
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView avatar;
        final TextView name;
        final TextView age;

        Holder(View view) {
            super(view);
            avatar = view.findViewById(R.id.iv_avatar);
            name = view.findViewById(R.id.tv_name);
            age = view.findViewById(R.id.tv_age);
        }
    }
}
