package com.brilano.book.ui.reader.widget;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.brilano.book.ui.util.DrawUtils;
import com.brilano.book.ui.util.UIUtil;

/**
 * Dialog that cannot take focus until it is shown, and that carries the host activity's system UI
 * visibility.
 */
public class ReaderDialogFragment extends DialogFragment {


    @Override
    public void onResume() {
        super.onResume();

        // in landscape the width is limited to the shorter screen side, otherwise full width
        int width = DrawUtils.isLandscape() ? UIUtil.DeviceInfo.getMinScreenSide() : ActionBar.LayoutParams.MATCH_PARENT;
        // getDialog returns null when the fragment is not showing as a dialog. The size is set
        // again on every resume.
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.getWindow().setLayout(width,ActionBar.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        //1.dialog flag is not focusable, set
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        //2.dialog feature is none_title ,see theme for key="android:windowNoTitle"
        window.requestFeature(Window.FEATURE_NO_TITLE);
        //3.dialog view systemUiVisibility as window view systemUiVisibility
        View rootView = window.getDecorView();
        // Copies the activity's flags as they are at creation time. Later changes in the activity
        // are not followed.
        rootView.setSystemUiVisibility(getActivity().getWindow().getDecorView().getSystemUiVisibility());
        // 4.set new dialog show listener, clear the dialog window flag
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // Uses the fragment's current dialog and does nothing once there is none.
                Dialog dialog = getDialog();
                if (dialog == null) {
                    return;
                }
                //5.clear the dialog window flag
                dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                //6.force modify the dialog window view
                WindowManager windowman = (WindowManager)
                        getActivity().getSystemService(Activity.WINDOW_SERVICE);
                windowman.updateViewLayout(dialog.getWindow().getDecorView(), dialog.getWindow().getAttributes());
            }
        });
        //7.return dialog
        return dialog;
    }
}
