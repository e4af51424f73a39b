/*
 * Fills a chapter-end card with one recommended book instead of an ad. createView inflates the
 * card and keeps its views. initData then binds a recommendation, taken from the book module's
 * cache when that has chapter segments, or else from a fresh ChapterEndRecommendUseCase request.
 * bindRecommend finds the segment for the current chapter, picks one of its books at random, fills
 * the views and reports an exposure. A card click opens the reader or the book intro page,
 * depending on the segment's goto type, and the shelf button adds the book after a sale-status
 * check.
 */
package com.brilano.book.ui.book.advertise;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.trello.rxlifecycle2.components.support.RxFragmentActivity;
import com.brilano.book.R;
import com.brilano.book.core.book.BaseBook;
import com.brilano.book.core.book.BookStatusCheckListener;
import com.brilano.book.core.book.BookStatusChecker;
import com.brilano.book.core.book.ModuleBookApi;
import com.brilano.book.core.book.base.ActionType;
import com.brilano.book.core.book.model.ChapterEndRecommend;
import com.brilano.book.core.book.model.EndRecoActionType;
import com.brilano.book.core.book.usecase.AddBookRackUseCase;
import com.brilano.book.core.book.usecase.ChapterEndRecommendUseCase;
import com.brilano.book.lifecycle.ActivityStackMonitor;
import com.brilano.book.model.domain.ChapterInfo;
import com.brilano.book.repository.executor.ThreadExecutor;
import com.brilano.book.ui.book.BookReaderActivity;
import com.brilano.book.ui.book.BookReaderFragment;
import com.brilano.book.ui.book.BookReaderPresenter;
import com.brilano.book.ui.book.ReaderStatistics;
import com.brilano.book.ui.common.BookTemplateUtils;
import com.brilano.book.ui.util.FormatUtil;
import com.brilano.book.ui.widget.ToastUtils;
import com.brilano.book.utils.ContextUtils;
import com.brilano.book.utils.FP;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.List;

import tv.athena.core.axis.Axis;
import tv.athena.imageloader.api.IImageloaderService;
import tv.athena.klog.api.KLog;

/**
 * 章节尾书籍推荐
 */
public class ChapterEndRecommendPresenter implements IAdvertisementPresenter {
    private ImageView coverView;
    private TextView nameView;
    private TextView introView;
    private TextView scoreView;
    private TextView popularityView;

    private View rootView;
    private Context context;
    private TextView addToShelfButton;

    /**
     * The book shown now; bindRecommend sets it, and both click handlers skip their actions while
     * it is null.
     */
    private BaseBook book;
    private String bookId;
    private ChapterInfo chapter;
    /**
     * Goto type of the bound segment, compared with EndRecoActionType.BOOK_READER to choose where
     * a click leads; it stays 0 until a segment is bound.
     */
    private int actionType = 0;
    /**
     * The recommendation bound last; the card click does nothing until this is set.
     */
    private ChapterEndRecommend recommend;

    public ChapterEndRecommendPresenter(String bookId, ChapterInfo info) {
        this.bookId = bookId;
        this.chapter = info;
    }

    @Override
    public View createView(Context context) {
        KLog.info("ChapterEndRecoPresenter", "createView:");
        this.context = context;
        rootView = LayoutInflater.from(context)
                .inflate(R.layout.layout_chapter_end_recommend, null);
        coverView = rootView.findViewById(R.id.book_cover);
        nameView = rootView.findViewById(R.id.book_name);
        introView = rootView.findViewById(R.id.book_intro);
        scoreView = rootView.findViewById(R.id.book_score);
        popularityView = rootView.findViewById(R.id.book_popularity);
        addToShelfButton = rootView.findViewById(R.id.tv_add_book_rack);
        // The shelf button starts visible and is hidden only after a successful add in
        // addToBookRack.
        addToShelfButton.setVisibility(View.VISIBLE);
        return rootView;
    }

