package tv.athena.revenue.api;

import com.yy.mobile.framework.revenuesdk.IRevenue;

import java.util.List;

/**
 * 业务功能接口
 *
 */
public interface IRevenueService {

    /**
     * 功能初始化，设置服务名、回调名和hdid
     *
     * @param serviceName
     * @param funcName
     * @param hdid
     */
    void initService(String serviceName, String funcName, String hdid);

    /**
     * 初始化收入SDK实例
     *
     * @param appId APP id
     * @param uid 用户uid
     * @param usedChannel 所用的支付渠道
     * @param currencyType 所用的货币种类
     * @param countryCode 国家码
     * @param extraInfo 其他信息
     * @param callback 回调
     *
     * @return IRevenue
     */
    IRevenue initRevenue(int appId, long uid, int usedChannel, int currencyType,
                         String countryCode, String extraInfo, RevenueCallback callback);

    /**
     * 通过RevenueConfig进行初始化，包括必要参数和过滤服务
     *
     * @param config {@link RevenueConfig}
     */
    public void initRevenue(RevenueConfig config);

    /**
     * 获取借口实现类
     *
     * @param appId
     * @return
     */
    IRevenue getRevenue(int appId);

    /**
     * 获取{@link IMiddleRevenue}，通过config初始化后，返回IMiddleRevenue，无需传入appId；未初始化时返回null
     *
     * @return {@link IMiddleRevenue}
     */
    public IMiddleRevenue getMiddleRevenue();
    /**
     * 获取iRevenue列表
     *
     * @return iRevenue
     */
    List<IRevenue> getAllRevenue();

    /**
     * 订阅广播
     *
     * @param groupType 分组类型
     * @param groupId groupId 分组ID
     */
    void subscribeBroadcast(long groupType, long groupId);

    /**
     * 取消订阅广播
     *
     * @param groupType 分组类型
     * @param groupId 分组ID
     */
    void unSubscribeBroadcast(long groupType, long groupId);

    /**
     * 添加过滤服务，来自该服务且回调名一致的单播/广播消息也会被处理
     * @param serviceName
     */
    void addFilterService(String serviceName);

    /**
     * 去除某个过滤服务
     * @param serviceName
     */
    void removeFilterService(String serviceName);

}
