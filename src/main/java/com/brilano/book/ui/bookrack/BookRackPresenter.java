/*
 * Drives the book rack screen. It fetches the user's shelf, sorts it and hands it to the view as
 * entities, and stores the response locally. It also deletes books by id, loads recommendation
 * modules, and loads one native ad each for the bottom and top popup slots. Responses can arrive
 * after the view is gone, so getView() is checked for null before results reach it. The shelf and
 * recommendation requests are also bound to the fragment's lifecycle. Errors end in an empty or
 * hidden state, a toast, or a log line, never a retry.
 */
package com.brilano.book.ui.bookrack;

import com.trello.rxlifecycle2.LifecycleProvider;
import com.brilano.book.core.adunion.AdUnionConfigRepository;
import com.brilano.book.core.adunion.model.AdConfig;
import com.brilano.book.core.adunion.model.AppAdPosition;
import com.brilano.book.core.adunion.sdk.ReaderAdLoader;
import com.brilano.book.core.adunion.sdk.bean.ReaderNativeAd;
import com.brilano.book.core.book.base.ActionType;
import com.brilano.book.core.book.base.BookRackEntity;
import com.brilano.book.core.book.base.BookTraceRsp;
import com.brilano.book.core.book.usecase.AddBookRackUseCase;
import com.brilano.book.core.book.usecase.BookTraceUseCase;
import com.brilano.book.core.book.usecase.UpdateLocalDataUseCase;
import com.brilano.book.core.intro.IntroBookListUseCase;
import com.brilano.book.liveroom.core.config.CommonConfigApi;
import com.brilano.book.liveroom.core.module.model.Module;
import com.brilano.book.mvp.presenter.LifecyclePresenter;
import com.brilano.book.repository.executor.ThreadExecutor;
import com.brilano.book.repository.observer.DefaultObserver;
import com.brilano.book.ui.utils.BookTraceComparator;
import com.brilano.book.ui.widget.ToastUtils;
import com.brilano.book.utils.FP;

import io.reactivex.SingleSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Single;
import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import tv.belreria.auth.service.AuthService;
import tv.athena.klog.api.KLog;

public class BookRackPresenter extends LifecyclePresenter<BookRackFragment> {
    public static final String TAG = "";

    public void queryBookTrackList() {

        KLog.info(TAG,"queryBookTraceList uid="+ AuthService.getLoginUid());
        // Binds the request to the fragment's lifecycle; the cast requires the view to implement
        // LifecycleProvider.
        new BookTraceUseCase().bindToFragment((LifecycleProvider) getView()).execute(new DisposableObserver() {
            @Override
            public void onNext(Object anyData) {
                // The observer is raw, so each item is cast to BookTraceRsp here.
                handleBookTrace((BookTraceRsp) anyData);
            }

            protected void handleBookTrace(BookTraceRsp bookshelf) {
                //如果这时 view 已经判空，提前return防止崩溃
                if(getView()==null){
                    return;
                }

                // A non-empty shelf is sorted and wrapped into entities. An empty or missing list
                // still reaches the view, but with a null entity list.
                if (bookshelf.aryBookshelf != null && bookshelf.aryBookshelf.size()>0) {
                    showBookTrace(bookshelf);
                }else {
                    getView().showBookRack(bookshelf,null);
                }

                // On every success, including an empty shelf, the response is written to local
                // data after the view update. The write's result goes to a DefaultObserver.
                UpdateLocalDataUseCase.UpdateLocalDataParams bookRackParams = new UpdateLocalDataUseCase.UpdateLocalDataParams();
                bookRackParams.bookshelf = bookshelf;
                new UpdateLocalDataUseCase().execute(new DefaultObserver(), (bookRackParams));
            }

            @Override
            public void onError(Throwable exception) {
                KLog.info(TAG,"queryBookTraceList onError="+exception.getMessage());
                if (getView() == null) {
                    return;
                }
                // On failure the view gets null for both the response and the list.
                getView().showBookRack(null,null);
            }

            @Override
            public void onComplete() {
                KLog.info(TAG,"queryBookTraceList onComplete=");
            }
        },(new BookTraceUseCase.BookTraceParams()));
    }

