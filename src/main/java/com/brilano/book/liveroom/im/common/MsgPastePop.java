/*
 * Shows a single paste popup above an anchor view. A tap anywhere on its content notifies the
 * OnPasteListener, if one is set, and then dismisses the popup.
 */
package com.brilano.book.liveroom.im.common;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import base.union.yy.com.liveroom.R;

public class MsgPastePop {

    public interface OnPasteListener{
        void onPaste();
    }

    private PopupWindow popupWindow;

    public MsgPastePop(Context context) {
        View view = View.inflate(context, R.layout.pop_im_chat_msg_paste,null);

        view.setOnClickListener(this::onPasteClicked);

        popupWindow = new PopupWindow(view,
                ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,true);

        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
    }

    private void onPasteClicked(View view) {
        if (listener!=null){
            listener.onPaste();
        }
        popupWindow.dismiss();
    }

    private OnPasteListener listener;

    public void setOnPasteListener(OnPasteListener listener) {
        this.listener = listener;
    }

    /**
     * Places the popup at the anchor's left edge with its bottom meeting the anchor's top.
     * measure(0, 0) passes unspecified specs, so the content reports its natural height, which is
     * cached after the first call. Example: an anchor top of 500px and a height of 90px give y
     * 410.
     */
    public void show(View v){
        int[] locations = new int[2];
        v.getLocationOnScreen(locations);
        if (popupHeight <= 0) {
            popupWindow.getContentView().measure(0, 0);
            popupHeight = popupWindow.getContentView().getMeasuredHeight();
        }
        int y = locations[1] - popupHeight;
        popupWindow.showAtLocation(v, Gravity.NO_GRAVITY,locations[0], y);
    }

    private int popupHeight;

}
