/*
 * Builds and submits one issue over a captured image. initViews reads the file path and
 * orientation, registers a receiver for confirm and cancel broadcasts, and at once opens
 * TagEditFragment (request 100) through addNewTag. When the editor returns resultCode 200,
 * onResultReceived turns the returned bundle into the single allowed tag and calls collectTagData.
 * collectTagData snapshots the tags and runs submitReport, which zips the logs, fills a
 * JiraIssueBuilder from the first tag and calls Uploader.createIssue. Any other returned packet,
 * including the null one sent after the back key, ends the flow by navigating with 3 and finishing
 * the host activity. Request 200 instead updates a tag chosen through popTagViewMenu.
 */
package com.duowan.qa.ybug.ui;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.duowan.qa.ybug.AgentProvider;
import com.duowan.qa.ybug.R;
import com.duowan.qa.ybug.config.FabActionKeys;
import com.duowan.qa.ybug.ui.album.AlbumFile;
import com.duowan.qa.ybug.ui.tag.TagCloudView;
import com.duowan.qa.ybug.util.ExtraFields;
import com.duowan.qa.ybug.util.JiraIssueBuilder;
import com.duowan.qa.ybug.util.ReportCleaner;
import com.duowan.qa.ybug.util.Uploader;
import com.duowan.qa.ybug.util.ZipUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ReportFragment extends BaseFragment implements TagCloudView.TagManipulator {

    private static String TAG = "ReportFragment";

    private TagCloudView tagCloudView;
    private ImageView pinImage;
    private String filePath;
    private String imagePath;
    private String logPath;
    private int orientation;
    /**
     * Album files returned by the editor under "arrayList"; they are sent along with the issue.
     */
    private ArrayList<AlbumFile> attachments;
    private TagImageHolder submitCallback;
    private BroadcastReceiver resultReceiver;
    /**
     * Obtained lazily when the first tag is added and indexed by priority to pick an icon; it is
     * recycled in onDestroy.
     */
    private TypedArray priorityIcons;
    /**
     * Set by popTagViewMenu, then used as the target of the edit result (request 200) and of
     * delete.
     */
    private TagView editingTagView;
    /**
     * Where the tag being added will sit, stored in addNewTag and read when the editor's result
     * arrives.
     */
    private Point tagPosition = new Point();
    /**
     * Non-null while the discard dialog exists, which stops a second one from opening;
     * DiscardDismissListener clears it.
     */
    private AlertDialog discardDialog;
    private int reportSource;
    /**
     * Snapshot filled by collectTagData and read by submitReport, which uses only element 0.
     */
    private ArrayList<TagData> tagDataList;
    private JiraIssueBuilder issueReport;

    /**
     * Bound to the creating thread so toasts from upload callbacks are shown there. Only messages
     * whose arg1 is 121 are displayed.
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
        return R.layout.btg_fragment_report;
    }

    @Override
    protected void initViews(ViewGroup parent, Bundle savedInstanceState) {
        // Without arguments, filePath stays null and orientation stays 0 rather than defaulting to
        // portrait.
        if (arguments != null) {
            filePath = arguments.getString("file_path");
            orientation = arguments.getInt("ori", Configuration.ORIENTATION_PORTRAIT);
        }

        Log.d(TAG, "file path :" + filePath);
        Log.d(TAG, "ori :" + orientation);

        int currentOrientation = orientation;

        resultReceiver = new ReportBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(FabActionKeys.confirmKey());
        filter.addAction(FabActionKeys.cancelKey());
        // The receiver is registered on the host activity and must be unregistered in onDestroy.
        getHostActivity().registerReceiver(resultReceiver, filter);

        ImageView capturedImage = (ImageView) parent.findViewById(R.id.capturedImage);
        tagCloudView = (TagCloudView) parent.findViewById(R.id.tagCloudView);
        pinImage = (ImageView) parent.findViewById(R.id.pinImage);

        // Fades the captured image in over 500 ms; the overshoot interpolator pushes alpha briefly
        // past 1 before settling.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(capturedImage, "alpha", 0f, 1f);
        objectAnimator.setDuration(500).setInterpolator(new OvershootInterpolator());
        objectAnimator.start();

        // The tag editor opens as soon as the screen is built. No tag exists yet, so the one-tag
        // limit in addNewTag passes.
        addNewTag(0, 0);
    }

    private void handleCancelAction() {
        showDiscardDialog();
    }

    /**
     * Needs at least one tag, otherwise it shows a toast and nothing is submitted. Each tag's data
     * object is updated in place with its view's current anchor position before it is collected.
     */
    private void collectTagData() {
        List<TagView> tagViews = tagCloudView.getTagViews();
        if (tagViews.size() < 1) {
            fragmentHelper.showCenteredToast(R.string.btg_tag_num_min);
            return;
        }

        ArrayList<TagData> tagDataList = new ArrayList<>();

        for (TagView tagView : tagViews) {
            Point position = tagView.getAnchorPos();
            TagData tag = tagView.getData();
            tag.setPxAndX(position.x).setPyAndY(position.y);
            Log.d(TAG, " tag: " + tag);
            tagDataList.add(tag);
        }
        // Must be stored before submitReport, which reads the field rather than the local list.
        this.tagDataList = tagDataList;
        if (submitCallback != null) {
            submitCallback.setTags(this.tagDataList);
        }
        submitReport();
    }

    @Override
    public void onPacketReceived(LifeCyclePacket packet) {
        super.onPacketReceived(packet);
        showFloatWindow();
    }

    private void submitReport() {

        String logFileDir = ExtraFields.getInstance().getLogPath();
        // Both paths sit under external storage in a folder named after the package; for example,
        // "<storage>/<package>/ziptemp/ziplog.zip" holds the zipped logs.
        String tempPath = Environment.getExternalStorageDirectory() + "/" + getActivity().getPackageName() + "/ziptemp/";
        String zipPath = Environment.getExternalStorageDirectory() + "/" + getActivity().getPackageName() + "/ziptemp/ziplog.zip";
        File tempFile = new File(tempPath);
        if(!tempFile.exists()) {
            tempFile.mkdirs();
        }
        File zipFile = new File(zipPath);
        // Any archive left from an earlier report is deleted and recreated empty before zipping.
        if (zipFile.exists()) {
            zipFile.delete();
            try {
                zipFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        tempFile.exists();
        try {
            ZipUtils.zip(logFileDir, zipPath);

        } catch (Exception e) {
            e.printStackTrace();
            // A failed zip clears the path, which leaves zipPathFile null so the issue is created
            // without a log archive.
            zipPath = "";
        }
        issueReport = new JiraIssueBuilder();
        issueReport.setDescription(tagDataList.get(0).getDes());
        // Only the first tag is used. The tag priority is inverted into the issue priority id,
        // e.g. priority 1 becomes "4" and priority 4 becomes "1".
        issueReport.setPriorityId(String.valueOf(5 - tagDataList.get(0).getPriority()));
        issueReport.setEnvironment(tagDataList.get(0).getAssignee());
        issueReport.setReporterName(ExtraFields.getInstance().getReporter());
        // The project key is set on the builder class, not on this instance, so it applies to
        // every builder.
        JiraIssueBuilder.setProjectKey(ExtraFields.getInstance().getProjectKey());
        issueReport.setSummary(tagDataList.get(0).getDes());
        // The description set above is replaced here by the tag text plus a newline and the
        // environment info; the summary keeps the bare tag text.
        String new_des = tagDataList.get(0).getDes() + "\n" + AgentProvider.getInstance().getEnv().getInfo().toString();
        issueReport.setDescription(new_des);

        // The progress indicator is dismissed in both callbacks below.
        showProgress(0);
        File zipPathFile = (zipPath != ""&&zipPath != null) ? new File(zipPath) : null;
        Uploader.getInstance().createIssue(issueReport, attachments, zipPathFile, new Uploader.IUploadCallBack() {
            @Override
            public void success() {
                Message successMsg = messageHandler.obtainMessage();
                successMsg.arg1 = 121;
                successMsg.obj = "success";
                messageHandler.sendMessage(successMsg);
                dismissProgress();

                // Success and failure end the same way: a toast, navigation with 3, and closing
                // the host activity.
                ReportNavigator.navigate(getHostActivity(), 3);
                getHostActivity().finish();
            }

            @Override
            public void onError(int code, String errorText) {
                Message errorMsg = messageHandler.obtainMessage();
                errorMsg.arg1 = 121;
                errorMsg.obj = errorText;
                messageHandler.sendMessage(errorMsg);
                dismissProgress();

                ReportNavigator.navigate(getHostActivity(), 3);
                getHostActivity().finish();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (priorityIcons != null) {
            priorityIcons.recycle();
        }
        // Paired with the registration in initViews; the receiver is unregistered when the
        // fragment is destroyed.
        ReportCleaner.release(getHostActivity(), reportSource);
        getHostActivity().unregisterReceiver(resultReceiver);
    }

    /**
     * Runs when a fragment stacked above is popped. Only a TagEditFragment packet with resultCode
     * 200 is applied; a null packet from the back key, or any other packet, ends the whole report.
     */
    @Override
    public void onResultReceived(LifeCyclePacket packet) {
        super.onResultReceived(packet);
        ReportCleaner.clear(getHostActivity());
        showBugReport();

        pinImage.setVisibility(View.GONE);
        if (packet != null && packet.fragment instanceof TagEditFragment && packet.resultCode == 200) {
            Bundle resultData = packet.arguments;
            // Request 100 is a new tag. It is placed at tagPosition, given the bug icon for type 1
            // or the improvement icon otherwise, and given the priority icon at index priority (-1
            // if absent). The report is then submitted at once through collectTagData.
            if (packet.requestCode == 100) {
                int px = tagPosition.x;
                int py = tagPosition.y;
                if (priorityIcons == null) {
                    priorityIcons = getResources().obtainTypedArray(R.array.btg_tag_priority_res);
                }
                String des = resultData.getString("des");
                int type = resultData.getInt("type", 1);
                int priority = resultData.getInt("priority", 1);
                String assignee = resultData.getString("assignee");
                int logoRes = R.drawable.btg_icon_issue_type_bug;
                logoRes = type == 1 ? R.drawable.btg_icon_issue_type_bug : R.drawable.btg_icon_issue_type_improve;
                TagView tagView = tagCloudView.addTag(px, py, des, logoRes, priorityIcons.getResourceId(priority, -1));
                TagData tagData = tagView.getData();
                tagData.setPriority(priority);
                tagData.setDes(des);
                tagData.setType(type);
                tagData.setAssignee(assignee);
                // Unchecked cast; whatever the editor stored under "arrayList" becomes the
                // attachment list.
                attachments = (ArrayList<AlbumFile>) resultData.getSerializable("arrayList");
                collectTagData();
            } else if (packet.requestCode == 200) {
                String des = resultData.getString("des");
                int type = resultData.getInt("type", 1);
                int priority = resultData.getInt("priority", 1);
                String assignee = resultData.getString("assignee");
                int logoRes = R.drawable.btg_icon_issue_type_bug;
                if (editingTagView != null) {
                    logoRes = type == 1 ? R.drawable.btg_icon_issue_type_bug : R.drawable.btg_icon_issue_type_improve;
                    editingTagView.setIcons(logoRes, priorityIcons.getResourceId(priority, -1));
                    editingTagView.setText(des);
                    editingTagView.getData().setDes(des).setType(type).setPriority(priority)
                    .setAssignee(assignee);
                }
            }
        } else {
            dismissProgress();
            ReportNavigator.navigate(getHostActivity(), 3);
            getHostActivity().finish();
        }

    }

    //tag action
    @Override
    public void popTagViewMenu(final TagView tagView) {
        editingTagView = tagView;
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getHostActivity(), R.style.BtgAlertDialog));
        builder.setTitle(R.string.btg_tag_menu_info);
        builder.setMessage(tagView.getData().getDes())
                .setPositiveButton(R.string.btg_tag_menu_edit, new EditTagListener())
                .setNeutralButton(R.string.btg_tag_menu_delete, new DeleteTagListener())
                .setNegativeButton(R.string.btg_global_cancel, new TagMenuCancelListener())
                .setOnCancelListener(new TagMenuDismissListener()).show()
                .setCanceledOnTouchOutside(true);
        showBugList();
    }

    /**
     * Only one tag is allowed. The pin is centred on (x, y): a 40×40 pin at (100, 200) gets
     * margins 80 and 180. Before layout its size reads 0, so the first call from initViews gives
     * margins 0 and 0.
     */
    @Override
    public void addNewTag(int x, int y) {
        if (tagCloudView.getTagViews().size() >= 1) {
            fragmentHelper.showCenteredToast(R.string.btg_tag_num_max);
            return;
        }
        tagPosition.x = x;
        tagPosition.y = y;
        int width = pinImage.getWidth();
        int height = pinImage.getHeight();
        int left = x - width / 2;
        int top = y - height / 2;
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) pinImage.getLayoutParams();
        lp.leftMargin = left;
        lp.topMargin = top;
        pinImage.setLayoutParams(lp);

        // The pin keeps its space while invisible during editing; onResultReceived later sets it
        // to GONE.
        pinImage.setVisibility(View.INVISIBLE);
        fragmentHelper.startFragment(TagEditFragment.class, null, false, 100);
    }

    /**
     * The back key always opens the discard dialog instead of leaving, whether or not a tag
     * exists.
     */
    @Override
    public boolean canGoBack() {
        showDiscardDialog();
        return false;
    }

    private void showDiscardDialog() {
        if (discardDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getHostActivity(), R.style.BtgAlertDialog));
            builder.setMessage(R.string.btg_report_discard_alert)
                    .setPositiveButton(R.string.btg_global_confirm, new DiscardConfirmListener())
                    .setNegativeButton(R.string.btg_global_cancel, new DiscardCancelListener())
                    .setOnCancelListener(new DiscardDismissListener());
            // Cancelling the dialog, from either button or a touch outside, resets discardDialog
            // through DiscardDismissListener, so it can be shown again later.
            discardDialog = builder.show();
            discardDialog.setCanceledOnTouchOutside(true);
            showBugList();
        }
    }

    //BroadcastActions
    class ReportBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if (FabActionKeys.confirmKey().equals(action)) {
                    imagePath = intent.getStringExtra("image_file");
                    logPath = intent.getStringExtra("log_file");
                    collectTagData();
                } else if (FabActionKeys.cancelKey().equals(action)) {
                    handleCancelAction();
                }
            }
        }
    }

    class EditTagListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            dialogInterface.cancel();
            Bundle args = new Bundle();
            // The current tag data is passed to the editor, and request 200 routes its result to
            // the edit branch of onResultReceived.
            args.putParcelable("tag", editingTagView.getData());

            fragmentHelper.startFragment(TagEditFragment.class, args,
                    false, 200);
        }
    }

    class DeleteTagListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            dialogInterface.cancel();
            // Clearing editingTagView afterwards means a later edit result has no tag to apply to
            // until the menu is opened again.
            tagCloudView.removeTag(editingTagView);
            editingTagView = null;
        }
    }

    class TagMenuCancelListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            dialogInterface.cancel();
        }
    }

    class TagMenuDismissListener implements DialogInterface.OnCancelListener {
        @Override
        public void onCancel(DialogInterface dialog) {
            showScreenshotTool();
        }
    }

    class DiscardConfirmListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            Log.d(TAG, "exit: delete file: " + filePath);
            dialog.cancel();
            showScreenshotTool();

            ReportNavigator.navigate(getHostActivity(), 3);
            getHostActivity().finish();
        }
    }

    class DiscardCancelListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
        }
    }

    class DiscardDismissListener implements DialogInterface.OnCancelListener {
        @Override
        public void onCancel(DialogInterface dialog) {
            discardDialog = null;
            showScreenshotTool();
            showBugReport();
        }
    }
}