    public void removeBooks(List<BookTraceRsp.BookTraceItem> books) {
        // An empty list sends no request and triggers no callback.
        if (books.size()>0) {
            // 书架请求删除书籍
            AddBookRackUseCase addBookRackUseCase = new AddBookRackUseCase();
            AddBookRackUseCase.AddBookRackParams params = new AddBookRackUseCase.AddBookRackParams();
            // Deletion goes through the add-to-rack use case with the DELETE action, and only the
            // items' book ids are sent.
            params.action = ActionType.DELETE.getAction();
            AuthService.getLoginUid();
            List<String> bookIds = new ArrayList<>();
            for (BookTraceRsp.BookTraceItem item: books) {
                bookIds.add(item.szBookId);
            }
            params.bookIds = bookIds;

            KLog.info(TAG, "removeBook param : " + params.toString());
            addBookRackUseCase.execute(new DisposableObserver<String>() {
                @Override
                public void onNext(String anyData) {
                    handleRemoveResult(anyData);
                }

                protected void handleRemoveResult(String s) {
                    KLog.info(TAG, "removeBook onNext : " + s);
                    if (getView() == null) {
                        return;
                    }
                    // The view is told of success on onNext; the server's reply string is only
                    // logged.
                    getView().onRemoveSuccess();
                }

                @Override
                public void onError(Throwable e) {
                    KLog.info(TAG, "removeBook onError : " + e.getMessage());
                    if (getView() == null) {
                        return;
                    }
                    // Failure only shows a bottom toast; the view's list is left as it was.
                    ToastUtils.showBottom("");
                }

                @Override
                public void onComplete() {

                }
            }, params);
        }
    }

    public void queryRecommendBooks() {
        IntroBookListUseCase introBookListUseCase = new IntroBookListUseCase();
        IntroBookListUseCase.IntroBookListParams introBookListParams = new IntroBookListUseCase.IntroBookListParams();
        // The request's extra field comes from the common config entry for rack recommendations.
        introBookListParams.extra = CommonConfigApi.CommonConfigProvider.getInstance().getBookRackRecommendBook();
        introBookListUseCase.bindToFragment((LifecycleProvider) getView()).execute(new DisposableObserver<List<Module>>() {
            @Override
            public void onNext(List<Module> anyData) {
                handleRecommendBooks(anyData);
            }

            protected void handleRecommendBooks(List<Module> anyData) {
                KLog.debug(TAG, "getBookList anyData= " + anyData);
                // Null or empty module lists are ignored, so the view keeps whatever it showed
                // before.
                if (anyData != null && anyData.size() > 0) {
                    if (getView() != null) {
                        getView().showModules(anyData);
                    }

                }
            }

            @Override
            public void onError(Throwable exception) {
                // Errors are only logged; the view is not told.
                KLog.info(TAG, "getBookList onError : " + exception.getMessage());
                if (getView() == null) {
                    return;
                }


            }

            @Override
            public void onComplete() {
            }
        }, introBookListParams);
    }

