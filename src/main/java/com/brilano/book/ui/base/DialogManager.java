/*
 * Builds, shows and dismisses the app's dialogs, tracking at most one live dialog in the shared
 * dialog field. Every show method first checks the weakly held context with isContextValid,
 * dismisses any showing dialog, then replaces the field. Most rebuild the builder with a style,
 * create and show the AlertDialog, and only then fill its window with a custom layout, size and
 * buttons. Button handlers dismiss the current field value and then call the optional listener.
 * Because builder is also reassigned by most show methods, showDialog reuses whichever style the
 * most recent such call chose.
 */
package com.brilano.book.ui.base;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.read.base.R;
import com.brilano.book.ui.ButtonItem;
import com.brilano.book.ui.CommonPopupDialog;
import com.brilano.book.ui.ListTextView;
import com.brilano.book.ui.dialog.BaseDialog;
import com.brilano.book.ui.dialog.CancelDialogListener;
import com.brilano.book.ui.dialog.OkCancelDialogListener;
import com.brilano.book.ui.dialog.OkDialogListener;
import com.brilano.book.ui.widget.RotateImageView;

import java.lang.ref.WeakReference;
import java.util.List;

import tv.athena.klog.api.KLog;
import tv.athena.util.common.ScreenUtils;

/**
 * Dialog 管理类
 */
public class DialogManager {
    private static final String TAG = "DialogManager";
    /**
     * Reassigned by most show methods, so its style follows the last such call: after
     * showLoadingDialog it carries the loading style, and a later showDialog creates its dialog
     * from that.
     */
    public AlertDialog.Builder builder;
    /**
     * The one dialog this manager tracks; every show method overwrites it, and every click handler
     * dismisses whatever it holds at click time.
     */
    public Dialog dialog;
    /**
     * Weak so the manager does not keep an Activity alive; once the referent is cleared,
     * isContextValid fails and every guarded show method returns without showing anything.
     */
    public WeakReference<Context> contextRef;

    /**
     * Creates a dialog up front so the field is non-null and the isShowing checks in the show
     * methods can run before any dialog has been shown.
     */
    public DialogManager(Context context) {
        this.contextRef = new WeakReference<>(context);
        this.builder = new AlertDialog.Builder(context, R.style.MyAlertDialogStyle);
        dialog = builder.create();
    }

    /**
     * Returns false if the context is gone, the current dialog has no window, or the context is an
     * Activity that is finishing or destroyed; any other context, such as an application context,
     * passes once it is still referenced.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private boolean isContextValid() {
        if (contextRef == null || contextRef.get() == null) {
            KLog.warn(TAG, "Fragment " + this + " not attached to Activity");
            return false;
        } else {
            if (dialog != null && dialog.getWindow() == null) {
                KLog.warn(TAG, "window null");
                return false;
            }
            if (contextRef.get() instanceof Activity && ((Activity) contextRef.get()).isFinishing()) {
                KLog.warn(TAG, "activity is finishing");
                return false;
            }

            // isDestroyed only exists from API 17, so the version check has to come first to avoid
            // calling it on older devices.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                    && contextRef.get() instanceof Activity && ((Activity) contextRef.get()).isDestroyed()) {
                KLog.warn(TAG, "activity is isDestroyed");
                return false;
            }
        }
        return true;
    }

    /**
     * 判断dialog是否显示
     */
    public boolean isDialogShowing() {
        // A null dialog counts as not showing.
        if (dialog != null && dialog.isShowing()) {
            return true;
        } else {
            return false;
        }
    }

    public void dismissDialog() {
        // Does nothing unless the context is still referenced and the dialog has a window.
        if (contextRef != null && contextRef.get() != null && this.dialog != null && this.dialog.getWindow() != null) {
            if (contextRef.get() instanceof Activity) {
                // Skips the dismiss for a finishing Activity; for a non-Activity context it
                // dismisses unconditionally.
                if (!((Activity) contextRef.get()).isFinishing()) {
                    this.dialog.dismiss();
                }
            } else {
                this.dialog.dismiss();
            }
        }
    }

