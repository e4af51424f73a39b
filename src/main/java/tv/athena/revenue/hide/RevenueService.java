/*
 * Serves as the revenue module's entry point. It configures the revenue SDK and creates SDK
 * instances whose requests leave through RevenueDataSender and whose gift and pay events go to the
 * dispatchers. It also passes unicast and broadcast messages from the service layer back to
 * RevenueDataParser. The service name, callback name and hdid are static, so every instance shares
 * them. They are read when an SDK instance is created and whenever an incoming message is
 * filtered, so initService should run before initRevenue. Broadcast groups count only after a
 * successful subscribe. Failed subscribe and unsubscribe calls are retried three seconds later by
 * one reusable task per direction.
 */
package tv.athena.revenue.hide;

import com.yy.mobile.framework.revenuesdk.IRevenue;
import com.yy.mobile.framework.revenuesdk.RevenueSdk;
import com.yy.mobile.framework.revenuesdk.RevenueSdkConfig;
import com.yy.mobile.framework.revenuesdk.baseapi.data.BroadcastData;
import com.yy.mobile.framework.revenuesdk.baseapi.data.RevenueDataParser;
import com.yy.mobile.framework.revenuesdk.baseapi.data.UnicastData;
import com.yy.mobile.framework.revenuesdk.baseapi.log.RevenueLog;
import com.yy.mobile.framework.revenuesdk.baseapi.utils.ThreadPool;
import com.yy.mobile.framework.revenuesdk.gift.IGiftService;
import com.yy.mobile.framework.revenuesdk.payapi.IAppPayService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import tv.athena.annotation.MessageBinding;
import tv.athena.annotation.ServiceRegister;
import tv.athena.core.sly.Sly;
import tv.athena.klog.api.KLog;
import tv.athena.revenue.api.IMiddleRevenue;
import tv.athena.revenue.api.IRevenueService;
import tv.athena.revenue.api.RevenueCallback;
import tv.athena.revenue.api.RevenueConfig;
import tv.athena.service.api.ISubscribeGroupTypeCallback;
import tv.athena.service.api.ServiceFacade;
import tv.athena.service.api.ServiceFailResult;
import tv.athena.service.api.SubscribeGroup;
import tv.athena.service.api.message.BroadcastMessage;
import tv.athena.service.api.message.UnicastMessage;
import tv.athena.util.AppContext;
import tv.athena.util.FP;

/**
 * 收入sdk接口实现类
 *
 */
@ServiceRegister(serviceInterface = IRevenueService.class)
public class RevenueService implements IRevenueService {
    private static final String TAG = "RevenueService";

    /**
     * 对内默认使用的服务名,需要外部更新为实际服务名
     */
    private static String serviceName = "turnover";
    /**
     * 对内默认使用的回调名,需要外部更新为实际回调名
     */
    private static String funcName = "im";
    /**
     * 对内默认使用的hdid,需要外部更新为实际hdid
     */
    private static String hdid = "";

    /**
     * Extra service names whose messages are accepted when only the callback name matches. Entries
     * are never null or empty, and never repeated.
     */
    private List<String> filterServices = new ArrayList<>();
    /**
     * Group ids whose broadcasts are passed on. Holds each id at most once, and only after the
     * server confirmed the subscribe.
     */
    private ArrayList<Long> subscribedGroupIds = new ArrayList<>();
    /**
     * Created on the first failed subscribe and reused for every later one, so it tracks a single
     * group at a time.
     */
    private RetryTask subscribeRetryTask;
    private RetryTask unsubscribeRetryTask;
    //middle config
    private RevenueConfig middleConfig;


    /**
     * Subscribing here lets Sly deliver UnicastMessage and BroadcastMessage to serviceUnicast and
     * serviceBroadcast through the binder class in this package.
     */
    public RevenueService() {
        Sly.INSTANCE.subscribe(this);
    }

