/*
 * Shows a small copy, report and delete menu just above a chat message view and forwards the
 * chosen action to one OnMsgEditListener. Each option notifies the listener, if set, and then
 * dismisses the popup. show hides the report option for the user's own messages. It places the
 * popup so its bottom edge meets the anchor's top, and lifts it further inside a live room.
 */
package com.brilano.book.liveroom.im.common;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import base.union.yy.com.liveroom.R;

import com.scwang.smartrefresh.layout.util.DensityUtil;
import com.brilano.book.liveroom.im.entity.ChatType;

public class MsgEditPop {

    public interface OnMsgEditListener {
        void onCopy();

        void onreport();

        void onDelete();
    }

    private PopupWindow popupWindow;
    ChatType chatType;

    public MsgEditPop(Context context) {
        this(context, ChatType.Normal);
    }

    public MsgEditPop(Context context, ChatType chatType) {
        this.chatType = chatType;

        View view = View.inflate(context, R.layout.pop_im_chatmsg_delete, null);

        view.findViewById(R.id.tv_copy).setOnClickListener(this::onCopyClicked);

        view.findViewById(R.id.tv_report).setOnClickListener(this::onReportClicked);

        view.findViewById(R.id.tv_delete).setOnClickListener(this::onDeleteClicked);

        // Focusable popup sized to its content; with setOutsideTouchable and a non-null background
        // drawable, touches outside the popup close it.
        popupWindow = new PopupWindow(view,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
    }

    private void onCopyClicked(View view) {
        if (listener != null) {
            listener.onCopy();
        }
        popupWindow.dismiss();
    }

    private void onReportClicked(View view) {
        if (listener != null) {
            listener.onreport();
        }
        popupWindow.dismiss();
    }

    private void onDeleteClicked(View view) {
        if (listener != null) {
            listener.onDelete();
        }
        popupWindow.dismiss();
    }


    private OnMsgEditListener listener;

    public void setOnMsgEditListener(OnMsgEditListener listener) {
        this.listener = listener;
    }

    /**
     * The height is measured on the first call only and reused afterwards, even when the report
     * option's visibility differs on later calls. Example: an anchor top at 800px and a height of
     * 120px give y 680; in LiveRoom, 72dp at density 3 (216px) gives 464.
     */
    public void show(View v,boolean isSelf) {
        popupWindow.getContentView().findViewById(R.id.tv_report).
                setVisibility(isSelf ? View.GONE : View.VISIBLE);

        int[] locations = new int[2];
        v.getLocationOnScreen(locations);
        if (popupHeight <= 0) {
            popupWindow.getContentView().measure(0, 0);
            popupHeight = popupWindow.getContentView().getMeasuredHeight();
        }
        int y = locations[1] - popupHeight;
        if (chatType == ChatType.LiveRoom) {
            //直播间内额外上移72dp
            y = locations[1] - popupHeight - DensityUtil.dp2px(72.0F);
        }
        popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, locations[0], y);
    }

    private int popupHeight;


}
