package com.brilano.book.core.aggregate;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.brilano.book.core.db.dao.DbAggregatePageDao;
import com.brilano.book.core.db.entity.TbAggregatePage;
import com.brilano.book.core.db.proxy.DbService;
import com.brilano.book.core.db.proxy.IDbDaoWatcher;
import com.brilano.book.http.ReaderNetServices;
import com.brilano.book.liveroom.core.aggregate.base.PageType;
import com.brilano.book.liveroom.core.aggregate.model.AggregatePage;
import com.brilano.book.liveroom.core.aggregate.model.AggregatePageInfo;
import com.brilano.book.liveroom.core.aggregate.model.BasePageInfo;
import com.brilano.book.liveroom.core.aggregate.model.DataSourcePage;
import com.brilano.book.liveroom.core.aggregate.model.GroupPage;
import com.brilano.book.liveroom.core.aggregate.model.ModulesPage;
import com.brilano.book.liveroom.core.aggregate.model.PageOfGroup;
import com.brilano.book.repository.ApiResponse;
import com.brilano.book.repository.executor.ThreadExecutor;
import com.brilano.book.utils.FP;

import io.reactivex.Maybe;
import io.reactivex.MaybeEmitter;
import io.reactivex.MaybeOnSubscribe;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import tv.athena.klog.api.KLog;
import tv.athena.util.StringListUtil;
import tv.belreria.auth.service.AuthService;

/**
 * 聚合接口内容实现类
 */
public enum AggregateRepository implements AggregateApi, IDbDaoWatcher {
    /**
     * Enum singleton. The fields below are built once, when the enum class is first loaded.
     */
    INSTANCE;

    private AggregateNetApi mAggregateNetApi = ReaderNetServices.getService(AggregateNetApi.class);
    /**
     * This field is reassigned in onForceResetDao, so every database call reads it at call time
     * instead of keeping its own copy.
     */
    private DbAggregatePageDao mDbAggregatePageDao = DbService.getInstance().getReaderDbDao(this).getDbAggregatePageDao();
    private Gson mGson = new Gson();
    private static final String TAG = "AggregateRepository";

    @Override
    public void onForceResetDao() {
        // Called when the database proxy replaces its DAOs. Without this the repository would keep
        // working through the old DAO.
        mDbAggregatePageDao = DbService.getInstance().getReaderDbDao(this).getDbAggregatePageDao();
    }

    @Override
    public Observable<AggregatePage> reqBookStorePageInfo(int pageId) {
        // The user ID is read per call and sent with each request, so a change of user applies
        // from the next request on.
        long nUid = AuthService.getUid();
        return mAggregateNetApi.reqBookStorePageInfo(pageId, nUid)
                .map(new Function<ApiResponse<AggregatePageInfo>, AggregatePage>() {
                    @Override
                    public AggregatePage apply(ApiResponse<AggregatePageInfo> response) {
                        if (response != null && response.getData() != null) {
                            AggregatePageInfo info = response.getData();
                            AggregatePage page = null;
                            // The page type picks the JSON class for szPageInfo. An unknown type
                            // leaves page null, and then nothing is cached.
                            if (info.getObjBaseInfo().nPageType == PageType.DATA_SOURCE.getType()){
                                page = StringListUtil.fromJson(info.szPageInfo, DataSourcePage.class);
                            } else if (info.getObjBaseInfo().nPageType == PageType.MODULARITY.getType()) {
                                page = StringListUtil.fromJson(info.szPageInfo, ModulesPage.class);
                            } else if (info.getObjBaseInfo().nPageType == PageType.AGGREGATE_GROUP.getType()) {
                                page = StringListUtil.fromJson(info.szPageInfo, GroupPage.class);
                            }

                            // Only a page that parsed into a known type replaces the library
                            // cache.
                            if (page != null){
                                page.setObjBaseInfo(info.objBaseInfo);
                                // SAVE 到 数据库中
                                updateBookStorePageInfoToLocal(info);
                            }
                            return page;
                        }

                        return null;
                    }
                });

    }