    @Override
    public void initService(String serviceName, final String funcName, String hdid) {
        KLog.info(TAG, "initService: serviceName = %s, funcName = %s, hdid = %s", serviceName, funcName, hdid);
        // A new delegate is set on every call.
        RevenueSdk.setDelegate(new RevenueSdkDelegate());

        // A blank name keeps the previous value, which is the default at first. hdid below is
        // replaced unconditionally, even with null or empty.
        if (!FP.empty(serviceName)) {
            // This assigns the static field, so every instance sees the new name.
            this.serviceName = serviceName;
        }

        if (!FP.empty(funcName)) {
            this.funcName = funcName;
        }

        this.hdid = hdid;
    }

    @Override
    public IRevenue initRevenue(final int appId, long uid, int usedChannel, int currencyType, String countryCode, String extraInfo, RevenueCallback callback) {
        KLog.info(TAG, "initRevenue: appId = %d, uid = %d, usedChannel = %d, currencyType = %d, countryCode = %s",
                appId, uid, usedChannel, currencyType, countryCode);
        // The data sender captures the service and callback names current at this call. A later
        // initService changes message filtering, but not where this SDK instance sends its
        // requests. hdid is also read only here.
        IRevenue currentRevenue = RevenueSdk.createRevenue(appId, RevenueSdkConfig.Builder.newBuilder()
                .setUid(uid) //用户id
                .setUsedChannel(usedChannel) //设置渠道id
                .setCurrencyType(currencyType) //设置货币id
                .setCountryCode(countryCode) // 设置countryCode
                .setDataSender(new RevenueDataSender(serviceName, funcName))
                .setAppContext(AppContext.getContext()) // 设置context
                .setHdid(hdid) //设置hdid
                .setExtraInfo(extraInfo) //拓展信息
                .setCallback(callback)
                .build());
        // With a null SDK instance, no dispatcher is registered and null is returned. Otherwise
        // the shared gift and pay dispatchers are attached to whichever services exist.
        if (currentRevenue != null) {
            final IGiftService giftService = currentRevenue.getGiftService();
            if (giftService != null) {
                giftService.addGiftEventCallback(GiftEventDispatcher.getInstance());
            }
            final IAppPayService appPayService = currentRevenue.getAppPayService();
            if (appPayService != null) {
                appPayService.addPayListener(PayEventDispatcher.INSTANCE);
            }
        }
        return currentRevenue;
    }

    @Override
    public void initRevenue(RevenueConfig config) {
        // Stored so that getMiddleRevenue can build its wrapper. Before this overload runs,
        // getMiddleRevenue returns null.
        this.middleConfig = config;
        // initService runs first so the data sender created next uses the configured names and
        // hdid rather than the defaults.
        initService(config.getServiceName(), config.getFuncName(), config.getHdid());
        // The uid is always 0 on this path. The returned instance is not kept here;
        // getMiddleRevenue looks it up by app id through getRevenue.
        initRevenue(config.getAppId(), 0L, config.getUsedChannel(), config.getCurrencyType(), config.getCountryCode(),
                config.getExtraInfo(), config.getCallback());
        // A null list is skipped. Each name goes through addFilterService, which drops blank and
        // duplicate names.
        if (config.getFilterServices() != null) {
            for (String serviceName : config.getFilterServices()) {
                addFilterService(serviceName);
            }
        }
    }

    @Override
    public IRevenue getRevenue(int appId) {
        return RevenueSdk.getRevenue(appId);
    }

    @Override
    public IMiddleRevenue getMiddleRevenue() {
        if (null == middleConfig) {
            KLog.info(TAG, "getMiddleRevenue fail,not yet config");
            return null;
        }
        // Every call builds a new wrapper that pairs the stored config with the SDK instance for
        // the config's app id.
        IMiddleRevenue iMiddleRevenue = new MiddleRevenue(middleConfig, getRevenue(middleConfig.getAppId()));
        return iMiddleRevenue;
    }

    @Override
    public List<IRevenue> getAllRevenue() {
        return RevenueSdk.getAllRevenue();
    }

