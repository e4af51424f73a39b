/*
 * Shows a bottom sheet of six report choices and a cancel action. Each choice sends its zero-based
 * position to the OnPositionListListener, if set, and then dismisses the dialog; cancel only
 * dismisses. The listener is never cleared here, so one instance can be shown again without
 * registering it again.
 */
package com.brilano.book.liveroom.im.common;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import base.union.yy.com.liveroom.R;

public class ReportDialog extends Dialog {

    public ReportDialog(Context context) {
        // Always uses the DialogAnimation style as its theme, whereas the delete dialog takes its
        // theme from the caller.
        super(context, R.style.DialogAnimation);
        initView();
    }

    public interface OnPositionListListener {
        void onPositionClick(int position);
    }

    private OnPositionListListener positionListListener;

    public void setPositionListListener(OnPositionListListener positionListListener) {
        this.positionListListener = positionListListener;
    }

    /**
     * Click handlers are bound before setContentView. The window is then stretched to full width
     * and anchored at the bottom, the same layout the delete dialog uses.
     */
    private void initView() {
        View view = View.inflate(getContext(), R.layout.layout_dialog_report, null);
        view.findViewById(R.id.tv_one).setOnClickListener(this::onOneClicked);
        view.findViewById(R.id.tv_two).setOnClickListener(this::onTwoClicked);
        view.findViewById(R.id.tv_three).setOnClickListener(this::onThreeClicked);
        view.findViewById(R.id.tv_four).setOnClickListener(this::onFourClicked);
        view.findViewById(R.id.tv_five).setOnClickListener(this::onFiveClicked);
        view.findViewById(R.id.tv_six).setOnClickListener(this::onSixClicked);
        view.findViewById(R.id.tv_cancle).setOnClickListener(this::onCancelClicked);
        setContentView(view);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
    }

    /**
     * The six handlers differ only in the index they send: tv_one maps to 0 and so on through
     * tv_six to 5. The listener's mapping from index to reason has to follow the layout's order.
     */
    private void onOneClicked(View view) {
        if (positionListListener != null) {
            positionListListener.onPositionClick(0);
        }
        dismiss();
    }

    private void onTwoClicked(View view) {
        if (positionListListener != null) {
            positionListListener.onPositionClick(1);
        }
        dismiss();
    }

    private void onThreeClicked(View view) {
        if (positionListListener != null) {
            positionListListener.onPositionClick(2);
        }
        dismiss();
    }

    private void onFourClicked(View view) {
        if (positionListListener != null) {
            positionListListener.onPositionClick(3);
        }
        dismiss();
    }

    private void onFiveClicked(View view) {
        if (positionListListener != null) {
            positionListListener.onPositionClick(4);
        }
        dismiss();
    }

    private void onSixClicked(View view) {
        if (positionListListener != null) {
            positionListListener.onPositionClick(5);
        }
        dismiss();
    }

    /**
     * Cancel closes the dialog without calling the listener.
     */
    private void onCancelClicked(View view) {
        dismiss();
    }


}
