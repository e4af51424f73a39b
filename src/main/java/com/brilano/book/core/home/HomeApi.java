package com.brilano.book.core.home;

import com.brilano.book.liveroom.core.common.TabInfo;
import com.brilano.book.liveroom.core.config.base.ChannelData;

import io.reactivex.Observable;

import java.util.List;

/**
 * 首页相关数据逻辑
 */
public interface HomeApi {

    /**
     * 清空首页 tab 监听
     */
    public void clearHomeTabListener();

    /**
     * 设置首页 tab 监听
     */
    public void setHomeTabListener(HomeTabListener listener);

    public void initReqHomeTabInfo();

    /**
     * home tab info
     */
    public List<TabInfo> getHomeTabInfosSync();

    /**
     * 标记退屏推荐
     */
    void markExitRecommend();

    /**
     * 是否需要退屏推荐
     *
     * @return true: 需要， false:不需要退屏推荐
     */
    boolean needExitRecommend();

    /** 退出应用时获取推荐列表 */
    Observable<ExitAppRecoResp> reqExitAppRecommend();

    /** 处理频道Api数据以及做Ab测 */
    void handleChannelDataAndAbTest(ChannelData channelData, int entFromType);

    /** HomeApi 实例 */
    class HomeApiProvider {
        /**
         * This always returns HomeRepository.INSTANCE, so every caller shares the same object.
         */
        public static HomeApi getInstance() {
            return HomeRepository.INSTANCE;
        }
    }

    /**
     * It receives the tab list through onUpdate; setHomeTabListener installs one and
     * clearHomeTabListener clears it.
     */
    public interface HomeTabListener {
        /**
         * tab 信息更新回调
         */
        void onUpdate(List<TabInfo> tabInfos);
    }
}