    /**
     * Lets a BaseDialog fill in a freshly created dialog, for example to show it; the caller's
     * object decides the layout and must show it itself.
     */
    public void showDialog(BaseDialog baseDialog) {
        KLog.info(TAG, "[showDialog] hashcode = " + hashCode());
        if (!isContextValid()) {
            KLog.info(TAG, " not ActivityInvalid....");
            return;
        }
        if (isDialogShowing()) {
            dismissDialog();
        }
        // Builds from the current builder, whose style is whatever the last builder-rebuilding
        // show method set, not necessarily the constructor's alert style.
        if(builder!=null){
            dialog = builder.create();
        }

        // The dialog handed over has not been shown yet.
        baseDialog.show(dialog);
    }

    /**
     * 弹出含有标题的对话框
     *
     * @param title                 标题
     * @param message               内容
     * @param cancelText            取消按钮的文案，传null为不显示
     * @param okText                确定按钮的文案，传null为不显示
     * @param cancelOutside         是否可以点击外部取消
     * @param cancelDialogListener  取消按钮回调
     * @param completeDialogListener 确定按钮回调
     */
    public void showTitleDialog(final String title, final String message, final String cancelText, final String okText, final boolean cancelOutside, CancelDialogListener cancelDialogListener, OkDialogListener completeDialogListener) {
        if (!isContextValid()) {
            return;
        }
        // dismiss() closes the old dialog; the field is then pointed at a new dialog.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        // Rebuilt from the live context each time so the style is reset to the alert style.
        builder = new AlertDialog.Builder(contextRef.get(), R.style.MyAlertDialogStyle);
        dialog = builder.create();
        // Passing false blocks both the back key and outside touches, so only the buttons can
        // close the dialog.
        dialog.setCancelable(cancelOutside);
        dialog.setCanceledOnTouchOutside(cancelOutside);
        // Must come before setContentView: AlertDialog installs its own layout the first time it
        // is shown, which would replace content set earlier.
        dialog.show();

        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.DialogAnimationDownInDownOut);
        window.setContentView(R.layout.layout_dialog_title);
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Stretches the window to the full screen width.
        layoutParams.width = ScreenUtils.getScreenWidth();
        // Darkens what is behind the dialog to 40 percent.
        layoutParams.dimAmount = 0.4f;
        window.setAttributes(layoutParams);
        TextView tvTitle = window.findViewById(R.id.tv_title);
        // An empty or null title hides the title view instead of showing a blank line.
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        } else {
            tvTitle.setVisibility(View.GONE);
        }
        TextView tvContent = window.findViewById(R.id.tv_message);
        tvContent.setText(message);
        if (!TextUtils.isEmpty(message)) {
            tvContent.setText(message);
        } else {

            tvContent.setVisibility(View.GONE);
        }
        TextView btnCancel = window.findViewById(R.id.btn_cancel);
        if (message.isEmpty()) {
            tvContent.setVisibility(View.GONE);
        } else {

            tvContent.setVisibility(View.VISIBLE);
        }
        // An empty or null button text hides the button, so passing null for both leaves a dialog
        // that can only be closed by back or an outside touch when cancelOutside is true.
        if (TextUtils.isEmpty(cancelText)) {

            btnCancel.setVisibility(View.GONE);
        } else {

            btnCancel.setVisibility(View.VISIBLE);
        }
        btnCancel.setText(cancelText);
        // The lambda captures the listener; the handler dismisses first so the dialog is gone
        // before the callback runs.
        btnCancel.setOnClickListener((View v) -> onCancelClicked(cancelDialogListener, v));
        TextView btnSure = window.findViewById(R.id.btn_sure);
        if (TextUtils.isEmpty(okText)) {

            btnSure.setVisibility(View.GONE);
        } else {

            btnSure.setVisibility(View.VISIBLE);
        }
        btnSure.setText(okText);
        btnSure.setOnClickListener((View v) -> onOkClicked(completeDialogListener, v));
    }

    /**
     * A title dialog that always asks: a button given no text keeps its plain word (取消 / 确定).
     */
    public void showConfirmDialog(final String title, final String message, final String cancelText, final String okText, final boolean cancelOutside, CancelDialogListener cancelDialogListener, OkDialogListener completeDialogListener) {
        // Example: cancelText null and okText "Go" become "取消" and "Go", so both buttons are
        // visible.
        showTitleDialog(title, message, TextUtils.isEmpty(cancelText) ? "取消" : cancelText, TextUtils.isEmpty(okText) ? "确定" : okText,
                cancelOutside, cancelDialogListener, completeDialogListener);
    }

    /**
     * Dismisses the field, which is the dialog shown by the latest show method, then calls the
     * listener if one was given.
     */
    private void onCancelClicked(CancelDialogListener cancelDialogListener, View v) {
        dialog.dismiss();
        if (cancelDialogListener != null) {
            cancelDialogListener.onCancel();
        }
    }

    private void onOkClicked(OkDialogListener okDialogListener, View v) {
        dialog.dismiss();
        if (okDialogListener != null) {
            okDialogListener.onOk();
        }
    }

    /**
     * 弹出含有标题的对话框
     *
     * @param title                 标题
     * @param message               内容
     * @param cancelText            取消按钮的文案，传null为不显示
     * @param okText                确定按钮的文案，传null为不显示
     * @param cancelOutside         是否可以点击外部取消
     * @param cancelDialogListener  取消按钮回调
     * @param completeDialogListener 确定按钮回调
     * @param gravity               Dialog显示位置
     */
    public void showTitleBottomDialog(String title
            , final String message
            , final String cancelText
            , final String okText
            , final boolean cancelOutside
            , CancelDialogListener cancelDialogListener
            , OkDialogListener completeDialogListener
            , int gravity) {
        // Same sequence as showTitleDialog, but with the bottom layout, no title hiding, and a
        // caller-chosen gravity.
        if (!isContextValid()) {
            return;
        }
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        builder = new AlertDialog.Builder(contextRef.get(), R.style.MyAlertDialogStyle);
        dialog = builder.create();

        dialog.setCancelable(cancelOutside);
        dialog.setCanceledOnTouchOutside(cancelOutside);
        dialog.show();

        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.DialogAnimationDownInDownOut);
        window.setContentView(R.layout.layout_dialog_title_bottom);
        // Gravity constants are positive, so 0 (no gravity) or a negative value leaves the window
        // at its theme default; Gravity.BOTTOM, which is 80, is applied.
        if (gravity > 0) {
            window.setGravity(gravity);
        }
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = ScreenUtils.getScreenWidth();
        layoutParams.dimAmount = 0.4f;
        window.setAttributes(layoutParams);
        TextView tvTitle = window.findViewById(R.id.tv_title);
        // Unlike showTitleDialog, an empty title is set as empty text rather than hiding the view.
        tvTitle.setText(title);

        TextView tvContent = window.findViewById(R.id.tv_message);
        tvContent.setText(message);
        TextView btnCancel = window.findViewById(R.id.btn_cancel);
        if (message.isEmpty()) {
            tvContent.setVisibility(View.GONE);
        } else {

            tvContent.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(cancelText)) {
            btnCancel.setVisibility(View.GONE);
        } else {
            btnCancel.setVisibility(View.VISIBLE);
        }
        btnCancel.setText(cancelText);
        // Routed to separate handlers from showTitleDialog, though they do the same work: dismiss,
        // then notify.
        btnCancel.setOnClickListener((View v) -> onBottomCancelClicked(cancelDialogListener, v));
        TextView btnTrue = window.findViewById(R.id.btn_sure);
        if (TextUtils.isEmpty(okText)) {
            btnTrue.setVisibility(View.GONE);
        } else {
            btnTrue.setVisibility(View.VISIBLE);
        }
        btnTrue.setText(okText);
        btnTrue.setOnClickListener((View v) -> onBottomOkClicked(completeDialogListener, v));
    }

    /**
     * The listener is called after dismissal and only when non-null.
     */
    private void onBottomCancelClicked(CancelDialogListener cancelDialogListener, View v) {
        dialog.dismiss();
        if (cancelDialogListener != null) {
            cancelDialogListener.onCancel();
        }

    }

    private void onBottomOkClicked(OkDialogListener okDialogListener, View v) {
        dialog.dismiss();
        if (okDialogListener != null) {
            okDialogListener.onOk();
        }
    }

    /**
     * 底部的popup Dialog
     *
     * @param title                 Dialog标题
     * @param message               Dialog信息
     * @param cancelText            取消按钮信息
     * @param okText                确认按钮信息
     * @param cancelOutside         是否可以点外面取消
     * @param cancelDialogListener   取消按钮监听
     * @param okDialogListener      确认按钮监听
     */
    public void showDialogAtBottom(final String title
            , final String message

            , final String cancelText
            , final String okText
            , final boolean cancelOutside
            , CancelDialogListener cancelDialogListener
            , OkDialogListener okDialogListener) {
        // Fixes gravity to Gravity.BOTTOM; otherwise identical to showTitleBottomDialog.
        showTitleBottomDialog(title, message, cancelText, okText, cancelOutside, cancelDialogListener, okDialogListener, Gravity.BOTTOM);
    }

    /**
     * 显示加载进度条dialog
     * @param msg  需要显示的文字
     * @param cancelOutside  可否取消
     */
    public void showLoadingDialog(final String msg, final Boolean cancelOutside) {
        if (!isContextValid()) {
            return;
        }
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        // Uses the loading style, and leaves builder holding it for later showDialog calls.
        builder = new AlertDialog.Builder(contextRef.get(), R.style.MyLoadingDialogStyle);
        dialog = builder.create();
        dialog.setCancelable(cancelOutside);
        dialog.setCanceledOnTouchOutside(cancelOutside);
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.layout_dialog_state);
        RotateImageView stateImg = window.findViewById(R.id.state_img);
        // No buttons or listeners are attached, so the dialog closes only through dismissDialog, a
        // new show call, or back and outside touches when cancelOutside is true.
        stateImg.startAnim();
        TextView statueTv = window.findViewById(R.id.state_text);
        statueTv.setText(msg);
    }

    /**
     * 弹出消息通知的dialog
     * @param cancelOutside 可否取消
     * @param okDialogListener 回调
     */
    public void showNotificationDialog(final Boolean cancelOutside, final OkDialogListener okDialogListener) {
        if (!isContextValid()) {
            return;
        }
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        builder = new AlertDialog.Builder(contextRef.get(), R.style.MyAlertDialogStyle);
        dialog = builder.create();
        // With false, the close icon and OK button are the only ways to close this dialog.
        dialog.setCancelable(cancelOutside);
        dialog.setCanceledOnTouchOutside(cancelOutside);
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.layout_dialog_notification_enable);
        ImageView iv_close = window.findViewById(R.id.iv_close);
        Button btn_ok = window.findViewById(R.id.btn_ok);
        // The close icon only dismisses; the listener is notified only through the OK button.
        iv_close.setOnClickListener((View v) -> onNotificationCloseClicked(v));
        btn_ok.setOnClickListener((View v) -> onNotificationOkClicked(okDialogListener, v));
    }

    private void onNotificationCloseClicked(View v) {
        dialog.dismiss();
    }

    private void onNotificationOkClicked(OkDialogListener okDialogListener, View v) {
        dialog.dismiss();
        if (okDialogListener != null) {
            okDialogListener.onOk();
        }
    }

    /**
     * 弹出权限说明的dialog
     * @param text          Dialog的TextView需要显示的文字
     * @param btnText       确定button需要显示的文字
     * @param cancelOutside 是否可以取消
     * @param dialogListener 回调
     */
    public void showPermissionDialog(final String title, final String text, final String btnText, final Boolean cancelOutside, final OkCancelDialogListener dialogListener) {
        if (!isContextValid()) {
            return;
        }
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        builder = new AlertDialog.Builder(contextRef.get(), R.style.MyAlertDialogStyle);
        dialog = builder.create();
        dialog.setCancelable(cancelOutside);
        dialog.setCanceledOnTouchOutside(cancelOutside);
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.layout_dialog_permission_enable);
        ImageView iv_Close = window.findViewById(R.id.iv_close);
        Button btn_Ok = window.findViewById(R.id.btn_ok);
        TextView content = window.findViewById(R.id.content);
        TextView titleTv = window.findViewById(R.id.title);
        titleTv.setText(title);
        content.setText(text);
        btn_Ok.setText(btnText);
        // Unlike the notification dialog, closing with the icon is reported to the listener as
        // onCancel.
        iv_Close.setOnClickListener((View v) -> onPermissionCancelClicked(dialogListener, v));
        btn_Ok.setOnClickListener((View v) -> onPermissionOkClicked(dialogListener, v));
    }

    /**
     * Dismisses first, then calls onCancel if a listener was given.
     */
    private void onPermissionCancelClicked(OkCancelDialogListener dialogListener, View v) {
        dialog.dismiss();
        if (dialogListener != null) {
            dialogListener.onCancel();
        }
    }

    private void onPermissionOkClicked(OkCancelDialogListener dialogListener, View v) {
        dialog.dismiss();
        if (dialogListener != null) {
            dialogListener.onOk();
        }
    }

    /**
     * 弹出版本更新的dialog
     * @param markdown   展示的内容
     * @param cancelOutside  是否可以取消
     * @param dialogListener  回调
     */
    public void showAppUpdateDialog(final String markdown, final Boolean cancelOutside, final OkDialogListener dialogListener) {
        if (!isContextValid()) {
            return;
        }
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        builder = new AlertDialog.Builder(contextRef.get(), R.style.MyAlertDialogStyle);
        dialog = builder.create();
        dialog.setCancelable(cancelOutside);
        dialog.setCanceledOnTouchOutside(cancelOutside);
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.layout_dialog_app_update);
        ListTextView ltv_content = window.findViewById(R.id.ltv_content);
        // Each line becomes one list entry; String.split drops trailing empty strings, so "a\nb\n"
        // gives two entries, "a" and "b".
        ltv_content.setData(markdown.split("\n"));
        TextView iv_Close = (TextView) window.findViewById(R.id.iv_close);
        Button btn_Ok = window.findViewById(R.id.btn_ok);
        // The close control is shown only when the dialog is cancelable, so a non-cancelable
        // update dialog can be left only through the OK button.
        if (cancelOutside) {
            iv_Close.setVisibility(View.VISIBLE);
        } else {
            iv_Close.setVisibility(View.GONE);
        }
        // Closing notifies nobody; only the OK button reaches the listener.
        iv_Close.setOnClickListener((View v) -> onUpdateCloseClicked(v));
        btn_Ok.setOnClickListener((View v) -> onUpdateOkClicked(dialogListener, v));
    }

    /**
     * Dismisses without calling any listener.
     */
    private void onUpdateCloseClicked(View v) {
        dialog.dismiss();
    }

    private void onUpdateOkClicked(OkDialogListener dialogListener, View v) {
        dialog.dismiss();
        if (dialogListener != null) {
            dialogListener.onOk();
        }
    }

    /**
     * 弹出选择框的dialog
     * @param buttonItemList     存放按钮数据的List
     * @param buttonStr     取消按钮的文字
     * @param listener      OnClickListener
     */

    public void showPopupDialog(List<ButtonItem> buttonItemList, String buttonStr, ButtonItem.OnClickListener listener) {
        // A null title is passed on to CommonPopupDialog.
        showCommonPopupDialog(null, buttonItemList, buttonStr, listener);
    }

    /**
     * 弹出选择框的dialog
     * @param title           标题
     * @param buttonItemList     存放按钮数据的List
     * @param buttonStr     取消按钮的文字
     * @param listener      OnClickListener
     */
    public void showCommonPopupDialog(String title, List<ButtonItem> buttonItemList, String buttonStr, ButtonItem.OnClickListener listener) {
        if (!isContextValid()) {
            KLog.info(TAG, "showCommonPopupDialog ActivityInvalid..");
            return;
        }
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        // Bypasses the builder entirely, so builder keeps its previous style.
        dialog = new CommonPopupDialog(contextRef.get(), title, buttonItemList, buttonStr, listener);
        // Always cancelable by back and outside touch, whatever the caller wants.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }
}
