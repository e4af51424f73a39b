/*
 * Screen for editing a tag: a description field, a type view, a priority view whose picker fades
 * in beneath it, and a three-column grid of images chosen through the album picker. Rows report
 * taps to a shared toggle that tracks one expanded row in selectedState, so at most one is open at
 * a time. Submit and discard each ask for confirmation first. A confirmed submit with non-blank
 * text packs type, priority, description and the chosen files into a Bundle and returns it through
 * fragmentHelper with result code 200. A confirmed discard pops the fragment.
 */
package com.duowan.qa.ybug.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.duowan.qa.ybug.R;
import com.duowan.qa.ybug.album.AlbumAdapter;
import com.duowan.qa.ybug.ui.album.Action;
import com.duowan.qa.ybug.ui.album.Album;
import com.duowan.qa.ybug.ui.album.AlbumFile;
import com.duowan.qa.ybug.ui.album.api.widget.Widget;
import com.duowan.qa.ybug.ui.report.TagAssigneeView;
import com.duowan.qa.ybug.ui.report.TagPriorityPickView;
import com.duowan.qa.ybug.ui.report.TagPriorityView;
import com.duowan.qa.ybug.ui.report.TagTypeView;
import com.duowan.qa.ybug.ui.rounded.CircleImageView;
import com.duowan.qa.ybug.util.JsonMap;

import java.util.ArrayList;

public class TagEditFragment extends BaseFragment implements TagStateView.StateListener, TagPriorityPickView.TagPriorityListener {
    private static String TAG = "TagEditFragment";
    private EditText descriptionEdit;
    /**
     * The state row that is currently expanded, or null when all are collapsed; only
     * onClick(TagStateView) changes it.
     */
    private TagStateView selectedState;
    private TagAssigneeView assigneeView;
    private TagTypeView typeView;
    private TagPriorityView priorityView;
    private TagPriorityPickView priorityPickView;
    private MemberAdapter memberAdapter;
    /**
     * Member records that selectAssignee walks to flag the chosen assignee; each needs an "id"
     * string.
     */
    private JsonMap members;
    private int memberIconSize;
    private int assigneeSize;
    private AlbumAdapter imageAdapter;
    /**
     * Current image selection, null until the picker first returns. It is passed back to the
     * picker as the preselection, shown in the grid and sent with the report, so a report without
     * images carries a null list.
     */
    private ArrayList<AlbumFile> albumFiles;
    private ArrayList<String> imagePaths = new ArrayList<String>();
    @Override
    protected int getLayoutId() {
        return R.layout.btg_fragment_tag_edit;
    }

