package com.brilano.book.core.report.behavior;

/**
 * 用户行为上报接口
 */
public interface BehaviorReportApi {
    /**
     * Provider always returns the single BehaviorReportRepository constant. Every method returns
     * void, so callers get neither a result nor an error back.
     */
    class Provider {
        public static BehaviorReportApi getInstance() {
            return BehaviorReportRepository.INSTANCE;
        }
    }

    /**
     * 上报行为(统一接口)
     *
     * @param behavior 行为, 不能为空
     * @param specifyId 特定的行为指向ID(可以不填)
     * @param type 类型(可以不填)
     * @param value 值(可以不填)
     */
    void reportBehaviorCommon(String behavior, String specifyId, String type, String value);

    /**
     * 行为上报, 阅读特定书籍
     */
    void reportBehaviorReadBook(String bookId, String type, String value);

    /**
     * 行为上报, 观看广告
     */
    void reportBehaviorWatchAD(String adType, String chanelSiteId, int value);

    /**
     * 行为上报, 分享
     */
    void reportBehaviorShare();

    /**
     * 行为上报, 签到
     */
    void reportBehaviorSignIn();

    /**
     * 行为上报, 登录
     */
    void reportBehaviorLogin();

    /**
     * 行为上报, 版本升级
     */
    void reportBehaviorUpgrate();

    /**
     * 行为上报, 问卷调查
     * @param questionnaireType 问卷类型
     */
    void reportBehaviorQuestionnaire(String questionnaireType);

    /**
     * 行为上报, APP使用
     */
    void reportBehaviorOpenApp();

    /**
     * 行为上报, 点赞
     */
    void reportBehaviorLike(String behaviorId);

}
