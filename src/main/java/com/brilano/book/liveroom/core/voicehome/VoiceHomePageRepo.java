/*
 * Enum singleton that fetches voice home page data and turns raw responses into typed page
 * objects. Both reqPageInfo overloads take the logged-in uid and call the matching endpoint. They
 * map the wrapped AggregatePageInfo through parseAggregatePageInfo, which picks the subclass from
 * objBaseInfo.nPageType and parses the JSON string szPageInfo into it. The module refresh sends a
 * fixed action with the server time and converts the result via ModuleConverter. The daily guide
 * pair keeps the last shown date in default MMKV storage, and needShowVoiceDailyGuide compares
 * today's date against it.
 */
package com.brilano.book.liveroom.core.voicehome;

import android.text.TextUtils;

import com.tencent.mmkv.MMKV;
import com.brilano.book.http.ReaderHttpServer;
import com.brilano.book.http.ReaderNetServices;
import com.brilano.book.liveroom.core.aggregate.base.PageType;
import com.brilano.book.liveroom.core.aggregate.model.AggregatePage;
import com.brilano.book.liveroom.core.aggregate.model.AggregatePageInfo;
import com.brilano.book.liveroom.core.aggregate.model.AudioRoomSourcePage;
import com.brilano.book.liveroom.core.aggregate.model.DataSourcePage;
import com.brilano.book.liveroom.core.aggregate.model.GroupPage;
import com.brilano.book.liveroom.core.aggregate.model.ModulesPage;
import com.brilano.book.liveroom.core.module.model.Module;
import com.brilano.book.liveroom.core.module.model.ModuleInfo;
import com.brilano.book.repository.ApiResponse;
import com.brilano.book.utils.DateUtil;
import com.brilano.book.utils.StringUtils;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.Date;

import tv.athena.klog.api.KLog;
import tv.athena.util.StringListUtil;
import tv.belreria.auth.service.AuthService;

public enum VoiceHomePageRepo implements VoiceHomePageApi {

    INSTANCE;

    /**
     * Created once with the enum instance and shared by every request.
     */
    private VoiceHomePageNetApi mAggregateNetApi = ReaderNetServices.getService(VoiceHomePageNetApi.class);
    private static final String TAG = "VoiceHomePageRepo";
    /**
     * MMKV key whose stored value is a yyyy-MM-dd date string rather than a boolean.
     */
    private static final String NEED_SHOW_VOICE_DAILY_GUIDE = "NEED_SHOW_VOICE_DAILY_GUIDE";

    @Override
    public Observable<AggregatePage> reqPageInfo(int pageId) {
        // Read when the method is called, so the request uses whoever is logged in at that moment,
        // not at subscription.
        long uid = AuthService.getLoginUid();
        return mAggregateNetApi.reqAggregatePageInfo(pageId, uid).map(new Function<ApiResponse<AggregatePageInfo>, AggregatePage>() {
            @Override
            public AggregatePage apply(ApiResponse<AggregatePageInfo> aggregatePageInfoResponseWrapper) throws Exception {
                return toPageInfo(aggregatePageInfoResponseWrapper);
            }

            private AggregatePage toPageInfo(ApiResponse<AggregatePageInfo> wrapper) {
                AggregatePage basePage = null;
                if (wrapper != null && wrapper.getData() != null) {
                    basePage = parseAggregatePageInfo(wrapper.getData());
                }

                // Never yields null: a missing wrapper, missing data or an unparsable page all
                // become an empty AggregatePage.
                return basePage == null ? new AggregatePage() : basePage;
            }
        });
    }

    @Override
    public Observable<AggregatePage> reqPageInfo(int pageId, long index, long pageSize) {
        // Same flow as the single-page overload, with the index and page size passed through
        // unchanged.
        long uid = AuthService.getLoginUid();
        return mAggregateNetApi.reqAggregatePageInfo(pageId, uid, index, pageSize).map(new Function<ApiResponse<AggregatePageInfo>, AggregatePage>() {
            @Override
            public AggregatePage apply(ApiResponse<AggregatePageInfo> aggregatePageInfoResponseWrapper) throws Exception {
                return toPageInfo(aggregatePageInfoResponseWrapper);
            }

            private AggregatePage toPageInfo(ApiResponse<AggregatePageInfo> wrapper) {
                AggregatePage basePage = null;
                if (wrapper != null && wrapper.getData() != null) {
                    basePage = parseAggregatePageInfo(wrapper.getData());
                }

                // Same fallback: an empty AggregatePage replaces a missing wrapper, missing data
                // or a null parse result.
                return basePage == null ? new AggregatePage() : basePage;
            }
        });
    }