    @Override
    public void initData() {
        ChapterEndRecommend cache = ModuleBookApi.ModuleBookApiProvider.get()
                .getChapterEndRecommendCache(bookId);
        // A cached result with no chapter segments counts as a miss, so the request path is taken
        // instead.
        if (cache != null && FP.size(cache.aryChapterSeg) != 0) {
            bindRecommend(cache);
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != recommend && null != book) {
                        // Reading aloud is stopped before the reader is left.
                        refreshReaderPresenter();

                        // Any goto type other than BOOK_READER leads to the book intro page.
                        if (actionType == EndRecoActionType.BOOK_READER.getType()) {
                            ARouter.getInstance().build("/Home/ReaderEngine")
                                    .withString("bookId", book.szBookId)
                                    .navigation();
                        } else {
                            ARouter.getInstance()
                                    .build("/Home/BookIntro")
                                    .withString("extra_book_id", book.szBookId)
                                    .navigation();
                        }

                        if (chapter != null && book != null) {
                            ReaderStatistics.reportReadEvent2(bookId, chapter.getChapterId(), book.szBookId);
                        }
                    }
                }
            });
            addToShelfButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // findHostActivity can return null when the context does not resolve to an
                    // RxFragmentActivity, and that null is passed on as it is.
                    BookStatusChecker.checkBookSaleStatus(findHostActivity(), bookId,
                            new BookStatusCheckListener() {
                                @Override
                                public void onCallBack(boolean isOffShlef) {
                                    // An off-sale book only shows a toast and is not added.
                                    if (!isOffShlef) {
                                        if (book != null) {
                                            addToBookRack(book);
                                        }
                                        if (chapter != null && book != null) {
                                            ReaderStatistics.reportReadEvent3(bookId, chapter.getChapterId(), book.szBookId);
                                        }
                                    } else {
                                        ToastUtils.showBottom("小说已下架，请选择其他小说阅读");
                                    }
                                }
                            });
                }
            });
        } else {
            ChapterEndRecommendUseCase.ChapterEndParams params = new ChapterEndRecommendUseCase.ChapterEndParams();
            params.bookId = bookId;
            // onNext binds whatever arrives, and bindRecommend drops any result that doesn't match
            // the chapter.
            new ChapterEndRecommendUseCase().execute(new DisposableObserver<ChapterEndRecommend>() {
                @Override
                public void onNext(ChapterEndRecommend recommend) {
                    KLog.info("ChapterEndRecoPresenter", "initData2: " + cache);
                    bindRecommend(recommend);
                }

                @Override
                public void onError(Throwable e) {
                    KLog.info("ChapterEndRecoPresenter", "initData onError : " + e.getMessage());
                }

                @Override
                public void onComplete() {

                }
            }, params);
        }
    }

    private void refreshReaderPresenter() {
        // Only the top started activity is checked, and TTS is stopped only when that activity is
        // the reader.
        Activity activity = ActivityStackMonitor.getInstance().getTopStartedActivity();
        if (activity instanceof BookReaderActivity) {
            BookReaderActivity readerActivity = (BookReaderActivity) activity;
            BookReaderFragment fragment = (BookReaderFragment) readerActivity.getSupportFragmentManager()
                    .findFragmentById(R.id.reader_activity_fragment);
            if (fragment != null && fragment.getPresenter() != null) {
                BookReaderPresenter presenter = fragment.getPresenter();
                presenter.getTts().stopSpeak();
            }
        }
    }

    private RxFragmentActivity findHostActivity() {
        // Unwraps the context to its activity; the result is null before createView has run or
        // when the activity is not an RxFragmentActivity.
        if(context != null){
            Activity activity = ContextUtils.getActivity(context);
            if(activity instanceof RxFragmentActivity){
                return (RxFragmentActivity) activity;
            }
        }
        return null;
    }

    @Override
    public void readerAdData() {

    }

    private void bindRecommend(ChapterEndRecommend recommend) {
        // The work runs inside a Single on the UI thread scheduler, so all view updates happen
        // there; each early return leaves the Single without a result, so neither consumer runs.
        Single.create(new SingleOnSubscribe<Object>() {
            @Override
            public void subscribe(SingleEmitter<Object> emitter) throws Exception {
                KLog.info("ChapterEndRecoPresenter", "parseShowBookDetail: start, chapterIdx=" +
                        (chapter != null ? chapter.getSeq() : "null"));

                // A null result, or one that doesn't match the chapter, is dropped before any
                // field changes, so a book bound earlier stays shown.
                if (recommend == null || !recommend.matchRecommendBook(chapter)) {
                    return;
                }

                if (rootView == null) {
                    return;
                }
                // The segment is looked up by the chapter's sequence number; if there is no
                // segment, nothing is bound.
                ChapterEndRecommend.SegInfo recommendItem = recommend.findRecommendItem(chapter
                        .getSeq());
                if (recommendItem != null) {
                    // recommend and actionType change only once a segment is found, so they always
                    // describe the same segment.
                    ChapterEndRecommendPresenter.this.recommend = recommend;
                    actionType = recommendItem.nGotoType;
                    List<BaseBook> books = recommendItem.aryBook;
                    if (books != null && books.size() > 0) {
                        int size = books.size();
                        //[0, size)
                        int nextInt = (int) Math.floor(Math.random() * size);
                        book = books.get(nextInt);

                        Axis.INSTANCE.getService(IImageloaderService.class)
                                .with(rootView.getContext())
                                .asDrawable()
                                .load(book.szCover)
                                .placeholder(R.drawable.drawable_stub_book_cover)
                                .error(R.drawable.drawable_stub_book_cover)
                                .into(coverView);
                        nameView.setText(BookTemplateUtils.truncate(book.szBookName, 12));
                        introView.setText(book.szDesc);
                        scoreView.setText(FormatUtil.formatScore(book.nScore));
                        popularityView.setText(FormatUtil.formatCountWithUnit(book.nPopularity) + "人气");
                        // Exposure is reported on every successful bind; the node asks for data
                        // once, on its first layout pass.
                        ReaderStatistics.reportReadEvent1(bookId, chapter.getChapterId(), book.szBookId);
                        // The emitted value carries no data, and the subscriber only logs it.
                        emitter.onSuccess(new Object());
                    }
                }
            }
        }).subscribeOn(ThreadExecutor.UITHREAD.getScheduler())
                .observeOn(ThreadExecutor.UITHREAD.getScheduler())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        KLog.debug("ChapterEndRecoPresenter", "parseShowBookDetail: onSuccess");
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        KLog.debug("ChapterEndRecoPresenter", "parseShowBookDetail: onError");
                    }
                });
    }

    @Override
    public void onAttachToWindow() {

    }

    @Override
    public void onDetachFromWindow() {

    }

    @Override
    public void onDestroy(ViewGroup viewGroup) {

    }

    /**
     * Sends an ADD request for this one book id. The toast and the hiding of the shelf button
     * happen in onComplete, not in onNext, so both wait until the stream ends without error.
     */
    private void addToBookRack(BaseBook book) {
        AddBookRackUseCase useCase = new AddBookRackUseCase();
        AddBookRackUseCase.AddBookRackParams params = new AddBookRackUseCase.AddBookRackParams();

        params.action = ActionType.ADD.action;
        params.bookIds = new ArrayList<>();
        params.bookIds.add(book.szBookId);

        useCase.execute(new DisposableObserver<String>() {
            @Override
            public void onError(Throwable e) {
                KLog.info("ChapterEndRecoPresenter", "addToBookRack onError : " + e.getMessage());
            }

            @Override
            public void onComplete() {
                ToastUtils.showBottom("已加入书架");
                addToShelfButton.setVisibility(View.GONE);
            }

            @Override
            public void onNext(String s) {
                KLog.info("ChapterEndRecoPresenter", "addToBookRack onNext : " + s);
            }
        }, params);
    }
}