    @Override
    public void subscribeBroadcast(final long groupType, final long groupId) {
        // The group id is recorded only on success. Until then serviceBroadcast drops broadcasts
        // for this group, and a failure schedules a retry. A pending unsubscribe retry for it is
        // dropped.
        if (unsubscribeRetryTask != null && unsubscribeRetryTask.getGroupId() == groupId) {
            unsubscribeRetryTask.pending.set(false);
        }
        SubscribeGroup subscribeGroup = new SubscribeGroup(groupType, groupId);
        ArrayList<SubscribeGroup> groups = new ArrayList<>();
        groups.add(subscribeGroup);
        ServiceFacade.subscribeBroadcast(groups, new ISubscribeGroupTypeCallback() {
            @Override
            public void onSuccess(String s, int i) {
                KLog.info(TAG, "subscribeBroadcast success,context:" + s + ",resultCode:" + i
                        + ",groupType:" + groupType + ",groupID:" + groupId);
                // This is the only place an id is added. Subscribing twice to the same group keeps
                // a single entry.
                addSubscribedGroup(groupId);
            }

            @Override
            public void onFail(ServiceFailResult serviceFailResult, Exception e) {
                KLog.info(TAG, "subscribeBroadcast fail. groupType:" + groupType + ",groupID:" + groupId
                        + "resultCode:" + serviceFailResult.getResultCode());
                // Each failure schedules or refreshes the subscribe retry. No attempt count is
                // kept, so a group that keeps failing is retried every three seconds until it
                // succeeds or is unsubscribed.
                retrySubscribe(groupType, groupId);
            }
        });
    }

    @Override
    public void unSubscribeBroadcast(final long groupType, final long groupId) {
        // The id is removed before the server call, so broadcasts for the group are dropped at
        // once, even if unsubscribing fails. A pending subscribe retry for it is dropped too.
        removeSubscribedGroup(groupId);
        if (subscribeRetryTask != null && subscribeRetryTask.getGroupId() == groupId) {
            subscribeRetryTask.pending.set(false);
        }
        SubscribeGroup subscribeGroup = new SubscribeGroup(groupType, groupId);
        ArrayList<SubscribeGroup> groups = new ArrayList<>();
        groups.add(subscribeGroup);
        ServiceFacade.unsubscribeBroadcast(groups, new ISubscribeGroupTypeCallback() {
            @Override
            public void onSuccess(String s, int i) {
                KLog.info(TAG, "unSubscribeBroadcast success,context:" + s + ",resultCode:" + i
                        + ",groupType:" + groupType + ",groupID:" + groupId);
            }

            @Override
            public void onFail(ServiceFailResult serviceFailResult, Exception e) {
                KLog.info(TAG, "unSubscribeBroadcast fail. groupType:" + groupType + ",groupID:" + groupId
                        + "resultCode:" + serviceFailResult.getResultCode());
                // Only the server call is retried. The id was already removed locally before the
                // request was sent.
                retryUnsubscribe(groupType, groupId);
            }
        });
    }

    /**
     * A duplicate id is ignored, keeping the list free of repeats.
     */
    private void addSubscribedGroup(long groupID) {
        if (!subscribedGroupIds.contains(groupID)) {
            subscribedGroupIds.add(groupID);
        }
    }

    /**
     * The long is boxed to Long, so remove(Object) deletes the matching value rather than treating
     * it as an index.
     */
    private void removeSubscribedGroup(long groupID) {
        if (subscribedGroupIds.contains(groupID)) {
            subscribedGroupIds.remove(groupID);
        }
    }

    /**
     * 订阅/解订阅广播的失败重试
     */
    abstract class RetryTask implements Runnable {
        /**
         * The group type and groupId are those last scheduled. The id starts at 0.
         */
        volatile AtomicBoolean subscribed = new AtomicBoolean(false);
        /**
         * Set when a run is scheduled. It is cleared by that run, or by the opposite subscribe
         * call for the same group. A run that finds it false does nothing.
         */
        final AtomicBoolean pending = new AtomicBoolean(false);
        private long groupType;
        private long groupId;