    public void loadAdStatus() {
        // The two popup slots load through independent streams of the same shape. A failure or
        // empty result hides only its own slot.
        AdUnionConfigRepository.INSTANCE.getAdConfig(AppAdPosition.BookRackBottom_Popup)  // 底部悬浮窗广告
                .flatMapSingle(new Function<AdConfig, SingleSource<List<ReaderNativeAd>>>() {
                    @Override
                    public SingleSource<List<ReaderNativeAd>> apply(AdConfig adConfig) throws Exception {
                        KLog.debug(TAG, "init bottom ad: adConfig=" + adConfig);
                        // A missing config, or one whose place number differs from this slot, maps
                        // to an empty list; the slot is then hidden without any ad fetch. Example:
                        // a config whose nPlace is the top slot's value fails this check for the
                        // bottom slot.
                        if (adConfig == null || adConfig.getNPlace() != AppAdPosition.BookRackBottom_Popup.getValue()) {
                            return Single.just(new ArrayList<>());
                        }
                        ReaderAdLoader adLoader = new ReaderAdLoader();
                        // Requests one ad for the slot; only the first element of the result is
                        // used below.
                        SingleSource<List<ReaderNativeAd>> loadAdSingle = adLoader.fetchAds(AppAdPosition.BookRackBottom_Popup.getValue(), 1);
                        return loadAdSingle;
                    }
                })
                .subscribeOn(ThreadExecutor.IO.getScheduler())
                .observeOn(ThreadExecutor.UITHREAD.getScheduler())
                .subscribe(new Consumer<List<ReaderNativeAd>>() {
                    @Override
                    public void accept(List<ReaderNativeAd> readerNativeAds) throws Exception {
                        showBottomAds(readerNativeAds);
                    }

                    private void showBottomAds(List<ReaderNativeAd> readerNativeAds) throws Exception {
                        KLog.info(TAG, "init bottom ad: readerNativeAds size=%s", FP.size(readerNativeAds));
                        if (getView() != null) {
                            // Shows the first ad when the list has any; otherwise it hides the
                            // slot with a null ad.
                            if (FP.size(readerNativeAds) > 0) {
                                getView().updateBottomPopupAdStatus(true, readerNativeAds.get(0));
                            } else {
                                getView().updateBottomPopupAdStatus(false, null);
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // An error is treated like an empty result and hides the slot.
                        hideBottomAd(throwable);
                    }

                    private void hideBottomAd(Throwable throwable) throws Exception {
                        if (getView() != null) {
                            getView().updateBottomPopupAdStatus(false, null);
                        }
                    }
                });

        AdUnionConfigRepository.INSTANCE.getAdConfig(AppAdPosition.BookRackTop_Popup) // 顶部悬浮窗广告
                .flatMapSingle(new Function<AdConfig, SingleSource<List<ReaderNativeAd>>>() {
                    @Override
                    public SingleSource<List<ReaderNativeAd>> apply(AdConfig adConfig) throws Exception {
                        KLog.debug(TAG, "init top ad: adConfig=" + adConfig);
                        // The same check as for the bottom slot, but against the top slot's place
                        // number.
                        if (adConfig == null || adConfig.getNPlace() != AppAdPosition.BookRackTop_Popup.getValue()) {
                            return Single.just(new ArrayList<>());
                        }
                        ReaderAdLoader adLoader = new ReaderAdLoader();
                        SingleSource<List<ReaderNativeAd>> loadAdSingle = adLoader.fetchAds(AppAdPosition.BookRackTop_Popup.getValue(), 1);
                        return loadAdSingle;
                    }
                })
                .subscribeOn(ThreadExecutor.IO.getScheduler())
                .observeOn(ThreadExecutor.UITHREAD.getScheduler())
                .subscribe(new Consumer<List<ReaderNativeAd>>() {
                    @Override
                    public void accept(List<ReaderNativeAd> readerNativeAds) throws Exception {
                        showTopAds(readerNativeAds);
                    }

                    private void showTopAds(List<ReaderNativeAd> readerNativeAds) throws Exception {
                        KLog.info(TAG, "init top ad: readerNativeAds size=%s", FP.size(readerNativeAds));
                        if (getView() != null) {
                            if (FP.size(readerNativeAds) > 0) {
                                getView().updateTopPopupAdStatus(true, readerNativeAds.get(0));
                            } else {
                                getView().updateTopPopupAdStatus(false,null);
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        hideTopAd(throwable);
                    }

                    private void hideTopAd(Throwable throwable) throws Exception {
                        if (getView() != null) {
                            getView().updateTopPopupAdStatus(false,null);
                        }
                    }
                });
    }

    private void showBookTrace(BookTraceRsp bookshelf) {

        //排序
        Collections.sort(bookshelf.aryBookshelf, new BookTraceComparator());

        List<BookRackEntity> anyDataList = new ArrayList<>();
        for (BookTraceRsp.BookTraceItem book : bookshelf.aryBookshelf) {
            BookRackEntity bookEntity = new BookRackEntity();
            // Every shelf item becomes a type 0 entity holding its trace item, in sorted order.
            bookEntity.type = 0;
            bookEntity.mBookTraceItem = book;
            anyDataList.add(bookEntity);
        }

        // Called only from handleBookTrace, after that method's null check of getView().
        getView().showBookRack(bookshelf,anyDataList);
    }
}
