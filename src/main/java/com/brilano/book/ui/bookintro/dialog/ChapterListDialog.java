/*
 * Shows a book's table of contents in a bottom dialog that covers two thirds of the screen. The
 * list can be shown in book order or reverse order, pages in more chapters in both directions, may
 * show an ad, and opens the reader at a tapped chapter. The caller sets the book ID before the
 * view is created; with no ID, nothing is loaded. Creating the view queries the book's chapter
 * count and fetches the read progress, which either centres a window on the current chapter or
 * loads the head of the selected order. The adapter's load-more callbacks then call
 * loadChaptersAround with one side set to zero, which merges the new page into chapterEntries (the
 * list every loader shares) and clears the callback for an end that has been reached.
 */
package com.brilano.book.ui.bookintro.dialog;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.duowan.mobile.main.kinds.Kinds;
import com.google.common.base.Optional;
import com.trello.rxlifecycle2.components.RxDialogFragment;
import com.brilano.book.R;
import com.brilano.book.core.adunion.AdUnionConfigRepository;
import com.brilano.book.core.adunion.model.AdConfig;
import com.brilano.book.core.adunion.model.AppAdPosition;
import com.brilano.book.core.book.Book;
import com.brilano.book.core.book.usecase.BookListUseCase;
import com.brilano.book.core.kinds.ad.BookIntroCatalogPopAdABTest;
import com.brilano.book.core.personal.PersonalInfoManager;
import com.brilano.book.model.domain.ChapterInfo;
import com.brilano.book.repository.observer.CompleteIgnoringObserver;
import com.brilano.book.repository.observer.DefaultObserver;
import com.brilano.book.ui.adunion.SimpleAdHandlerV2;
import com.brilano.book.ui.book.progress.BookReadProgress;
import com.brilano.book.ui.book.usecase.FullChapterListUseCase;
import com.brilano.book.ui.book.usecase.GetChapterList;
import com.brilano.book.ui.book.usecase.GetChapterSlice;
import com.brilano.book.ui.book.usecase.GetReadProgress;
import com.brilano.book.utils.CopyrightUtils;
import com.brilano.book.utils.ScreenUtils;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import tv.athena.klog.api.KLog;

/**
 * 书籍章节列表dialog
 */
public class ChapterListDialog extends RxDialogFragment {

    /**
     * Root of the inflated layout; setupViews and setupAd look up their child views in it, so it
     * must be assigned before either runs.
     */
    private View contentView;

    private ImageView sortImage;
    /**
     * Checked means book order and unchecked means reverse order; every loader reads it to decide
     * how to order and merge pages.
     */
    private CheckBox sortCheckBox;
    private TextView chapterCountText;

    private RecyclerView recyclerView;
    private ChapterListAdapter adapter;

    /**
     * Null until setBookId is called; while it is null, setupViews and onResume start no loading.
     */
    private String bookId;
    /**
     * ID of the last read chapter from the read progress; loadChaptersAround uses it to find which
     * row to scroll to.
     */
    private String currentChapterId;
    /**
     * Pairs of chapter ID and display name in the order shown. The first and last keys are the
     * anchors for paging merges, and the whole list is replaced on a sort change or a
     * read-progress reload.
     */
    private ArrayList<AbstractMap.SimpleEntry<String, String>> chapterEntries;

    private FrameLayout adContainer;
    /**
     * Stays null when setupAd decides not to show an ad, which is why onDestroy checks it.
     */
    private SimpleAdHandlerV2 adHandler;

    /**
     * 设置书籍 ID
     */
    public void setBookId(String bookId) {
        // Must be called before the view is created, since setupViews only loads when this is set.
        this.bookId = bookId;
    }

