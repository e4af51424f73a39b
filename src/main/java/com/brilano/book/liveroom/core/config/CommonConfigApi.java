/*
 * Declares the app-wide configuration interface: page ids, recommended books, dialog switches,
 * channel data, ad settings and AI-read and relax-page settings, plus calls that fetch config and
 * flags tracking those fetches. CommonConfigProvider hands out CommonConfigRepository.INSTANCE as
 * the one implementation used by callers.
 */
package com.brilano.book.liveroom.core.config;

import android.util.Pair;

import com.brilano.book.liveroom.core.aggregate.model.PageOfGroup;
import com.brilano.book.liveroom.core.aggregate.model.RelaxPageSetting;
import com.brilano.book.liveroom.core.config.base.AiReadConfigData;
import com.brilano.book.liveroom.core.config.base.ChannelData;

import io.reactivex.Observable;

import java.util.List;

public interface CommonConfigApi {

    /**
     * 获取书城页面ID
     */
    int getBookStorePageId();

    /**
     * 语音房首页顶部模块页面ID
     */
    int getVoiceHomeTopPageId();

    /**
     * 语音房首页Tab页组ID
     */
    int getVoiceHomeTabPageId();

    /**
     * A long time setting; its unit is not fixed by this interface.
     */
    long getReaderAutoAddBookTime();

    /**
     * 获取视频广告提示文案
     */
    String getAdVideoTip();

    /**
     * 获取按性别推荐的书籍信息
     */
    String getSexBookId();

    /**
     * 获取男生推荐阅读书籍信息
     */
    String getMaleBookId();

    /**
     * 获取女生推荐阅读书籍信息
     */
    String getFeMaleBookId();

    /**
     * 书架推荐阅读
     */
    String getBookRackRecommendBook();

    /**
     * 是否显示隐私协议弹窗
     */
    boolean isShowPrivateDialog();

    /**
     * 获取快速进入阅读器推荐的配置
     */
    boolean isEnableFastEnterReader();

    /**
     * 获取精选模块ID
     */
    String getBookRecommendModuleId();

    /**
     * Returns two strings as an Android Pair.
     */
    Pair<String, String> getPubQualifyConfig();

    /**
     * Returns nothing, so any result must be read later through the other getters.
     */
    void getChannelConfig();

    /**
     * Sets the flag that getIsHaveReqChannelConfig reports.
     */
    void setIsHaveReqChannelConfig(boolean isReq);

    /**
     * 获取渠道信息是否已经请求过
     */
    boolean getIsHaveReqChannelConfig();

    /**
     * 获取包渠道配置信息
     */
    ChannelData getChannelDataCache();

    /**
     * 获取渠道类型
     */
    int getChannelType();

    /**
     * 获取推荐弹窗规则配置
     */
    String getRecommendPopRuleConfig();

    /**
     * Delivers the font list asynchronously as an RxJava Observable of a string.
     */
    Observable<String> getTextFontList();

    /**
     * 初始化拉取配置信息
     */
    void initReqCommonConfig();

    /**
     * Sets the flag that isGetConfigSuccess reports.
     */
    void setGetConfigSuccess(boolean isSuccess);

    boolean isGetConfigSuccess();

    boolean isNewUser();

    /**
     * 获取书城TABlist
     */
    List<PageOfGroup> getBookStoreTabList();

    /**
     * 获取广告展示间隔
     */
    long getADShowInterval();

    /**
     * 章节内容提示开关：
     * true: 关闭
     * false：正常显示
     */
    boolean chapterContentShowClose();

    /**
     * 获取  AI读配置缓存
     */
    AiReadConfigData getAiReadConfig();

    RelaxPageSetting getRelaxPageSetting();

    /**
     * Callers get the config through getInstance rather than by building an implementation.
     */
    public static class CommonConfigProvider {

        public static CommonConfigApi getInstance() {
            return CommonConfigRepository.INSTANCE;
        }
    }
}