        public RetryTask(long groupType) {
            this.groupType = groupType;
        }

        public final long getGroupId() {
            return groupId;
        }

        public final void setGroupId(long groupId) {
            this.groupId = groupId;
        }
    }

    /**
     * 订阅广播失败后重试
     * @param groupType
     * @param groupId
     */
    private void retrySubscribe(final long groupType, final long groupId) {
        if (subscribeRetryTask == null) {
            subscribeRetryTask = new RetryTask(groupType) {
                @Override
                public void run() {
                    // getAndSet consumes the flag atomically, so at most one scheduled run acts on
                    // it. If the retried subscribe fails again, retrySubscribe sees the flag
                    // already cleared and schedules a new run.
                    if (!pending.getAndSet(false)) {
                        return;
                    }
                    final long retryGroupType = ((RetryTask) this).groupType;
                    final long retryGroupId = getGroupId();
                    if (!subscribed.get()) {
                        RevenueLog.info(TAG, "begin retry subscribe groupType = %d, groupId = %d", retryGroupType, retryGroupId);
                        subscribeBroadcast(retryGroupType, retryGroupId);
                    }
                }
            };
        }
        // The id stays set after scheduling, so a repeated failure for the same group is not
        // scheduled twice while its retry is still pending.
        if (subscribeRetryTask.pending.get() && subscribeRetryTask.getGroupId() == groupId) {
            return;
        }
        // A pending retry for a different group is overwritten, and a second run is scheduled.
        // Example: group 7 fails, then group 9 fails a second later. The first run, three seconds
        // in, retries group 9 and clears the flag. The second run finds the flag false and
        // returns, so group 7 is not retried.
        subscribeRetryTask.groupType = groupType;
        subscribeRetryTask.setGroupId(groupId);
        subscribeRetryTask.pending.set(true);
        scheduleRetry(subscribeRetryTask);
    }

    /**
     * 解订阅广播失败后重试
     * @param groupType
     * @param groupId
     */
    private void retryUnsubscribe(final long groupType, final long groupId) {
        if (unsubscribeRetryTask == null) {
            unsubscribeRetryTask = new RetryTask(groupType) {
                @Override
                public void run() {
                    if (!pending.getAndSet(false)) {
                        return;
                    }
                    // Reads the fields as they are at run time, which may have been overwritten
                    // since scheduling.
                    final long retryGroupType = ((RetryTask) this).groupType;
                    final long retryGroupId = getGroupId();
                    if (!subscribed.get()) {
                        RevenueLog.info(TAG, "begin retry unsubscribe groupType = %d, groupId = %d", retryGroupType, retryGroupId);
                        unSubscribeBroadcast(retryGroupType, retryGroupId);
                    }
                }
            };
        }
        // The id stays set after scheduling, so a repeated failure for the same group is not
        // scheduled twice while its retry is still pending.
        if (unsubscribeRetryTask.pending.get() && unsubscribeRetryTask.getGroupId() == groupId) {
            return;
        }
        // Same replacement rule as the subscribe retry: only the latest group is kept on this
        // task.
        unsubscribeRetryTask.groupType = groupType;
        unsubscribeRetryTask.setGroupId(groupId);
        unsubscribeRetryTask.pending.set(true);
        scheduleRetry(unsubscribeRetryTask);
    }

    /**
     * Every retry runs once, three seconds later, on the scheduled executor of the default
     * ThreadPool.
     */
    private void scheduleRetry(RetryTask retryTask) {
        ThreadPool.getDefault().getScheduledExecutor().schedule(retryTask, 3L, TimeUnit.SECONDS);
    }


