/*
 * Bottom dialog with report, blacklist-toggle and cancel rows. The constructor inflates the layout
 * and stretches the window across the bottom edge. showBlacklistMenu picks the toggle label from
 * the state it is given and then shows the dialog. Each tap dismisses the dialog first; report and
 * toggle then pass a position to the listener, and cancel passes nothing.
 */
package com.brilano.book.ui.personal.im.component;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.brilano.book.R;

public class ChatMoreDialog extends Dialog implements View.OnClickListener {

    /**
     * Written only by showBlacklistMenu, from the state the caller supplies each time the menu
     * opens.
     */
    private boolean blacklisted;

    public ChatMoreDialog(Context context, int themeResId) {
        super(context, themeResId);
        initView();
    }

    private TextView reportView;
    private TextView blacklistView;
    private TextView cancelView;

    public void setOnMoreListListener(OnMoreListListener onMoreListListener) {
        this.onMoreListListener = onMoreListListener;
    }

    private OnMoreListListener onMoreListListener;

    public interface OnMoreListListener {

        /**
         * pos is 0 for the report row and 1 for the blacklist row; cancel never calls this.
         */
        void onPositionClick(int pos);

    }

    public void initView() {
        View view = View.inflate(getContext(), R.layout.layout_dialog_chat_more, null);
        reportView = view.findViewById(R.id.tv_report);
        blacklistView = view.findViewById(R.id.tv_blacklist);
        cancelView = view.findViewById(R.id.tv_cancle);

        reportView.setOnClickListener(this);
        blacklistView.setOnClickListener(this);
        cancelView.setOnClickListener(this);

        setContentView(view);

        Window window = getWindow();
        // Bottom gravity plus MATCH_PARENT width and WRAP_CONTENT height make the dialog span the
        // full screen width, only as tall as its rows.
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wl);
    }

    public void showBlacklistMenu(boolean blacklisted) {
        this.blacklisted = blacklisted;
        // When already blacklisted the row shows the unblock label; otherwise it shows the block
        // label.
        if (blacklisted) {
            blacklistView.setText("解除拉黑");
        } else {
            blacklistView.setText("拉黑");
        }
        show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_report:
                // dismiss is called before the listener, so a listener that opens another dialog
                // does so after this one has been asked to close.
                dismiss();
                if (onMoreListListener != null) {
                    onMoreListListener.onPositionClick(0);
                }
                break;
            case R.id.tv_blacklist:
                dismiss();
                if (onMoreListListener != null) {
                    onMoreListListener.onPositionClick(1);
                }
                break;
            case R.id.tv_cancle:
                dismiss();
                break;
            default:
                break;
        }
    }
}