    /**
     * 1. 删除原先旧的图书馆缓存数据
     * 2. 保存新的数据
     */
    private void updateBookStorePageInfoToLocal(AggregatePageInfo info) {
        // The delete runs before the save in one chain, so the old library rows are removed before
        // the new one is queued. The insert itself is scheduled separately on the IO scheduler.
        Observable.create(new ObservableOnSubscribe<Long>() {
            @Override
            public void subscribe(ObservableEmitter<Long> emitter) {
                long delRows = mDbAggregatePageDao.deleteBookStorePage(true);
                KLog.d(TAG, "updateBookStorePageInfoToLocal: delRows=" + delRows);
                emitter.onNext(delRows);
            }
        }).map(new Function<Long, AggregatePageInfo>() {
            @Override
            public AggregatePageInfo apply(Long delRows) {
                KLog.i(TAG, "updateBookStorePageInfoToLocal: map apply delRows=" + delRows);
                // The true flag marks the row as the library page, the same flag that
                // deleteBookStorePage and queryRecentBookStorePage are called with.
                saveAggregatePageToLocal(info, true);
                return info;
            }
        }).observeOn(ThreadExecutor.IO.getScheduler())
                .subscribeOn(ThreadExecutor.IO.getScheduler())
                .subscribe(new Consumer<AggregatePageInfo>() {
                    @Override
                    public void accept(AggregatePageInfo saved) {
                        KLog.i(TAG, "updateBookStorePageInfoToLocal: accept");
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        KLog.e(TAG, "delOldBookStorePageInfo: error = " + throwable.getMessage(), throwable);
                    }
                });
    }

    @Override
    public Observable<AggregatePage> reqAggregatePageInfo(int pageId, long index, long pageSize,
                                                          String abtestExpId,
                                                          String abtestActionId) {
        long nUid = AuthService.getUid();
        return mAggregateNetApi.reqAggregatePageInfo(pageId, nUid, index, pageSize, abtestExpId, abtestActionId)
                .map(new Function<ApiResponse<AggregatePageInfo>, AggregatePage>() {
                    @Override
                    public AggregatePage apply(ApiResponse<AggregatePageInfo> response) {
                        if (response != null && response.getData() != null) {
                            AggregatePageInfo info = response.getData();
                            AggregatePage page = null;
                            if (info.objBaseInfo.nPageType == PageType.DATA_SOURCE.getType()){
                                page = StringListUtil.fromJson(info.szPageInfo, DataSourcePage.class);
                            } else if (info.objBaseInfo.nPageType == PageType.MODULARITY.getType()) {
                                page = StringListUtil.fromJson(info.szPageInfo, ModulesPage.class);
                            } else if (info.objBaseInfo.nPageType == PageType.AGGREGATE_GROUP.getType()) {
                                page = StringListUtil.fromJson(info.szPageInfo, GroupPage.class);
                            }

                            if(page != null){
                                page.setObjBaseInfo(info.objBaseInfo);
                            }
                            // SAVE TO LOCAL
                            if (index == 0){
                                saveAggregatePageToLocal(info, false);
                            }
                            return page;
                        }

                        return null;
                    }
                });
    }