    @Override
    @CallSuper
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(true);
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x66666666));
                dialog.getWindow().setWindowAnimations(R.style.DialogAnimation);
                dialog.getWindow().setGravity(Gravity.BOTTOM);
                dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
                // Multiplying before dividing keeps integer precision: a 1920 pixel screen gives
                // 1920*2 = 3840, then 3840/3 = 1280 pixels.
                int height = ScreenUtils.getScreenHeight(dialog.getContext()) * 2/3;
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, height);
            }
        }
        return dialog;
    }

    @Override
    @CallSuper
    public void onResume() {
        // Runs on each resume, so coming back from the reader re-reads the progress and recentres
        // the list on the chapter read last.
        super.onResume();
        if (bookId != null) {
            loadReadProgress();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // setupViews reads contentView, so the layout is inflated and assigned first.
        contentView = inflater.inflate(R.layout.dialog_bottom_contents, container, false);
        setupViews();
        return contentView;
    }

    /**
     * 设置监听事件
     */
    private void setupViews() {
        // 设置广告
        setupAd();
        sortCheckBox = contentView.findViewById(R.id.sequence);
        sortImage = contentView.findViewById(R.id.sequence_img);
        chapterCountText = contentView.findViewById(R.id.number_of_chapter);
        recyclerView = contentView.findViewById(R.id.recycler_view);
        // Removing the button drawable leaves only the label, while the separate arrow image shows
        // the direction.
        sortCheckBox.setButtonDrawable(null);
        // Set before the listener is attached on the next line, so the initial book order does not
        // trigger onSortChanged and a second load.
        sortCheckBox.setChecked(true);
        sortCheckBox.setOnCheckedChangeListener(this::onSortChanged);
        sortImage.setOnClickListener(this::onSortImageClick);
        // 设置如何显示数据
        adapter = new ChapterListAdapter(getDialog().getContext());
        // getDialog() is already available here because a DialogFragment creates its dialog before
        // onCreateView.
        recyclerView.setLayoutManager(new LinearLayoutManager(getDialog().getContext()));
        recyclerView.setAdapter(adapter);
        adapter.setItemOnClick(this::openChapter);
        if (bookId != null) {
            // 章节详情会返回回来章节的个数
            BookListUseCase.BookListParams params = new BookListUseCase.BookListParams();
            params.keyword = bookId;
            params.pageSize = 1;
            List<String> fields = new ArrayList<>();
            fields.add("nChapterCount");
            fields.add("szAddInfo");
            fields.add("nVersion");
            params.sortOrder = CopyrightUtils.getInstance().buildQueryField(fields);
            new BookListUseCase().bindToFragment(this).execute(new CompleteIgnoringObserver() {
                @Override
                public void onNext(Object o) {
                    handleBookInfo((List<Book>) o);
                }

                public void handleBookInfo(List<Book> bookList) {
                    // An empty or null result only logs a warning, and the chapter count text
                    // stays as laid out.
                    if (bookList != null && bookList.size() > 0) {
                        KLog.info("ChapterListDialog", "loadBookInfo onNext : " + bookList.toString());
                        Book book = bookList.get(0);
                        // Shows "共N章", the book's total chapter count.
                        chapterCountText.setText("共" + book.objBookExtData.nChapterCount + "章");
                        try {
                             // szAddInfo holds a JSON string; a parse failure, or any other
                             // exception inside this block, is caught below and only logged.
                             JSONObject objAddInfo = new JSONObject(book.objBookExtData.szAddInfo);
                            // A full chapter catalogue fetch runs only when the extra info carries
                            // szChapterbs2, using that value and the book version; its result goes
                            // to a DefaultObserver and this dialog does not use it.
                            if (objAddInfo.has("szChapterbs2")) {
                                // 全量加载章节目录
                                FullChapterListUseCase fullChapterListUseCase = new FullChapterListUseCase();
                                FullChapterListUseCase.ChapterListParams params = new FullChapterListUseCase.ChapterListParams(bookId,
                                        objAddInfo.getString("szChapterbs2")
                                        , book.objBookExtData.nVersion);
                                fullChapterListUseCase.execute(new DefaultObserver(), params);
                            }
                        } catch (Exception o) {
                           KLog.warn("ChapterListDialog", "GetBookListInfoUseCase JSONObject error");
                        }
                    } else {
                        KLog.warn("ChapterListDialog", "GetBookListInfoUseCase list null");
                    }
                }

                @Override
                public void onError(Throwable e) {
                    KLog.error("ChapterListDialog", "GetBookListInfoUseCase onError", e, new Object[0]);
                }
            }, params);
            // The list itself is filled by this read-progress load; the paging callbacks are bound
            // right after, so scrolling to either edge can fetch more.
            loadReadProgress();
            bindLoadMoreListeners();
        }
    }

    /**
     * 切换章节正序/倒序
     */
    private void onSortChanged(CompoundButton buttonView, boolean isChecked) {
        // Checked shows book order and rotates the arrow back to 0 degrees; unchecked rotates it
        // to 180.
        if (isChecked) {
            sortCheckBox.setText("正序");
            rotateView(sortImage, 180, 0);
        } else {
            sortCheckBox.setText("倒序");
            rotateView(sortImage, 0, 180);
        }
        // Reloads from the head of the newly chosen order, then rebinds both paging callbacks,
        // because an earlier merge may have cleared one on reaching an end.
        loadStartOrEndChapters(isChecked);
        bindLoadMoreListeners();
    }

    private void onSortImageClick(View view) {
        // Tapping the arrow flips the checkbox, which runs onSortChanged through its listener.
        sortCheckBox.setChecked(!sortCheckBox.isChecked());
    }

    private void openChapter(String chapterId) {
        // Routes through ARouter to the reader path, passing the book and chapter IDs as string
        // extras.
        Postcard postcard = ARouter.getInstance().build("/Home/ReaderEngine")
                .withString("bookId", bookId)
                .withString("chapterId", chapterId);
        postcard.navigation();
    }

    private void setupAd() {
        AdConfig config = AdUnionConfigRepository.INSTANCE.getAdConfigOrNull(AppAdPosition.Book_Intro_Catalog);
        boolean isIntroAdsEnabled = Kinds.of(BookIntroCatalogPopAdABTest.class).isIntroCatalogAdEnabled();
        // The ad is set up only when the A/B flag is on, a config exists for this position and the
        // user is not VIP; otherwise adContainer and adHandler stay null.
        if (isIntroAdsEnabled && config != null && !PersonalInfoManager.INSTANCE.isVip()) {
            adContainer = contentView.findViewById(R.id.book_catalog_ad_container);
            adHandler = new SimpleAdHandlerV2(adContainer, AppAdPosition.Book_Intro_Catalog);
            adHandler.show();
        }
    }

    /**
     * 旋转view的动画
     */
    private void rotateView(View view, int start, int end) {
        // A single 300 ms run of the rotation property from start to end degrees, so each sort
        // toggle turns the arrow half a turn.
        ValueAnimator anim = ObjectAnimator.ofFloat(view, "rotation", start, end);
        anim.setRepeatCount(0);
        anim.setDuration(300);
        anim.start();
    }

    private void loadReadProgress() {
        new GetReadProgress().bindToFragment(this).execute(new CompleteIgnoringObserver() {
            @Override
            public void onNext(Object o) {
                handleReadProgress(((Optional<BookReadProgress>) o));
            }

            public void handleReadProgress(Optional<BookReadProgress> bookReadProgressOptional) {
                KLog.debug("ChapterListDialog", "bookReadProgressOptional:" + bookReadProgressOptional.toString());
                // With progress, the chapter is highlighted and a window of 10 chapters before it
                // and 20 after it is loaded; both values are non-zero, so loadChaptersAround
                // replaces the list instead of merging.
                if (bookReadProgressOptional.isPresent()) {
                    currentChapterId = bookReadProgressOptional.get().chapterId;
                    adapter.setSelectedChapterId(currentChapterId);
                    loadChaptersAround(currentChapterId, 10, 20);
                } else {
                    // With no progress, the head of book order is shown; if reverse order is
                    // currently selected, handleStartOrEndChapters discards this result.
                    loadStartOrEndChapters(true);
                }
            }

            @Override
            public void onError(Throwable e) {
                KLog.error("ChapterListDialog", "getReadProgress onError", e, new Object[0]);
                // A failed progress lookup falls back to the same head-of-book load.
                loadStartOrEndChapters(true);
            }
        }, bookId);
    }

    /**
     * 加载章节排序后的头或尾章节
     *
     * @param isPositive true正序显示目录 false倒序显示目录
     */
    private void loadStartOrEndChapters(boolean isPositive) {
        GetChapterSlice getChapterStartChapter = new GetChapterSlice();
        // The boolean selects whether the slice is taken from the head of book order or of reverse
        // order.
        GetChapterSlice.GetChapterSliceParams params = new GetChapterSlice.GetChapterSliceParams(bookId, 29,isPositive);
        getChapterStartChapter.bindToFragment(this).execute(new CompleteIgnoringObserver() {
            @Override
            public void onNext(Object obj) {
                handleStartOrEndChapters(((List<ChapterInfo>) obj));
            }

            public void handleStartOrEndChapters(List<ChapterInfo> list) {
                // Drops a response for an order that is no longer selected, so toggling quickly
                // cannot leave the list in the wrong order.
                if (isPositive != sortCheckBox.isChecked()) {
                    return;
                }
                // A fresh list replaces any merged pages, and scrolling to 0 shows the head of the
                // chosen order.
                chapterEntries = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    chapterEntries.add(new AbstractMap.SimpleEntry<>(list.get(i).getChapterId(),list.get(i).getDisplayName()));
                }
                adapter.setItems(chapterEntries);
                adapter.notifyDataSetChanged();
                recyclerView.scrollToPosition(0);
            }

            @Override
            public void onError(Throwable e) {
                KLog.error("ChapterListDialog", "GetStartOrEndChapterListUseCase onError", e, new Object[0]);
            }
        }, params);
    }

    /**
     * 根据ID加载章节周边各title
     *
     * @param chapterId 章节id
     * @param offset    该章节之前要加载的章节数
     * @param limit     该章节之后要加载的章节数
     */
    private void loadChaptersAround(String chapterId, int offset, int limit) {
        // The merge code expects chapters in book order that include the anchor chapter itself,
        // with offset chapters before it and limit chapters after. When offset or limit is 0, the
        // call is a paging request and the page is merged into chapterEntries; otherwise it is an
        // initial window that replaces the list and scrolls to the anchor.
        GetChapterList getChapterList = new GetChapterList();
        GetChapterList.GetChapterListParams params = new GetChapterList.GetChapterListParams(bookId,
                chapterId, offset, limit);
        getChapterList.bindToFragment(this).execute(new CompleteIgnoringObserver() {
            @Override
            public void onNext(Object o) {
                handleChapterRange(((List<ChapterInfo>) o));
            }
            public void handleChapterRange(List<ChapterInfo> list) {
                KLog.info("ChapterListDialog", "chapters:" + list.size());
                if (offset == 0 || limit == 0) {
                    // A single chapter means only the anchor came back, so nothing lies beyond it;
                    // the callback for the matching end is cleared and that edge stops paging.
                    if (list.size() == 1) {
                        if (chapterEntries.get(0).getKey().equals(list.get(0).getChapterId())) {
                            adapter.setPreDataListener(null);
                        } else if (chapterEntries.get(chapterEntries.size() - 1).getKey().equals(list.get(0).getChapterId())) {
                            adapter.setNextDataListener(null);
                        }
                    } else {
                        // In book order, the page is appended when its first chapter is the
                        // current last entry and prepended when its last chapter is the current
                        // first entry; a page matching neither, such as one requested before a
                        // sort change, is ignored.
                        if (sortCheckBox.isChecked()) {
                            if (chapterEntries.get(chapterEntries.size() - 1).getKey().equals(list.get(0).getChapterId())) {
                                // 追加到尾部
                                for (int i = 1; i < list.size(); i++) {
                                    // Index 0 is the anchor already shown, so copying starts at 1:
                                    // for entries c21..c50 and a next page c50..c70, the twenty
                                    // chapters c51..c70 are appended.
                                    chapterEntries.add(new AbstractMap.SimpleEntry<>(list.get(i).getChapterId(),
                                            list.get(i).getDisplayName()));
                                }
                                adapter.setItems(chapterEntries);
                            } else if (chapterEntries.get(0).getKey().equals(list.get(list.size() - 1).getChapterId())) {
                                // 插入到头部
                                ArrayList<AbstractMap.SimpleEntry<String, String>> chapterEntries = new ArrayList<>();
                                // This local list shadows the field, so the field is reached
                                // through ChapterListDialog.this; the page's last item is the
                                // anchor and is left out.
                                for (int i = 0; i < list.size() - 1; i++) {
                                    chapterEntries.add(new AbstractMap.SimpleEntry<>(list.get(i).getChapterId(),
                                            list.get(i).getDisplayName()));
                                }
                                chapterEntries.addAll(ChapterListDialog.this.chapterEntries);
                                ChapterListDialog.this.chapterEntries = chapterEntries;
                                // For entries c21..c50 and a previous page c1..c21, the count
                                // passed is list.size() - 1 = 20 chapters inserted at the top.
                                adapter.setItemsAndNotifyInserted(ChapterListDialog.this.chapterEntries, list.size() - 1);
                            }
                        } else if (!sortCheckBox.isChecked()) {
                            // In reverse order the bottom edge holds earlier chapters, so a next
                            // page is the chapters before the anchor and ends with it; it is
                            // appended reversed, skipping the anchor at the last index.
                            if (chapterEntries.get(chapterEntries.size() - 1).getKey().equals(list.get(list.size() - 1).getChapterId())) {
                                // 追加到尾部
                                for (int i = list.size() - 2; i >= 0; i--) {
                                    chapterEntries.add(new AbstractMap.SimpleEntry<>(list.get(i).getChapterId(),
                                            list.get(i).getDisplayName()));
                                }
                                adapter.setItems(chapterEntries);
                            } else if (chapterEntries.get(0).getKey().equals(list.get(0).getChapterId())) {
                                // 插入到头部
                                ArrayList<AbstractMap.SimpleEntry<String, String>> chapterEntries = new ArrayList<>();
                                // The top edge holds later chapters, so a previous page starts
                                // with the anchor: for entries c50..c31 and page c50..c70, the
                                // loop copies c70 down to c51, and these 20 rows go in front.
                                for (int i = list.size() - 1; i > 0; i--) {
                                    chapterEntries.add(new AbstractMap.SimpleEntry<>(list.get(i).getChapterId(),
                                            list.get(i).getDisplayName()));
                                }
                                chapterEntries.addAll(ChapterListDialog.this.chapterEntries);
                                ChapterListDialog.this.chapterEntries = chapterEntries;
                                adapter.setItemsAndNotifyInserted(ChapterListDialog.this.chapterEntries, list.size() - 1);
                            }
                        }
                    }
                } else {
                    // Initial window: the list is rebuilt, and the scroll target is the anchor's
                    // index, which in book order is offset because offset chapters precede it.
                    chapterEntries = new ArrayList<>();
                    int scrollPosition;
                    if (sortCheckBox.isChecked()) {
                        for (int i = 0; i < list.size(); i++) {
                            chapterEntries.add(new AbstractMap.SimpleEntry<>(list.get(i).getChapterId(),
                                    list.get(i).getDisplayName()));
                        }
                        scrollPosition = offset;
                        // Near the start of the book, fewer than offset chapters exist before the
                        // anchor, so it is also looked for at size - limit - 1. With current
                        // chapter c3, offset 10 and limit 20, the list is c1..c23, index 10 is
                        // c11, and 23 - 20 - 1 = 2 finds c3.
                        if (chapterEntries.size() > limit && chapterEntries.size() - limit - 1 >= 0
                                && chapterEntries.size() - limit - 1 < chapterEntries.size()&&chapterEntries.get(chapterEntries.size() - limit - 1)
                                .getKey().equals(currentChapterId)) {
                            scrollPosition = chapterEntries.size() - limit - 1;
                        }
                    } else {
                        // 倒序 offset 为底 limit为头
                        for (int i = list.size() - 1; i >= 0; i--) {
                            chapterEntries.add(new AbstractMap.SimpleEntry<>(list.get(i).getChapterId(),
                                    list.get(i).getDisplayName()));
                        }
                        // Reversed, the limit later chapters come first, so the anchor sits at
                        // index limit, or at size - offset - 1 when the book ends soon after it.
                        // With current c98 of 100 chapters and offset 10, the reversed list is
                        // c100..c88 (13 items), and 13 - 10 - 1 = 2 finds c98.
                        scrollPosition = limit;
                        if (chapterEntries.size() > offset && chapterEntries.size() - offset - 1 >= 0
                                && chapterEntries.size() - offset - 1 < chapterEntries.size()&&chapterEntries.get(chapterEntries.size() - offset - 1)
                                .getKey().equals(currentChapterId)) {
                            scrollPosition = chapterEntries.size() - offset - 1;
                        }
                    }
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    // An offset of 0 places the anchor chapter at the top edge of the list.
                    layoutManager.scrollToPositionWithOffset(scrollPosition, 0);
                    adapter.setItems(chapterEntries);
                    // Rebound after every full reload, because paging merges may have cleared one
                    // of the callbacks.
                    bindLoadMoreListeners();
                }
            }

            @Override
            public void onError(Throwable e) {
                KLog.error("ChapterListDialog", "GetChapterNextAndPreChapterUseCase onError", e, new Object[0]);
            }
        }, params);
    }

    /**
     * ChapterListAdapter的监听,加载更多前、后数据
     */
    private void bindLoadMoreListeners() {
        // The adapter calls these with the chapter ID to page from; each callback passes 20 on one
        // side and 0 on the other, which sends loadChaptersAround down its merge path.
        adapter.setPreDataListener(this::loadPreviousChapters);
        adapter.setNextDataListener(this::loadNextChapters);
    }

    /**
     * 加载上一页章节
     *
     * @param currentStartId 当前第一个章节ID
     */
    private void loadPreviousChapters(String currentStartId) {
        // In book order the top of the list holds earlier chapters, so 20 are requested before the
        // anchor; in reverse order the top holds later chapters, so 20 are requested after it.
        if (sortCheckBox.isChecked()) {
            // 正序
            loadChaptersAround(currentStartId,
                    20, 0);
        } else {
            // 倒序
            loadChaptersAround(currentStartId,
                    0, 20);
        }
    }

    /**
     * 加载下一页章节
     *
     * @param currentEndId 当前最后一个章节ID
     */
    private void loadNextChapters(String currentEndId) {
        // Mirrors loadPreviousChapters: book order extends forward after the anchor, and reverse
        // order extends backward before it.
        if (sortCheckBox.isChecked()) {
            loadChaptersAround(currentEndId,
                    0, 20);
        } else {
            loadChaptersAround(currentEndId,
                    20, 0);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The adapter is null if the view was never created, and adHandler is null when no ad was
        // set up.
        if (adapter != null) {
            adapter.release();
        }

        if (adHandler != null) {
            // Nulling the handler after release drops the dialog's reference to it.
            adHandler.release();
            adHandler = null;
        }
    }

}
