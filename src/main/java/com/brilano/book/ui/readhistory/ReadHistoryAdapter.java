/*
 * Binds reading-history entries to item_read_history rows. Each row's name, author and cover come
 * from a book lookup, and its chapter label comes from the stored title or from a chapter lookup.
 * setReadHistoryList copies incoming entries into a list the adapter owns, which both getItemCount
 * and the base adapter read. Each bound row tags its name view with its entry, and the
 * asynchronous callbacks write only while that tag is still the same object, because a recycled
 * row may have been rebound meanwhile. Both lookups are tied to the host activity's destroy event
 * when the context resolves to an RxFragmentActivity.
 */
package com.brilano.book.ui.readhistory;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

import com.google.common.base.Optional;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.trello.rxlifecycle2.components.support.RxFragmentActivity;
import com.brilano.book.R;
import com.brilano.book.core.book.Book;
import com.brilano.book.core.book.usecase.BookInfoUseCase;
import com.brilano.book.model.domain.ChapterInfo;
import com.brilano.book.repository.observer.SilentObserver;
import com.brilano.book.ui.book.progress.BookReadProgress;
import com.brilano.book.ui.book.usecase.GetChapter;
import com.brilano.book.ui.widget.BottomShadowView;
import com.brilano.book.ui.widget.viewholder.CommonRecyclerViewAdapter;
import com.brilano.book.ui.widget.viewholder.CommonViewHolder;
import com.brilano.book.utils.ContextUtils;
import com.brilano.book.utils.FP;

import java.util.ArrayList;
import java.util.List;

import tv.athena.klog.api.KLog;

public class ReadHistoryAdapter extends CommonRecyclerViewAdapter<BookReadProgress> {

    /**
     * Owned copy of the latest entries. It stays null until the first non-null list arrives, and
     * getItemCount reads that as zero rows.
     */
    private List<BookReadProgress> readHistoryList;

    public ReadHistoryAdapter(Context context) {
        super(context);
    }

    /**
     * A null argument is ignored and the previous rows remain. Otherwise the owned list is cleared
     * and refilled, so later changes to the caller's list do not alter the rows.
     */
    public void setReadHistoryList(List<BookReadProgress> readHistoryList) {
        if (readHistoryList == null) {
            return;
        }
        if (this.readHistoryList == null) {
            this.readHistoryList = new ArrayList<>();
        }
        this.readHistoryList.clear();
        this.readHistoryList.addAll(readHistoryList);
        this.setItems(this.readHistoryList);
    }

    @Override
    protected void initViewHolder(CommonViewHolder holder, int viewType) {

    }

    @Override
    public int getItemLayoutId(int itemType) {
        return R.layout.item_read_history;
    }

    @Override
    public int getDataItemType(int position) {
        // There is only one row type, so every position uses the same layout.
        return 0;
    }

    @Override
    public int getItemCount() {
        return readHistoryList == null ? 0 : readHistoryList.size();
    }

    @Override
    public void convertItem(CommonViewHolder holder, BookReadProgress progress, int position) {
        BottomShadowView coverView = (BottomShadowView) holder.getHelper().getView(R.id.book_img_iv);
        TextView nameView = (TextView) holder.getHelper().getView(R.id.book_name_tv);
        TextView authorView = (TextView) holder.getHelper().getView(R.id.book_author_tv);
        TextView chapterView = (TextView) holder.getHelper().getView(R.id.book_chapter_tv);

        // Identity tag that the callbacks below check to detect that this holder was rebound to
        // another entry before a lookup returned.
        nameView.setTag(R.id.book_name_tv, progress);
        BookInfoUseCase bookUseCase = new BookInfoUseCase();
        RxFragmentActivity activity = findHostActivity();
        // When no RxFragmentActivity can be resolved, the lookup runs with no lifecycle bound.
        if (activity != null) {
            bookUseCase.setLifecycle(activity.bindUntilEvent(ActivityEvent.DESTROY));
        }
        bookUseCase.execute(new SilentObserver<Book>() {
            @Override
            public void onNext(Book book) {
                bindBook(book);
            }

            public void bindBook(Book book) {
                // Reference comparison: a recycled row now shows another entry's object, and a
                // late result for the old entry must not overwrite it.
                if (authorView != null && nameView.getTag(R.id.book_name_tv) == progress) {
                    authorView.setText(book.szAuthor);
                    nameView.setText(book.szBookName);
                    coverView.setImageUrl(book.szCover);
                }
            }
        }, progress.bookid);

        // A stored chapter title is shown at once; only when it is empty is the chapter looked up
        // by book id and chapter id.
        if (!FP.empty(progress.chapterTitle)) {
            chapterView.setText(progress.chapterTitle);
        } else {
            GetChapter chapterUseCase = new GetChapter();
            if (activity != null) {
                chapterUseCase.setLifecycle(activity.bindUntilEvent(ActivityEvent.DESTROY));
            }
            chapterUseCase.execute(new SilentObserver<Optional<ChapterInfo>>() {
                @Override
                public void onNext(Optional<ChapterInfo> chapterInfo) {
                    bindChapter(chapterInfo);
                }

                public void bindChapter(Optional<ChapterInfo> chapterInfo) {
                    // An absent chapter leaves whatever text the view already holds.
                    if (chapterView != null && chapterInfo.isPresent()
                            && nameView.getTag(R.id.book_name_tv) == progress) {
                        chapterView.setText(chapterInfo.get().getDisplayName());
                    }
                }
            }, new GetChapter.GetChapterParams(progress.bookid, progress.chapterId));
        }
    }

    /**
     * Resolves the adapter's context to its activity through ContextUtils and returns it only when
     * it is an RxFragmentActivity; otherwise returns null.
     */
    private RxFragmentActivity findHostActivity() {
        KLog.debug("ReadHistoryAdapter", "transContextToActivity=" + getContext());
        if (getContext() != null) {
            Activity activity = ContextUtils.getActivity(this.getContext());
            if (activity instanceof RxFragmentActivity) {
                return (RxFragmentActivity) activity;
            }
        }
        return null;
    }

}
