/*
 * Base fragment that implements the YBugUiTypeInterface hooks. It shows and dismisses a progress
 * dialog, and it opens the bug list, screenshot tool, bug report and float window by passing the
 * fixed codes 4, 5, 1 and 2 to ReportNavigator.open.
 */
package com.duowan.qa.ybug.ui;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.duowan.qa.ybug.R;
import com.duowan.qa.ybug.bugInterface.TouchDelegate;

public abstract class BaseFragment extends KFragment implements TouchDelegate.YBugUiTypeInterface{

    /**
     * Holds only the latest dialog; each showProgress call overwrites it, so dismissProgress
     * closes only the most recent one.
     */
    private Dialog progressDialog;

    @Override
    public Dialog showProgress(int resId) {
        View customView = LayoutInflater.from(getActivity()).inflate(R.layout.btg_view_global_progress, null);
        TextView hintText = (TextView) customView.findViewById(R.id.progress_name);
        // A resId of zero or below hides the label instead of setting its text.
        if (resId > 0) {
            hintText.setText(resId);
        } else {
            hintText.setVisibility(View.GONE);
        }
        progressDialog = new Dialog(getActivity(), R.style.btg_progress_dialog);
        progressDialog.setContentView(customView);
        // The dialog can be closed by touching outside it, and the field still refers to it
        // afterwards.
        progressDialog.setCanceledOnTouchOutside(true);
        progressDialog.show();
        return progressDialog;
    }

    @Override
    public void dismissProgress() {
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    @Override
    public void showBugList() {
        ReportNavigator.open(getNavigationContext(), 4);
    }

    @Override
    public void showScreenshotTool() {
        ReportNavigator.open(getNavigationContext(), 5);
    }

    @Override
    public void showBugReport() {
        ReportNavigator.open(getNavigationContext(), 1);
    }

    @Override
    public void showFloatWindow() {
        ReportNavigator.open(getNavigationContext(), 2);
    }
}