    /**
     * Returns null when szPageInfo is empty, objBaseInfo is missing, or nPageType matches none of
     * the four handled types; both callers replace null with an empty page. For example, a
     * MODULARITY type yields a ModulesPage parsed from szPageInfo.
     */
    private AggregatePage parseAggregatePageInfo(AggregatePageInfo aggregatePageInfo) {
        AggregatePage basePage = null;
        if (!TextUtils.isEmpty(aggregatePageInfo.szPageInfo) && aggregatePageInfo.objBaseInfo != null) {
            // The type value from the envelope alone selects the concrete class the JSON is parsed
            // into.
            if (aggregatePageInfo.objBaseInfo.nPageType == PageType.DATA_SOURCE.getType()) {
                DataSourcePage dataSourcePage = StringListUtil.fromJson(aggregatePageInfo.szPageInfo, DataSourcePage.class);
                basePage = dataSourcePage;
            } else if (aggregatePageInfo.objBaseInfo.nPageType == PageType.MODULARITY.getType()) {
                ModulesPage modulesPage = StringListUtil.fromJson(aggregatePageInfo.szPageInfo, ModulesPage.class);
                basePage = modulesPage;
            } else if (aggregatePageInfo.objBaseInfo.nPageType == PageType.AGGREGATE_GROUP.getType()) {
                GroupPage groupPage = StringListUtil.fromJson(aggregatePageInfo.szPageInfo, GroupPage.class);
                basePage = groupPage;
            } else if (aggregatePageInfo.objBaseInfo.nPageType ==  PageType.AudioRoomType.getType()) {
                AudioRoomSourcePage sourcePage = StringListUtil.fromJson(aggregatePageInfo.szPageInfo, AudioRoomSourcePage.class);
                basePage = sourcePage;
            }

            // Guarded because an unmatched type leaves basePage null.
            if (basePage != null) {
                // Base info comes from the response envelope, not from szPageInfo, so it is copied
                // onto the parsed page here.
                basePage.setObjBaseInfo(aggregatePageInfo.objBaseInfo);
            }
        }
        return basePage;
    }

    @Override
    public Observable<Module> reqModuleAutoRefreshData(String moduleId, String size) {
        // Uses the server time in seconds, not the device clock, as the request timestamp.
        String timestamp = String.valueOf(ReaderHttpServer.getServerTimeSeconds());
        KLog.info(TAG, "reqModuleAutoRefreshData: nModuleId=" + moduleId
                + ", szAction=" + "audio_refresh"
                + ", nTimeStamp=" + timestamp
                + ", nDisplaySize=" + size);

        // The action field is always the literal audio_refresh for this call.
        return mAggregateNetApi.reqModuleAutoRefreshData(moduleId, "audio_refresh", timestamp, size).map(new Function<ApiResponse<ModuleInfo>, Module>() {
            @Override
            public Module apply(ApiResponse<ModuleInfo> moduleInfoResponseWrapper) throws Exception {
                if (moduleInfoResponseWrapper != null && moduleInfoResponseWrapper.getData() != null) {
                    ModuleInfo moduleInfo = moduleInfoResponseWrapper.getData();
                    Module module = ModuleConverter.convert(moduleInfo);
                    if (module != null) {
                        return module;
                    }
                }
                // Yields an empty Module when the response or its data is missing, or converts to
                // no module.
                return new Module();
            }
        });
    }

    @Override
    public boolean needShowVoiceDailyGuide() {
        // Before anything is stored, the default is returned, which differs from any formatted
        // date, so the guide is due.
        String lastDate = MMKV.defaultMMKV().getString(NEED_SHOW_VOICE_DAILY_GUIDE, "");
        String currentDate = DateUtil.formatDate(new Date(), "yyyy-MM-dd");
        // Any stored date other than today's, earlier or later, returns true; only today's date
        // returns false.
        return !StringUtils.isEqual(currentDate, lastDate);
    }

    @Override
    public void shownVoiceDailyGuide() {
        String currentDate = DateUtil.formatDate(new Date(), "yyyy-MM-dd");
        // Overwrites the stored date, so the guide stays suppressed until the formatted current
        // date changes.
        MMKV.defaultMMKV().putString(NEED_SHOW_VOICE_DAILY_GUIDE, currentDate);
    }
}
