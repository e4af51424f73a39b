/*
 * Binds a bookrack grid with two row kinds: saved books (type 0) and recommendation cards (type
 * 1). In edit mode it tracks which saved books are selected. One selection list is shared by
 * select-all, the per-row overlay clicks and the binder, which sets each checkbox from it.
 * Select-all, overlay clicks and the clearing done on leaving edit mode each redraw every row and
 * pass that same list instance to the ISelectListener. Drag moves arrive through onItemMove and
 * reorder the backing data in place.
 */
package com.brilano.book.ui.bookrack.adapter;

import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brilano.book.R;
import com.brilano.book.core.book.base.BookRackEntity;
import com.brilano.book.core.book.base.BookRackRecommendEntity;
import com.brilano.book.core.book.base.BookTraceRsp;
import com.brilano.book.ui.bookrack.drag.OnItemMoveListener;
import com.brilano.book.ui.bookrack.inter.ISelectListener;
import com.brilano.book.ui.widget.BottomShadowView;
import com.brilano.book.ui.widget.RoundAngleImageView;

import java.util.ArrayList;
import java.util.List;

import tv.athena.core.axis.Axis;
import tv.athena.imageloader.api.IImageloaderService;
import tv.athena.klog.api.KLog;

public class BookRackAdapter extends BaseMultiItemQuickAdapter<BookRackEntity, BaseViewHolder> implements OnItemMoveListener {
    private static final String TAG = "BookRackAdapter";

    /**
     * Holds item references and tests membership with contains/remove, so it relies on
     * BookTraceItem equality. Listeners get this very instance, so they see later changes made to
     * it.
     */
    private List<BookTraceRsp.BookTraceItem> selectList = new ArrayList<>();
    private boolean editMode = false;
    /**
     * Only toggleSelectAll changes this flag; per-row clicks and setEditMode leave it as it is.
     */
    private boolean allSelected = false;
    private ISelectListener selectListener;

    public BookRackAdapter(List<BookRackEntity> data) {
        super(data);
        // The view type ints must match BookRackEntity.getItemType: 0 selects the saved-book
        // layout and 1 the recommendation layout.
        addItemType(0, R.layout.book_rack_item);
        addItemType(1, R.layout.book_rack_recommend_item);
    }

    public void setSelectListener(ISelectListener selectListener) {
        this.selectListener = selectListener;
    }


    public boolean isEditMode() {
        return editMode;
    }

    /**
     * Null is ignored. There is no duplicate check, no redraw and no listener call, so a caller
     * that needs them must call notifyDataSetChanged and onSelect itself.
     */
    public void addSelectItem(BookTraceRsp.BookTraceItem bookTraceItem) {
        if (bookTraceItem != null) {
            selectList.add(bookTraceItem);
        }
    }

    /**
     * Leaving edit mode empties the selection and reports the empty list, but only if something
     * was selected. Entering edit mode keeps any existing selection.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        if (!editMode && !selectList.isEmpty()) {
            selectList.clear();
            if (selectListener != null) {
                selectListener.onSelect(selectList);
            }
        }
        notifyDataSetChanged();
    }

    public boolean isAllSelected() {
        return allSelected;
    }

    /**
     * Select-all is rebuilt from scratch. For example, with three books and one recommendation
     * card, the first call selects the three books and the next call clears them. Rows are redrawn
     * before the listener hears of the change.
     */
    public void toggleSelectAll() {
        allSelected = !allSelected;
        selectList.clear();
        if (allSelected) {
            for (BookRackEntity entity : getData()) {
                // This uses the entity's type field, while bindItem uses getItemType. Only type 0
                // entries carry an mBookTraceItem.
                if (entity.type == 0) {
                    selectList.add(entity.mBookTraceItem);
                }
            }
        }
        notifyDataSetChanged();
        if (selectListener != null) {
            selectListener.onSelect(selectList);
        }
    }

