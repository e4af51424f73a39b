/*
 * Drives the book store fragment's header data: the tab list built from page groups, the default
 * search keyword, and an optional popup ad. Tab loading is guarded by a loading flag so only one
 * request runs at a time. Network failures fall back to locally stored page groups. tabInfoList
 * persists across loads and is replaced only by a non-empty result, so a failed or empty reload
 * can still show the previous tabs.
 */
package com.brilano.book.ui.bookstore;

import android.text.TextUtils;

import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.brilano.book.R;
import com.brilano.book.core.adunion.AdUnionConfigRepository;
import com.brilano.book.core.adunion.model.AdConfig;
import com.brilano.book.core.adunion.model.AppAdPosition;
import com.brilano.book.core.adunion.sdk.ReaderAdLoader;
import com.brilano.book.core.adunion.sdk.bean.ReaderNativeAd;
import com.brilano.book.core.aggregate.usecase.BookStorePageGroupUseCase;
import com.brilano.book.core.aggregate.usecase.LocalBookStorePageGroupUseCase;
import com.brilano.book.core.search.WordEntity;
import com.brilano.book.core.search.usercase.DefaultKeyWordUseCase;
import com.brilano.book.liveroom.core.aggregate.model.PageOfGroup;
import com.brilano.book.liveroom.core.common.TabInfo;
import com.brilano.book.mvp.presenter.LifecyclePresenter;
import com.brilano.book.repository.executor.ThreadExecutor;
import com.brilano.book.utils.FP;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;

import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import tv.athena.klog.api.KLog;

public class BookStorePresenter extends LifecyclePresenter<BookStoreFragment> {
    /**
     * Each entry pairs a page group's nPageId with its szPageName. The getter below hands out this
     * same list object, which later loads clear and refill.
     */
    private List<TabInfo> tabInfoList = new ArrayList<TabInfo>();
    /**
     * Set when a request starts, and cleared on error, on completion or after a network result is
     * handled.
     */
    private boolean loadingTabs = false;

    public List<TabInfo> getTabInfoList() {
        return tabInfoList;
    }

