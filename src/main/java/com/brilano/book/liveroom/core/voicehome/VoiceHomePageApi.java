/*
 * Declares voice home page data access: two aggregate page fetches, one with pagination, and a
 * module auto-refresh request. It also declares a daily guide check, paired with
 * shownVoiceDailyGuide to record that the guide was shown.
 */
package com.brilano.book.liveroom.core.voicehome;

import com.brilano.book.liveroom.core.aggregate.model.AggregatePage;
import com.brilano.book.liveroom.core.module.model.Module;

import io.reactivex.Observable;

public interface VoiceHomePageApi {

    public static class VoiceHomePageApiProvider {
        public static VoiceHomePageApi getInstance() {
            return VoiceHomePageRepo.INSTANCE;
        }
    }

    /**
     * 拉取聚合分页数据
     *
     * @param pageId 聚合首页ID
     * @param index  当前页页面
     * @param size   页面大小
     */
    Observable<AggregatePage> reqPageInfo(int pageId, long index, long size);

    /**
     * 拉取聚合分页数据
     *
     * @param pageId 聚合首页ID
     */
    Observable<AggregatePage> reqPageInfo(int pageId);

    /**
     * 模块化界面数据自动刷新
     */
    Observable<Module> reqModuleAutoRefreshData(String moduleId, String size);

    /**
     * 首页弹窗指导-每天一次
     */
    boolean needShowVoiceDailyGuide();

    /**
     * Call after showing the guide; needShowVoiceDailyGuide then returns false until the stored
     * date no longer equals today's.
     */
    void shownVoiceDailyGuide();
}
