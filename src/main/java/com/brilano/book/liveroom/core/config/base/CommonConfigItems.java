/*
 * Lists the common config entries, each binding a config key to a remark for readers and an
 * optional default string. Defaults are raw strings in whatever form the entry needs: plain
 * numbers, comma-separated lists, or JSON objects and arrays, which the caller must parse. Entries
 * built with the two-argument constructor have no default, so getDefaultValue returns null for
 * them.
 */
package com.brilano.book.liveroom.core.config.base;

import com.brilano.book.ui.utils.DontProguardClass;

@DontProguardClass
public enum  CommonConfigItems {
    //新用户时间区间定义[单位/天]
    NewUserTimeDefine("newUserTimeDefine", "新用户时间区间定义[单位/天]", "1"),
    //首页书城pageId
    BookStore("bookStorePageId", "首页书城pageId", "1"),

    VoiceHomeTopPage("voiceHomeTopPageId", "语音房首页顶部模块pageId", "100"),

    VoiceHomeTab("voiceHomeTabPageId", "语音房首页Tab页组pageId", "101"),
    //书城首页Tab配置
    BookStoreTab("bookStoreTab", "书城首页Tab配置", "[{\"nPageId\":5,\"szPageName\":\"精选\"}]"),
    //阅读器字体
    ReaderFont("readerFont", "阅读器字体"),
    //阅读器自动加书架时间
    ReaderAutoAddBookTime("readerAutoAddBookTime", "阅读器自动加书架时间", "600000"),
    //启动应用快捷进入阅读器功能配置
    ReaderFastEnter("readerFastEnter", "启动应用快捷进入阅读器功能配置", "{\"enable\":1}"),
    //书籍推荐模块ID
    BookRecommendModuleId("bookRecommendModuleId", "书籍推荐模块ID", "25,26"),
    //前后台切换时需要展示广告的时间间隔
    ADShowInterval("ADShowInterval", "前后台切换时需要展示广告的时间间隔", "30000"),
    //阅读器退出时弹出推荐书籍规则
    RecommendPopRule("recommendPopRule", "阅读器退出时弹出推荐书籍规则", ""),
    //激励视频广告提示文案
    AdVideoTip("adVideoTip", "激励视频广告提示文案", "歇一会，看个视频，可以免%s分钟广告哦!"),
    //章内广告是否需要显示关闭按钮 0 关闭 1为打开
    ChapterContentShowAd("needShowAdVideo", "章内广告是否需要显示关闭按钮  0. 关闭   1为打开", "0"),
    //书架页面推荐数据入口模块
    BookRackRecommend("bookRackRecommend", "书架页面推荐数据入口模块", "190"),
    //出版物资质信息
    PubQualify("PubQualify", "出版物资质信息", "{\"license\": \"新出发粵穗零字第E-0010号\", \"copyright_company\": \"Copyright@2018-2019 Example Company\"}"),
    //阅读器休息页图片连接 {"relaxPageImageUrl":[]}
    RelaxPageSetting("relaxPageSetting", "阅读器休息页图片连接", "{\"relaxPageImageUrl\":[]}"),
    //智能朗读配置
    AiReadConfig("aiReadConfig", "智能朗读配置"),
    //隐私弹框是否显示 1为显示  非1为不显示
    PrivateDialogShow("showPrivateDialog", "隐私弹框是否显示 1为显示  非1为不显示", "1"),
    //语音房踢人时长选项[单位/秒]
    VoiceRoomKickUserTime("voiceRoomKickUserTime", "语音房踢人时长选项[单位/秒]", "[300,600]");
    ;

    private String configKey;
    private String configRemark;
    private String configDefValue;

    /**
     * Leaves configDefValue null, which is what getDefaultValue then returns.
     */
    CommonConfigItems(String key, String remark) {
        this.configKey = key;
        this.configRemark = remark;
    }

    CommonConfigItems(String key, String remark, String defValue) {
        this.configKey = key;
        this.configRemark = remark;
        this.configDefValue = defValue;
    }

    /**
     * 获取配置项的key
     */
    public String getKey() {
        return this.configKey;
    }

    /**
     * 获取配置项的备注，用于使用者做区分
     */
    public String getRemark() {
        return this.configRemark;
    }

    /**
     * 获取配置项的默认值，未设置时为null
     */
    public String getDefaultValue() {
        return this.configDefValue;
    }

    @Override
    public String toString() {
        return "CommonConfigItems{" +
                "configKey='" + configKey + '\'' +
                ", configRemark='" + configRemark + '\'' +
                ", configDefValue='" + configDefValue + '\'' +
                '}';
    }
}
