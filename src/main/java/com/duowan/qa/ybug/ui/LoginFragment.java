/*
 * Lets the user change the issue reporter name. It shows the current reporter, and on finish
 * checks the typed username with Uploader.queryUser. On success the name is stored in ExtraFields
 * and preferences and the host activity is closed; on error only a toast is shown. Toasts go
 * through messageHandler, so they appear on the thread that built the fragment whichever thread
 * runs the callback.
 */
package com.duowan.qa.ybug.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.duowan.qa.ybug.R;
import com.duowan.qa.ybug.util.ExtraFields;
import com.duowan.qa.ybug.util.PreferenceHelper;
import com.duowan.qa.ybug.util.Uploader;

public class LoginFragment extends BaseFragment {
    private static String TAG = "LoginFragment";

    private TextView reporterText;
    private TextView usernameText;
    private Button finishButton;
    private Button cancelButton;


    /**
     * A Handler made without a Looper is bound to the creating thread. Only messages whose arg1 is
     * 121 are shown, with obj's text as the toast message.
     */
    private final Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            if (message.arg1 == 121) {
                Toast.makeText(getContext(), message.obj.toString(), Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.btg_fragment_login;
    }

    @Override
    protected void initViews(ViewGroup parent, Bundle savedInstanceState) {
        reporterText = (TextView) parent.findViewById(R.id.reporter);
        cancelButton = (Button) parent.findViewById(R.id.cancelButton);
        finishButton = (Button) parent.findViewById(R.id.finishButton);

        reporterText.setText("当前报告人：" + ExtraFields.getInstance().getReporter());

        usernameText = (TextView) parent.findViewById(R.id.usernameText);
        cancelButton.setOnClickListener(new CancelClickListener());
        finishButton.setOnClickListener(new UploadClickListener());
    }

    /**
     * Runs when another fragment is started on top of this one, and additionally calls
     * showFloatWindow.
     */
    @Override
    public void onPacketReceived(LifeCyclePacket packet) {
        super.onPacketReceived(packet);
        showFloatWindow();

    }

    /**
     * The back key does nothing while this screen is on top; the user leaves only through the
     * cancel or finish buttons.
     */
    @Override
    public boolean canGoBack() {
        return false;
    }

    class CancelClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Closes the whole host activity rather than popping only this fragment.
            getHostActivity().finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    class UploadClickListener implements View.OnClickListener {

        public UploadClickListener() {
        }

        @Override
        public void onClick(View view) {
            // The name is read when the button is clicked and kept final so the callback stores
            // exactly the text that was checked.
            final String username = usernameText.getText().toString();
            Uploader.getInstance().queryUser(username, new Uploader.IUploadCallBack() {

                @Override
                public void success() {
                    Message successMsg = messageHandler.obtainMessage();
                    successMsg.arg1 = 121;
                    successMsg.obj = getString(R.string.btg_set_reporter_success);
                    messageHandler.sendMessage(successMsg);
                    // The name is saved both in memory and, with a synchronous commit, in
                    // preferences under the reporter key before the activity closes.
                    ExtraFields.getInstance().setReporter(username);
                    PreferenceHelper.getEditor(getContext())
                            .putString("x-io.ybug.library-reporter", username).commit();
                    getHostActivity().finish();

                }

                @Override
                public void onError(int code, String errorText) {
                    Message errorMsg = messageHandler.obtainMessage();
                    errorMsg.arg1 = 121;
                    errorMsg.obj = getString(R.string.btg_set_reporter_error);
                    messageHandler.sendMessage(errorMsg);
                }
            });
        }
    }
}