    @Override
    protected void initViews(ViewGroup contentView, Bundle bundle) {
        RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        recyclerView.addItemDecoration(new com.duowan.qa.ybug.ui.album.widget.a.b(0, 10, 10));

        // Tapping a grid cell opens the preview at that index of albumFiles, so adapter positions
        // must match the list order.
        imageAdapter = new AlbumAdapter(this.getActivity(), new com.duowan.qa.ybug.ui.album.impl.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                pickImageAt(position);
            }
        });
        recyclerView.setAdapter(imageAdapter);

        memberIconSize = getResources().getDimensionPixelSize(R.dimen.btg_report_member_icon_size);
        assigneeSize = getResources().getDimensionPixelSize(R.dimen.btg_report_tag_assignee_size);

        descriptionEdit = (EditText) contentView.findViewById(R.id.desText);
        typeView = (TagTypeView) contentView.findViewById(R.id.typeView);
        priorityPickView = (TagPriorityPickView) contentView.findViewById(R.id.priorityPickView);
        // The priority row and its picker talk both ways: the row reports taps here to expand or
        // collapse, and the picker reports a chosen priority back through
        // onClick(TagPriorityPickView, int).
        priorityPickView.setPriorityListener(this);
        priorityView = (TagPriorityView) contentView.findViewById(R.id.priorityView);
        priorityView.setStateListener(this);
        // Registering the picker as the slave view makes priorityView's expand and collapse fade
        // it in and out.
        priorityView.setSlaveView(priorityPickView);

        contentView.findViewById(R.id.finishButton).setOnClickListener(new SubmitClickListener(this));

        contentView.findViewById(R.id.cancelButton).setOnClickListener(new DiscardClickListener(this));
        contentView.findViewById(R.id.addimg).setOnClickListener(new AddImageClickListener(this));
        Log.d(TAG,"data:" + data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hiding the keyboard needs the host activity for the input method service, so it is
        // skipped once the fragment has no host.
        if (getHostActivity() != null) {
            InputMethodManager imm = (InputMethodManager) getHostActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(descriptionEdit.getWindowToken(), 0); //强制隐藏键盘
        }
    }

    private void openImagePicker() {
        Album
                .a(this)
                .multipleChoice()
                .c(2)
                .a(6)
                .a(false)
                .b(1)
                .a((long) Integer.MAX_VALUE)
                .b(10 * 1024 * 1024L)
                .a(albumFiles)
                .a(Widget.newDarkBuilder(getActivity()).a())
                .a(new Action() {
                    // The picker's result replaces the whole selection instead of adding to it,
                    // and the grid is refreshed from that same list.
                    @Override
                    public void onAction(@NonNull Object result) {
                        @SuppressWarnings("unchecked")
                        ArrayList<AlbumFile> files = (ArrayList<AlbumFile>) result;
                        albumFiles = files;
                        imageAdapter.setFiles(albumFiles);
                    }
                })
                .b(new Action() {
                    @Override
                    public void onAction(@NonNull Object result) {

                    }
                })
                .a();

    }
    private void pickImageAt(int position){
        // With no images there is nothing to preview, so the tap is ignored.
        if(albumFiles==null||albumFiles.size()==0)  return;
        Album
                .b(this)
                .a(true)
                .a(albumFiles)
                .a(position)
                .a(Widget.newDarkBuilder(getActivity()).a())
                .a(new Action() {
                    // The list returned from the preview becomes the new selection, handled the
                    // same way as the picker result.
                    @Override
                    public void onAction(@NonNull Object result) {
                        @SuppressWarnings("unchecked")
                        ArrayList<AlbumFile> files = (ArrayList<AlbumFile>) result;
                        albumFiles = files;
                        imageAdapter.setFiles(albumFiles);
                    }
                })
                .a();
    }
    class AddImageClickListener implements View.OnClickListener{
        final TagEditFragment fragment;
        AddImageClickListener(TagEditFragment fragment){
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            fragment.openImagePicker();
        }
    }

    /**
     * Caches a row's child views in the row's tag so recycled rows skip the lookups.
     */
    class MemberViewHolder {
        final TagEditFragment owner;

        private MemberViewHolder(final TagEditFragment tagEditFragment) {
            this.owner = tagEditFragment;
        }

        CircleImageView iconImage;
        ImageView checkedImage;
        TextView nameText;
    }

    /**
     * Adapter over a list of member records; rows show each member's nickname and a check mark,
     * and a tapped row is passed on to selectAssignee.
     */
    class MemberAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
        TagEditFragment fragment;
        private JsonMap items;


        @Override
        public Object getItem(int position) {
            return getMember(position);
        }

        @Override
        public int getCount() {
            // A null list counts as empty, and getMember then returns null for any position.
            return items == null ? 0 : items.size();
        }


        TagEditFragment owner;

        public JsonMap getMember(int position) {
            return items == null ? null : items.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final JsonMap item = getMember(position);
            MemberViewHolder vh;
            // A new row is inflated only when no recycled view is offered; its holder is stored as
            // the tag so later reuse can read it back.
            if (convertView == null) {
                convertView = View.inflate(fragment.getHostActivity(), R.layout.btg_view_member, null);
                vh = owner.new MemberViewHolder(owner);
                vh.iconImage = (CircleImageView) convertView.findViewById(R.id.iconImage);
                vh.checkedImage = (ImageView) convertView.findViewById(R.id.checkedImage);
                vh.nameText = (TextView) convertView.findViewById(R.id.nameText);
                convertView.setTag(vh);
            } else {
                vh = (MemberViewHolder) convertView.getTag();
            }
            vh.nameText.setText(item.getString("nickname"));
            // The check mark follows the flag written by selectAssignee, so only the chosen member
            // shows it.
            vh.checkedImage.setVisibility(item.getBoolean("x-client-member-check") ? View.VISIBLE : View.GONE);
            return convertView;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            final JsonMap item = getMember(position);
            fragment.selectAssignee(item);
        }
    }

    @Override
    public void onResume() {
        // showBugList and showScreenshotTool are called in step with this fragment's resume and
        // pause.
        super.onResume();
        showBugList();
    }
    @Override
    public void onPause() {
        super.onPause();
        showScreenshotTool();
    }

    /**
     * Blank input returns nothing: for "   " the text is not empty but trims to length 0, so no
     * packet is built, though the dialog still closes. The Bundle uses the keys type, priority,
     * des and arrayList.
     */
    private void submitReport() {
        String des = descriptionEdit.getText().toString();

            if(!TextUtils.isEmpty(des)&&des.trim().length()!=0) {
                Bundle bundle = new Bundle();
                bundle.putInt("type", typeView.getType());
                bundle.putInt("priority", priorityView.getPriority());
                bundle.putString("des", des);
                   bundle.putSerializable("arrayList",albumFiles);

                LifeCyclePacket packet = LifeCyclePacket.create(TagEditFragment.this,null,bundle,requestCode,false);
                packet.resultCode = 200;
                fragmentHelper.returnResult(packet);

            }

    }
    private void cancelEdit(){
        fragmentHelper.refreshHost();
    }

    /**
     * Accordion toggle: the open row always collapses first. A different row then expands, while a
     * second tap on the same row leaves everything collapsed. Example: with row A open, tapping
     * row B collapses A and expands B; tapping B again collapses it and clears selectedState.
     * Expanding any row other than typeView also hides the keyboard through fragmentHelper.
     */
    @Override
    public void onClick(TagStateView view) {
        if (selectedState != null) {
            selectedState.collapse();
        }
        if (selectedState != view) {
            selectedState = view;
            selectedState.expand();
            if (selectedState!=typeView){
                fragmentHelper.finishActivity();
            }

        } else {
            selectedState = null;
        }

    }

    @Override
    public void onClick(TagPriorityPickView view, int priority) {
        priorityView.setPriority(priority);
        onClick(priorityView);
    }


    /**
     * Asks for confirmation; only the positive button submits, and the dialog can also be
     * cancelled without doing anything.
     */
    class SubmitClickListener implements View.OnClickListener {
        final TagEditFragment fragment;

        SubmitClickListener(TagEditFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View view) {
            AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
            builder.setMessage(R.string.btg_report_bug);
            builder.setCancelable(true);

            builder.setPositiveButton(R.string.btg_global_confirm, new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int id) {
                    fragment.submitReport();
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton(R.string.btg_global_cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });

            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }
    }

    /**
     * Same confirmation flow as submit, but the positive button pops this fragment without
     * returning a result.
     */
    class DiscardClickListener implements View.OnClickListener {
        final TagEditFragment fragment;

        DiscardClickListener(TagEditFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View view) {
            AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
            builder.setMessage(R.string.btg_report_discard_alert);
            builder.setCancelable(true);

            builder.setPositiveButton(R.string.btg_global_confirm, new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int id) {
                    fragment.cancelEdit();
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton(R.string.btg_global_cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });

            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }
    }

    /**
     * Routes a click to the assignee row's toggle, as if the assignee row itself had been tapped.
     */
    class StateClickListener implements View.OnClickListener {
        TagEditFragment fragment;

        @Override
        public void onClick(View v) {
            fragment.onClick(fragment.assigneeView);
        }
    }

    private void onMemberChanged(final JsonMap member) {

    }

    /**
     * Flags exactly the members whose id string equals the chosen one and clears the flag on the
     * rest, then redraws the list and toggles the assignee row. Example: ids "1", "2", "3" with
     * "2" chosen give false, true, false. Ids are compared by value, so two records sharing an id
     * would both be checked.
     */
    private void selectAssignee(JsonMap member) {
        for (int i = 0; i < members.size(); i++) {
            JsonMap item = members.get(i);
            item.put("x-client-member-check", item.getString("id").equals(member.getString("id")));
        }
        memberAdapter.notifyDataSetChanged();
        onClick(assigneeView);
        this.onMemberChanged(member);
    }
}
