/*
 * Confirm/cancel dialog whose window is three quarters of the screen width and as tall as its
 * content. Confirm calls the optional listener and then dismisses; cancel only dismisses.
 */
package com.brilano.book.ui.personal.im.component;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.brilano.book.R;

import tv.athena.util.common.ScreenUtils;

public class ConfirmCancleDialog extends Dialog implements View.OnClickListener {

    public ConfirmCancleDialog(Context context, int themeResId) {
        super(context, themeResId);
        initView();
    }

    private OnConfirmListener listener;

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    private void initView() {
        View view = View.inflate(getContext(), R.layout.layout_dialog_confirm_cancle, null);
        view.findViewById(R.id.tv_cancle).setOnClickListener(this);
        view.findViewById(R.id.tv_confirm).setOnClickListener(this);
        setContentView(view);

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Multiplying before dividing keeps integer precision; for example, a 1080 px screen gives
        // 1080 * 3 / 4 = 810 px.
        lp.width = ScreenUtils.getScreenWidth() * 3 / 4;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancle:
                dismiss();
                break;
            case R.id.tv_confirm:
                // The listener runs before dismiss; with no listener set, confirm only closes the
                // dialog.
                if (listener != null) {
                    listener.onConfirm();
                }
                dismiss();
                break;
            default:
                break;
        }
    }

    public interface OnConfirmListener {

        void onConfirm();

    }
}
