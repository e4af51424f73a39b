/*
 * Binds seat users to the rows of the gift panel's user strip, showing each user's avatar, seat
 * badge and selection state. Each row's root layout carries its GiftSeatUser as a tag. It passes
 * clicks, with the row's current adapter position, to a RankClickListener that is set from
 * outside.
 */
package com.brilano.book.liveroom.revenue.gift.ui;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.union.yy.com.liveroom.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brilano.book.liveroom.revenue.gift.core.bean.GiftSeatUser;

import de.hdodenhof.circleimageview.CircleImageView;

import tv.athena.core.axis.Axis;
import tv.athena.imageloader.api.IImageloaderService;

public class GiftTopUserAdapter extends BaseQuickAdapter {

    /**
     * Optional; row clicks are ignored while it is null.
     */
    private RankClickListener rankClickListener;

    public GiftTopUserAdapter() {
        super(R.layout.gift_top_user_item);
    }

    @Override
    protected void convert(BaseViewHolder holder, Object item) {
        // The adapter is raw, so the item is cast here; an item that is not a GiftSeatUser throws
        // ClassCastException.
        bindUser(holder, (GiftSeatUser)item);
    }

    protected void bindUser(BaseViewHolder holder, GiftSeatUser seatUser) {
        // A null user leaves the row's views exactly as they were last bound.
        if (seatUser == null) return;
        CircleImageView avatar = holder.getView(R.id.iv_personal_avatar);
        final TextView seatNumTv = holder.getView(R.id.seat_num_tv);
        RelativeLayout rootLayout = holder.getView(R.id.root_rly);
        // Stores the bound user so a click handler can read it back from the view under
        // item_tag_id.
        rootLayout.setTag(R.id.item_tag_id,seatUser);
        // A new listener is set on every bind, and the position is read when the click happens, so
        // it stays correct after items move.
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rankClickListener != null) {
                    rankClickListener.onClick(v, holder.getAdapterPosition());
                }
            }
        });
        // Without an avatar URL a local drawable is chosen by gender: 2 gets
        // icon_live_room_avatar_gril, and any other value gets icon_live_room_avatar_boy.
        if (TextUtils.isEmpty(seatUser.avatarUrl)) {
            if (seatUser.gender == 2) {
                avatar.setImageResource(R.drawable.icon_live_room_avatar_gril);
            } else {
                avatar.setImageResource(R.drawable.icon_live_room_avatar_boy);
            }
        } else {
            Axis.INSTANCE.getService(IImageloaderService.class).with(avatar.getContext()).asDrawable()
                    .load(seatUser.avatarUrl)
                    .into(avatar);
        }
        // Both branches set the badge and the border, so a recycled row never keeps an earlier
        // selection; unselected rows get a fully transparent border.
        if (seatUser.selected) {
            seatNumTv.setBackgroundResource(R.drawable.gift_user_seat_num_checked_bg);
            avatar.setBorderColor(Color.parseColor("#ff6b2d"));
        } else {
            seatNumTv.setBackgroundResource(R.drawable.gift_user_seat_num_normal_bg);
            avatar.setBorderColor(Color.parseColor("#00000000"));
        }
        int seatNum = seatUser.seatNum;
        // Seat 0 shows a fixed text label instead of a number; any other seat shows its number,
        // for example seatNum 3 shows "3".
        if (seatNum == 0) {
            seatNumTv.setText("房");
        } else {
            seatNumTv.setText(String.valueOf(seatUser.seatNum));
        }
    }

    public void setRankClickListener(RankClickListener rankClickListener) {
        this.rankClickListener = rankClickListener;
    }

    /**
     * Receives the clicked row view and its adapter position, which is RecyclerView.NO_POSITION if
     * the row is no longer bound to an item.
     */
    public interface RankClickListener {
        void onClick(View v, int position);
    }
}