    @MessageBinding
    public void serviceUnicast(final UnicastMessage unicastMessage) {
        String receiveServiceName = unicastMessage.getServiceName();
        String receiveFuncName = unicastMessage.getFuncName();
        boolean isContinueExecute =false;
        // A filter service only needs a matching callback name, while any other service must match
        // both names. Example: with the defaults "turnover" and "im", a message from "other" with
        // callback "im" passes only after addFilterService("other").
        if(isFilterService(receiveServiceName)){
            isContinueExecute = funcName.equals(receiveFuncName);
        }else{
            isContinueExecute = serviceName.equals(receiveServiceName) && funcName.equals(receiveFuncName);
        }

        if (isContinueExecute) {
            handleUnicast(unicastMessage);
        }
    }

    @MessageBinding
    public void serviceBroadcast(final BroadcastMessage broadcastMessage) {
        // Broadcasts for groups not confirmed by a successful subscribe are dropped before any
        // name check.
        if (!subscribedGroupIds.contains(broadcastMessage.getGroupId())) {
            return;
        }

        String receiveServiceName = broadcastMessage.getServiceName();
        String receiveFuncName = broadcastMessage.getFuncName();

        boolean isContinueExecute =false;
        // Uses the same name rule as serviceUnicast.
        if(isFilterService(receiveServiceName)){
            isContinueExecute = funcName.equals(receiveFuncName);
        }else{
            isContinueExecute = serviceName.equals(receiveServiceName) && funcName.equals(receiveFuncName);
        }

        if (isContinueExecute) {
            handleBroadcast(broadcastMessage);
        }
    }

    @Override
    public void addFilterService(String serviceName) {
        // Null and empty names are ignored, and a name already present is not added again.
        if (serviceName == null || serviceName.isEmpty()) {
            return;
        }
        if (isFilterService(serviceName)) {
            return;
        }
        filterServices.add(serviceName);
    }

    @Override
    public void removeFilterService(String serviceName) {
        if (serviceName == null || serviceName.isEmpty()) {
            return;
        }
        if (isFilterService(serviceName)) {
            // Removes the single matching entry, compared by equals.
            filterServices.remove(serviceName);
        }
    }

    /**
     * Scans the list with equals. A null argument matches nothing, since the list holds only
     * non-empty names.
     */
    private boolean isFilterService(String serviceName) {
        boolean res = false;
        for (String filterService : filterServices) {
            if (filterService.equals(serviceName)) {
                res = true;
                break;
            }
        }
        return res;
    }

    /**
     * 处理单播消息
     *
     * @param unicastMessage
     */
    private void handleUnicast(final UnicastMessage unicastMessage) {
        KLog.info(TAG, "on serviceUnicast: uid = %d", unicastMessage.getUid());
        // Copies uid, names and payload into the SDK's UnicastData and hands it to
        // RevenueDataParser.
        UnicastData mUnicastData = new UnicastData();
        mUnicastData.uid = unicastMessage.getUid();
        mUnicastData.serviceName = unicastMessage.getServiceName();
        mUnicastData.funcName = unicastMessage.getFuncName();
        mUnicastData.data = unicastMessage.getData();
        RevenueDataParser.INSTANCE.parserRevenueUnicastData(mUnicastData);
    }

    /**
     * 处理广播消息
     *
     * @param broadcastMessage
     */
    private void handleBroadcast(final BroadcastMessage broadcastMessage) {
        KLog.info(TAG, "on serviceBroadcast: uid = %d, groupType = %d, groupID = %d", broadcastMessage.getUid(),
                broadcastMessage.getGroupType(), broadcastMessage.getGroupId());
        // Also copies the group id and type, then hands the BroadcastData to RevenueDataParser.
        BroadcastData mBroadData = new BroadcastData();
        mBroadData.uid = broadcastMessage.getUid();
        mBroadData.groupId = broadcastMessage.getGroupId();
        mBroadData.groupType = broadcastMessage.getGroupType();
        mBroadData.serviceName = broadcastMessage.getServiceName();
        mBroadData.funcName = broadcastMessage.getFuncName();
        mBroadData.data = broadcastMessage.getData();
        RevenueDataParser.INSTANCE.parserRevenueBroadcastData(mBroadData);
    }
}