    public List<BookTraceRsp.BookTraceItem> getSelectList() {
        return selectList;
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // The item is removed first and then inserted at toPosition. For example, moving from 2 to
        // 5 puts it at index 5 and shifts the old items 3 to 5 down by one. This keeps the data in
        // step with notifyItemMoved.
        BookRackEntity bookRackEntity = getItem(fromPosition);
        getData().remove(fromPosition);
        getData().add(toPosition, bookRackEntity);
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    protected void convert(BaseViewHolder helper, BookRackEntity item) {
        bindItem(helper, item);
    }

    /**
     * A null item, or a type other than 0 or 1, leaves the holder untouched, so a recycled view
     * keeps its previous content.
     */
    protected void bindItem(BaseViewHolder holder, BookRackEntity item) {
        if (item == null) {
            return;
        }
        if (item.getItemType() == 0) {
            bindNormalItem(holder, item);
        } else if (item.getItemType() == 1) {
            bindRecommendItem(holder, item);
        }
    }

    private void bindNormalItem(BaseViewHolder holder, BookRackEntity item) {
        final BookTraceRsp.BookTraceItem data = item.mBookTraceItem;
        final BottomShadowView imageView = holder.getView(R.id.book_logo_tv);
        final TextView titleText = holder.getView(R.id.book_title_tv);
        titleText.setText(data.szBookName);
        // A one-character title is centred and every other title is left-aligned. A null name is
        // left-aligned too.
        if (data.szBookName != null && data.szBookName.length() == 1) {
            titleText.setGravity(Gravity.CENTER_HORIZONTAL);
        } else {
            titleText.setGravity(Gravity.LEFT);
        }
        final TextView remainText = holder.getView(R.id.read_surplus_tv);
        final View bgView = holder.getView(R.id.edit_bg_view);
        final ImageView flagImg = holder.getView(R.id.img_book_flag);
        final CheckBox checkBox = holder.getView(R.id.check_box);
        final View unreadIconView = holder.getView(R.id.unread_icon_view);
        imageView.setImageUrl(data.szCoverPic);
        remainText.setText(data.szProgressTitle);
        if (data.nChapter > 0) {
            // 有已读章节，不显示未读icon
            unreadIconView.setVisibility(View.GONE);
        } else {
            // 无已读章节，显示未读icon
            unreadIconView.setVisibility(View.VISIBLE);
        }
        if (editMode) {
            bgView.setVisibility(View.VISIBLE);
            checkBox.setVisibility(View.VISIBLE);
            // The checked state is recomputed on every bind because holders are recycled between
            // books.
            if (selectList.contains(data)) {
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }
        } else {
            bgView.setVisibility(View.GONE);
            checkBox.setVisibility(View.GONE);
            // Unchecking outside edit mode stops a recycled view from showing a stale check when
            // edit mode is entered again.
            checkBox.setChecked(false);
        }

        // The update flag wins over the recommend flag. When neither is set, the badge is hidden.
        if (data.isHasUpdate) {
            flagImg.setImageResource(R.drawable.icon_update);
            flagImg.setVisibility(View.VISIBLE);
        } else if (data.isFromRecommend) {
            flagImg.setImageResource(R.drawable.icon_recommend);
            flagImg.setVisibility(View.VISIBLE);
        } else {
            flagImg.setVisibility(View.GONE);
        }

        // The tag is reset on each bind, so the click handler reads whichever book the recycled
        // view currently shows.
        bgView.setTag(data);
        // The overlay is only visible in edit mode, so toggling happens only then. Each tap adds
        // or removes the book, redraws every row and reports the same list.
        bgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag() != null) {
                    BookTraceRsp.BookTraceItem dataSet = (BookTraceRsp.BookTraceItem) v.getTag();
                    if (selectList.contains(dataSet)) {
                        selectList.remove(dataSet);
                    } else {
                        selectList.add(dataSet);
                    }
                    notifyDataSetChanged();
                    if (selectListener != null) {
                        selectListener.onSelect(selectList);
                    }
                    KLog.d(TAG, "mSelectList=" + selectList);
                }
            }
        });

        // The checkbox is display-only; taps are handled by the overlay click above.
        checkBox.setClickable(false);
    }

    private void bindRecommendItem(BaseViewHolder holder, BookRackEntity item) {
        final BookRackRecommendEntity data = item.mBookRackRecommendEntity;
        final RoundAngleImageView coverImage = holder.getView(R.id.rec_image_iv);
        final RoundAngleImageView bgImage = holder.getView(R.id.rec_bg_iv);
        final TextView title = holder.getView(R.id.rec_title_tv);
        final TextView desTv = holder.getView(R.id.rec_des_tv);
        // The cover and background use the same stub drawable as placeholder and error image, and
        // both requests use the cover view's context.
        Axis.INSTANCE.getService(IImageloaderService.class).with(coverImage.getContext())
                .asDrawable()
                .placeholder(R.drawable.drawable_stub_book_cover)
                .error(R.drawable.drawable_stub_book_cover)
                .load(data.szMainPic)
                .into(coverImage);
        Axis.INSTANCE.getService(IImageloaderService.class).with(coverImage.getContext())
                .asDrawable()
                .placeholder(R.drawable.drawable_stub_book_cover)
                .error(R.drawable.drawable_stub_book_cover)
                .load(data.szSubPic)
                .into(bgImage);
        title.setText(data.szMainTitle);
        desTv.setText(data.szSubTitle);
    }
}