    /**
     * SAVE AggregatePage 到本地库
     */
    private void saveAggregatePageToLocal(AggregatePageInfo pageInfo, boolean isBookStorePage) {
        Maybe.create(new MaybeOnSubscribe<AggregatePageInfo>() {
            @Override
            public void subscribe(MaybeEmitter<AggregatePageInfo> emitter) throws Exception {
                emitter.onSuccess(pageInfo);
            }
        }).observeOn(ThreadExecutor.IO.getScheduler())
          .subscribeOn(ThreadExecutor.IO.getScheduler())
          .subscribe(new Consumer<AggregatePageInfo>() {
              @Override
              public void accept(AggregatePageInfo info) throws Exception {

                  // Errors are caught here, so a failed insert is only logged and never reaches
                  // the caller's network stream.
                  try {
                      // The row's id, name and type come from objBaseInfo, so a response without
                      // it is not stored.
                      if (pageInfo != null && pageInfo.objBaseInfo != null) {
                          TbAggregatePage dbPage = new TbAggregatePage();
                          dbPage.isBookStorePage = isBookStorePage;
                          dbPage.pageId = pageInfo.objBaseInfo.nPageId;
                          dbPage.pageName = pageInfo.objBaseInfo.szPageName;
                          dbPage.pageType = pageInfo.objBaseInfo.nPageType;
                          // Base info is stored as Gson JSON in its own column and parsed back to
                          // BasePageInfo when read.
                          dbPage.pageBaseInfo = mGson.toJson(pageInfo.objBaseInfo);
                          dbPage.pageDetailInfo = pageInfo.szPageInfo;
                          dbPage.recentUpdateDate = new Date();

                          long rowId = mDbAggregatePageDao.insertAggregatePage(dbPage);
                          KLog.d(TAG, "saveAggregatePageToLocal: rowId=" + rowId);
                      }
                  } catch (Throwable error) {
                      KLog.e(TAG, "saveAggregatePageToLocal: error = " + error.getMessage(), error);
                  }
              }
          }, new Consumer<Throwable>() {
              @Override
              public void accept(Throwable throwable) {
                  KLog.e(TAG, "saveAggregatePageToLocal: accept: error = " + throwable.getMessage(), throwable);
              }
          });
    }

    /**
     * 本地加载图书馆分组数据
     */
    @Override
    public Observable<List<PageOfGroup>> getLocalBookStorePageGroup() {
        return Observable.create(new ObservableOnSubscribe<List<PageOfGroup>>() {
            @Override
            public void subscribe(ObservableEmitter<List<PageOfGroup>> emitter) throws Exception {
                // Emits exactly one list and then completes. The list is empty when there is no
                // cached library page, when its type is not a group page, or when it has no
                // groups.
                List<PageOfGroup> result = new ArrayList<>();
                TbAggregatePage dbPage = mDbAggregatePageDao.queryRecentBookStorePage(true);
                if (dbPage != null && dbPage.pageType == PageType.AGGREGATE_GROUP.getType()) {
                    GroupPage groupPage = StringListUtil.fromJson(dbPage.pageDetailInfo, GroupPage.class);
                    if (groupPage != null && FP.size(groupPage.aryPage) > 0) {
                        result = groupPage.aryPage;
                    }
                }
                emitter.onNext(result);
                emitter.onComplete();
            }
        });
    }

    @Override
    public Observable<AggregatePage> getLocalAggregatePageInfo(int pageId) {
        return Observable.create(new ObservableOnSubscribe<AggregatePage>() {
            @Override
            public void subscribe(ObservableEmitter<AggregatePage> emitter) throws Exception {
                TbAggregatePage dbPage = mDbAggregatePageDao.queryAggregatePage(pageId);
                AggregatePage result = null;
                // Both stored JSON strings must be non-empty; otherwise the row is treated as
                // missing.
                if (dbPage != null && !TextUtils.isEmpty(dbPage.pageBaseInfo) && !TextUtils.isEmpty(dbPage.pageDetailInfo)) {

                    // The same type-to-class mapping as the network path. An unknown stored type
                    // ends in the error below.
                    if (dbPage.pageType == PageType.DATA_SOURCE.getType()) {
                        result = StringListUtil.fromJson(dbPage.pageDetailInfo, DataSourcePage.class);
                    } else if (dbPage.pageType == PageType.MODULARITY.getType()) {
                        result = StringListUtil.fromJson(dbPage.pageDetailInfo, ModulesPage.class);
                    } else if (dbPage.pageType == PageType.AGGREGATE_GROUP.getType()) {
                        result = StringListUtil.fromJson(dbPage.pageDetailInfo, GroupPage.class);
                    }
                    if(result != null){
                        result.setObjBaseInfo(StringListUtil.fromJson(dbPage.pageBaseInfo, BasePageInfo.class));
                    }
                }

                // A missing or unparsable cache is reported as UnknownHostException, so callers
                // can handle it like an offline failure with no local data.
                if (result == null) {
                    emitter.onError(new UnknownHostException("net is not avaliable, and no local data found!"));
                } else {
                    emitter.onNext(result);
                    emitter.onComplete();
                }
            }
        });
    }
}