    public void loadTabInfo() {
        //防止频繁发送请求，这里做一次开关，只有在第一次请求返回后，才能进行第二次请求
        if (loadingTabs) {
            KLog.info("BookStorePresenter", "initReqBookStoreTabInfo: send req frequently, ignore");
            return;
        }
        BookStorePageGroupUseCase useCase = new BookStorePageGroupUseCase();
        loadingTabs = true;
        // Binding until the fragment's DESTROY event ties the request's lifetime to the fragment.
        useCase.setLifecycle(getView().bindUntilEvent(FragmentEvent.DESTROY)).execute(new DisposableObserver() {
            @Override
            public void onNext(Object o) {
                handleTabInfo((List<PageOfGroup>) o);
            }

            @Override
            public void onError(Throwable e) {
                KLog.error("BookStorePresenter", "initReqBookStoreTabInfo onError: msg=" + e.getMessage(), e);
                loadingTabs = false;
                // Errors that are not UnknownHostException or ConnectException keep any earlier
                // tabs on screen, or report an error when there are none. Network failures, or any
                // error after the view is gone, try the local groups instead.
                if (!(e instanceof UnknownHostException) && !(e instanceof ConnectException) && getView() != null) {
                    if (FP.size(tabInfoList) > 0) {
                        getView().setTabInfoData(tabInfoList);
                    } else {
                        getView().onGetError();
                    }
                    return;
                }
                //request data failed response, do the fallback logic to local data
                new LocalBookStorePageGroupUseCase().execute(new DisposableObserver() {
                    @Override
                    public void onNext(Object o) {
                        handleLocalTabInfo((List<PageOfGroup>) o);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (getView() != null) {
                            getView().onGetError();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }

                }, null);
            }

            @Override
            public void onComplete() {
                KLog.info("BookStorePresenter", "onComplete:");
                loadingTabs = false;
            }

            public void handleLocalTabInfo(List<PageOfGroup> localTabArray) {
                // An empty local result leaves earlier tabs in place. The no-network state and
                // toast appear only when there are still no tabs at all.
                if (FP.size(localTabArray) > 0) {
                    tabInfoList.clear();
                    for (PageOfGroup _pageOfGroup : localTabArray) {
                        tabInfoList.add(new TabInfo(_pageOfGroup.nPageId, _pageOfGroup.szPageName));
                    }
                }
                if (getView() != null) {
                    if (FP.size(tabInfoList) > 0) {
                        getView().setTabInfoData(tabInfoList);
                    } else {
                        getView().showNoNetWork();
                        getView().toast(R.string.state_view_no_network_tips_v2);
                    }
                }
            }

            public void handleTabInfo(List<PageOfGroup> tabArray) {
                KLog.info("BookStorePresenter", "initReqBookStoreTabInfo: " + tabArray);
                // An empty network result likewise keeps earlier tabs, and showNoData is shown
                // only when none were ever loaded.
                if (FP.size(tabArray) > 0) {
                    tabInfoList.clear();
                    for (PageOfGroup _pageOfGroup : tabArray) {
                        tabInfoList.add(new TabInfo(_pageOfGroup.nPageId, _pageOfGroup.szPageName));
                    }
                }
                if (getView() != null) {
                    if (FP.size(tabInfoList) == 0) {
                        getView().showNoData();
                    } else {
                        getView().setTabInfoData(tabInfoList);
                    }
                }
                loadingTabs = false;
            }
        }, null);
    }
    /**
     * The request is bound to the fragment's lifecycle through the LifecycleProvider cast. Only
     * the first returned word is used, and only when its szWord is non-empty. Errors are ignored,
     * so the search box keeps its current text.
     */
    public void loadDefaultKeyword() {
        //请求默认搜索关键词
        new DefaultKeyWordUseCase().bindToFragment((LifecycleProvider) getView()).execute(new DisposableObserver() {
            @Override
            public void onNext(Object o) {
                handleDefaultKeyWord((List<WordEntity>) o);
            }

            @Override
            public void onComplete() {

            }

            public void handleDefaultKeyWord(List<WordEntity> defaultKeyWordRsp) {
                KLog.info("BookStorePresenter", "DefaultKeyWordRsp=" + defaultKeyWordRsp.toString());
                if (defaultKeyWordRsp != null && defaultKeyWordRsp.size() > 0 && defaultKeyWordRsp.get(0) != null && !TextUtils.isEmpty(defaultKeyWordRsp.get(0).szWord) && getView() != null) {
                    //ui更新
                    //1.更新搜索关键词
                    getView().setSearchText(defaultKeyWordRsp.get(0).szWord);
                }
            }

            @Override
            public void onError(Throwable e) {

            }

        }, new DefaultKeyWordUseCase.DefaultKeyWordParam(0,1));
    }

    public void loadPopupAd() {
        // The popup ad is fetched only when the ad config's place equals the popup position.
        // Otherwise an empty list flows on, which hides the entry.
        AdUnionConfigRepository.INSTANCE.getAdConfig(AppAdPosition.BookStore_Popup)
                .flatMapSingle(new Function<AdConfig, SingleSource<List<ReaderNativeAd>>>() {
                    @Override
                    public SingleSource<List<ReaderNativeAd>> apply(AdConfig adConfig) throws Exception {
                        KLog.debug("BookStorePresenter", "initBookStoreAdEntrance: adConfig=" + adConfig);
                        if (adConfig != null
                                && adConfig.getNPlace() == AppAdPosition.BookStore_Popup.getValue()) {
                            return new ReaderAdLoader()
                                    .fetchAds(AppAdPosition.BookStore_Popup.getValue(), 1);
                        } else {
                            return Single.just(new ArrayList<ReaderNativeAd>());
                        }
                    }
                })
                .subscribeOn(ThreadExecutor.IO.getScheduler())
                .observeOn(ThreadExecutor.UITHREAD.getScheduler())
                .subscribe(new Consumer<List<ReaderNativeAd>>() {
                    @Override
                    public void accept(List<ReaderNativeAd> readerNativeAds) throws Exception {
                        KLog.info("BookStorePresenter",
                                "initBookStoreAdEntrance: readerNativeAds size=%s",
                                FP.size(readerNativeAds));
                        if (getView() != null) {
                            // At most one ad is requested, and only the first is passed to the
                            // view.
                            if (FP.size(readerNativeAds) > 0) {
                                getView().updatePopupAdStatus(true, readerNativeAds.get(0));
                            } else {
                                getView().updatePopupAdStatus(false, null);
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (getView() != null) {
                            // A failed config lookup or ad fetch hides the popup the same way an
                            // empty result does.
                            getView().updatePopupAdStatus(false, null);
                        }
                    }
                });
    }
}
