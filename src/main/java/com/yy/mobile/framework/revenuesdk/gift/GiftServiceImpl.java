/*
 * Implements the gift service. Each request method turns a parameter object into a protocol
 * request with a freshly generated seq, sends it through the injected data sender, and registers
 * the caller's callback with GiftCallbackManager under that seq. Replies arrive in onResponseData,
 * which picks a parser by command number; the handler then notifies success or error for the seq
 * and may report the outcome to the reporter. The gift catalogue lives in a GiftCache keyed by
 * channel and live category: loadAllGift reads it before going to the network, and catalogue
 * responses refresh or evict it. Broadcast and unicast pushes are dispatched by URI, parsed from
 * JSON, matched with cached gift data where needed, and posted to the main thread for registered
 * event callbacks.
 */
package com.yy.mobile.framework.revenuesdk.gift;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.util.Pair;

import com.yy.mobile.framework.revenuesdk.baseapi.data.IRevenueDataReceiver;
import com.yy.mobile.framework.revenuesdk.baseapi.data.IRevenueDataSender;
import com.yy.mobile.framework.revenuesdk.baseapi.log.RevenueLog;
import com.yy.mobile.framework.revenuesdk.baseapi.protocolbase.BroadcastData;
import com.yy.mobile.framework.revenuesdk.baseapi.protocolbase.RequestData;
import com.yy.mobile.framework.revenuesdk.baseapi.protocolbase.ResponseData;
import com.yy.mobile.framework.revenuesdk.baseapi.protocolbase.UnicastData;
import com.yy.mobile.framework.revenuesdk.baseapi.reporter.HiidoReport;
import com.yy.mobile.framework.revenuesdk.baseapi.reporter.IReporter;
import com.yy.mobile.framework.revenuesdk.baseapi.utils.RevenueIdUtils;
import com.yy.mobile.framework.revenuesdk.gift.model2.GiftBagAcquireMessage;
import com.yy.mobile.framework.revenuesdk.gift.model2.GiftBagAddMessage;
import com.yy.mobile.framework.revenuesdk.gift.model2.GiftBroInfo;
import com.yy.mobile.framework.revenuesdk.gift.model2.GiftComboFinishInfo;
import com.yy.mobile.framework.revenuesdk.gift.bean.GiftInfo;
import com.yy.mobile.framework.revenuesdk.gift.model2.GiftResultInfo;
import com.yy.mobile.framework.revenuesdk.gift.model2.MultiGiftInfo;
import com.yy.mobile.framework.revenuesdk.gift.model2.PackageWalletUpdateInfo;
import com.yy.mobile.framework.revenuesdk.gift.model2.PropsAmountInfo;
import com.yy.mobile.framework.revenuesdk.gift.result.CouponStoreResult;
import com.yy.mobile.framework.revenuesdk.gift.result.GiftListsHolder;
import com.yy.mobile.framework.revenuesdk.gift.result.LoadAllGiftRawResult;
import com.yy.mobile.framework.revenuesdk.gift.result.LoadAllGiftResult;
import com.yy.mobile.framework.revenuesdk.gift.result.LoadPackageGiftResult;
import com.yy.mobile.framework.revenuesdk.gift.result.RankListHolder;
import com.yy.mobile.framework.revenuesdk.gift.result.SendGiftResult;
import com.yy.mobile.framework.revenuesdk.gift.model.CouponStoreParam;
import com.yy.mobile.framework.revenuesdk.gift.model.GiftBagInfo;
import com.yy.mobile.framework.revenuesdk.gift.model.GiftListParam;
import com.yy.mobile.framework.revenuesdk.gift.model.GiftPropInfo;
import com.yy.mobile.framework.revenuesdk.gift.model.GiftRecord;
import com.yy.mobile.framework.revenuesdk.gift.model.GiftSendInfo;
import com.yy.mobile.framework.revenuesdk.gift.model.SendGiftParam;
import com.yy.mobile.framework.revenuesdk.gift.model.SendMultiGiftParam;
import com.yy.mobile.framework.revenuesdk.gift.protocol.CouponStoreRequest;
import com.yy.mobile.framework.revenuesdk.gift.protocol.CouponStoreResponse;
import com.yy.mobile.framework.revenuesdk.gift.protocol.GetPropsByAppIdRequest;
import com.yy.mobile.framework.revenuesdk.gift.protocol.GetPropsByAppIdResponse;
import com.yy.mobile.framework.revenuesdk.gift.protocol.GetUserPropsRequest;
import com.yy.mobile.framework.revenuesdk.gift.protocol.GetUserPropsResponse;
import com.yy.mobile.framework.revenuesdk.gift.protocol.GetUserReceivePropsAmountRequest;
import com.yy.mobile.framework.revenuesdk.gift.protocol.GetUserReceivePropsAmountResponse;
import com.yy.mobile.framework.revenuesdk.gift.protocol.RankEntranceRequest;
import com.yy.mobile.framework.revenuesdk.gift.protocol.RankEntranceResponse;
import com.yy.mobile.framework.revenuesdk.gift.protocol.SendGiftToMultiUserRequest;
import com.yy.mobile.framework.revenuesdk.gift.protocol.SendGiftToMultiUserResponse;
import com.yy.mobile.framework.revenuesdk.gift.protocol.ToInfoRequest;
import com.yy.mobile.framework.revenuesdk.gift.protocol.ToInfoResponse;
import com.yy.mobile.framework.revenuesdk.gift.protocol.UseItemRequest;
import com.yy.mobile.framework.revenuesdk.gift.protocol.UseItemResponse;
import com.yy.mobile.framework.revenuesdk.gift.reporter.IGiftReporter;
import com.yy.mobile.framework.revenuesdk.gift.reporter.HiidoGiftReporter;
import com.yy.mobile.framework.revenuesdk.gift.util.GiftBagParser;
import com.yy.mobile.framework.revenuesdk.gift.util.GiftJsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * Serves both as the public gift API and as the receiver the transport calls with responses,
 * errors and pushes, so one instance holds the request state and handles the replies to it.
 */
public class GiftServiceImpl implements IRevenueDataReceiver, IGiftService {
    private final static String TAG = "GiftServiceImpl";

    /**
     * 后台数据缓存
     */
    private Handler workHandler;
    /**
     * Read by loadAllGift, getAllGift, findGiftById and the broadcast handlers; written only
     * through onGetPropsByAppIdResponse and the clear methods.
     */
    private GiftCache giftCache;
    /**
     * Filled after a catalogue request is sent and emptied by its response. The stored pair lets a
     * failed response evict the cache entry for exactly the channel and category that were
     * requested, because the failed response itself is not read for them.
     */
    private Map<String, Pair<Integer, Integer>> pendingRequests = new HashMap<>(); // <seq, <usedChannel, categoryId>>
    /**
     * Bound to the main looper; every push notification to event callbacks is posted through it,
     * so listeners run on the main thread whichever thread delivered the push.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 相关配置参数
     */
    private int appId;
    /**
     * Default channel used when a parameter carries 0, and the channelId written into most
     * results.
     */
    private int usedChannel;
    /**
     * Read only by the broadcast handlers to pick the channel in which a pushed props id is looked
     * up; it stays 0 until setCurrentUsedChannel is called.
     */
    private int currentChannel;
    private Context context;
    private String countryCode;

    /**
     * Copy-on-write, so the main-thread notify loops can iterate while callbacks are added or
     * removed on other threads without a ConcurrentModificationException.
     */
    private List<IGiftEventCallback> eventCallbacks = new CopyOnWriteArrayList<>();

    /**
     * May be null, in which case sendRequest sends nothing at all.
     */
    private IRevenueDataSender dataSender;

    /**
     * Every report site checks this for null before use.
     */
    private IGiftReporter reporter;

    /**
     * appKey and hiidoLog are only handed to the default reporter and are not kept by this class.
     */
    public GiftServiceImpl(int appId, int usedChannel, String countryCode, String appKey,
                    IRevenueDataSender dataSender, Context context, IReporter hiidoLog) {
        this.appId = appId;
        this.usedChannel = usedChannel;
        this.context = context;
        this.countryCode = countryCode;

        // Starts a dedicated background thread; its looper backs workHandler, which is passed to
        // GiftCache along with appId, context and the default channel.
        HandlerThread handlerThread = new HandlerThread("Revenue_GiftServiceImpl");
        handlerThread.start();
        workHandler = new Handler(handlerThread.getLooper());
        giftCache = new GiftCache(appId, context, workHandler, usedChannel);
        reporter = new HiidoGiftReporter(hiidoLog, appKey, countryCode);
        this.dataSender = dataSender;
    }

    /**
     * Serves the catalogue from cache when allowed; otherwise it sends a request, and the answer
     * reaches the callback later from onGetPropsByAppIdResponse.
     */
    @Override
    public void loadAllGift(@NonNull GiftListParam param, @NonNull IGiftRequestCallback<LoadAllGiftResult> callback, boolean useFullPackage) {
        RevenueLog.info(TAG, "loadAllGift: appId = %d, usedChannel = %d, uid = %d, liveCategoryId = %d",
                param.appId, param.usedChannel, param.uid, param.liveCategoryId);

        // A zero in the parameter means "use the configured value": with param.usedChannel 0 and a
        // configured channel of 3, both the cache lookup and the request use 3, while
        // param.usedChannel 5 uses 5.
        int appId = param.appId == 0 ? this.appId : param.appId;
        int usedChannel = param.usedChannel == 0 ? this.usedChannel : param.usedChannel;

        // 先查缓存
        List<GiftInfo> giftList = giftCache.getGiftList(usedChannel, param.liveCategoryId);
        // The network path is taken when a full package is forced or the cache has nothing for
        // this channel and category; an empty cached list counts as a miss just like null.
        if (useFullPackage || giftList == null || giftList.isEmpty()) {
            GetPropsByAppIdRequest request = new GetPropsByAppIdRequest();
            request.seq = RevenueIdUtils.generateId();
            request.uid = param.uid;
            request.appId = appId;
            request.usedChannel = usedChannel;
            request.sid = param.sid;
            request.ssid = param.ssid;
            request.recvUid = param.recvUid;
            request.filterPropsTypes = param.filterPropsTypes;
            request.countryCode = param.countryCode;
            request.liveCategoryId = param.liveCategoryId;
            // The response handler treats an empty compressed payload as "unchanged" and keeps the
            // cached list, so the hash sent here decides whether cached data can be reused.
            // Forcing a full package blanks it below so that reuse cannot happen.
            request.lastMd5Hash = giftCache.getMd5Hash(usedChannel, param.liveCategoryId);
            if (useFullPackage) {
                request.lastMd5Hash = "";
            }
            request.clientVersion = param.clientVersion;

            sendRequest(request.seq, request, param.channelList, callback);

            // Records which channel and category this seq asked for, so that a failed response can
            // evict that cache entry.
            pendingRequests.put(request.seq, new Pair<>(request.usedChannel, request.liveCategoryId));
        } else {
            // 走缓存
            LoadAllGiftResult loadAllGiftResult = new LoadAllGiftResult();
            // Cache hit: the callback runs synchronously on the caller's thread before this method
            // returns, and appId is the configured value rather than the resolved one.
            loadAllGiftResult.appId = this.appId;
            loadAllGiftResult.channelId = usedChannel;
            loadAllGiftResult.giftList = giftList;

            callback.onSuccess(loadAllGiftResult);
        }
    }

    /**
     * Fetches the user's package props; the reply is joined with the cached catalogue in
     * onGetUserPropsResponse, so props missing from the cache are dropped there.
     */
    @Override
    public void loadPackageGift(@NonNull GiftSendInfo param, @NonNull IGiftRequestCallback<LoadPackageGiftResult> callback) {
        RevenueLog.info(TAG, "loadPackageGift: appId = %d, usedChannel = %d, uid = %d",
                param.count, param.type, param.uid);

        // Here the parameter's count and type fields act as the appId and channel overrides, each
        // falling back to the configured value when 0.
        int appId = param.count == 0 ? this.appId : param.count;
        int usedChannel = param.type == 0 ? this.usedChannel : param.type;

        GetUserPropsRequest request = new GetUserPropsRequest();
        request.seq = RevenueIdUtils.generateId();
        request.uid = param.uid;
        request.sid = param.giftId;
        request.ssid = param.timeStamp;
        request.appId = appId;
        request.usedChannel = usedChannel;

        // The parameter's receiverUids list is what gets passed to the sender as the channel list.
        sendRequest(request.seq, request, param.receiverUids, callback);

    }

    /**
     * Asks for the amounts a user has received; the raw list comes back through
     * onReceiveGiftAmountResponse without any cache lookup.
     */
    @Override
    public void loadReceiveGiftAmount(@NonNull GiftBagInfo param, @NonNull IGiftRequestCallback<LoadAllGiftRawResult> callback) {
        RevenueLog.info(TAG, "loadReceiveGiftAmount: appId = %d, usedChannel = %d, uid = %d",
                param.count, param.type, param.uid);

        int appId = param.count == 0 ? this.appId : param.count;
        int usedChannel = param.type == 0 ? this.usedChannel : param.type;

        GetUserReceivePropsAmountRequest request = new GetUserReceivePropsAmountRequest();
        request.seq = RevenueIdUtils.generateId();
        request.uid = param.uid;
        request.sid = param.giftId;
        request.ssid = param.timeStamp;
        request.appId = appId;
        request.usedChannel = usedChannel;
        // anchorUid is taken from the parameter's expireTime field.
        request.anchorUid = param.expireTime;

        sendRequest(request.seq, request, param.receiverUids, callback);

    }

    /**
     * Delegates to sendGiftRequest; the reply arrives as command 2007 or 2009 and is handled by
     * onSingleGiftSendResponse.
     */
    @Override
    public void sendGiftToUser(@NonNull SendGiftParam param, @NonNull IGiftRequestCallback<SendGiftResult> callback) {
        RevenueLog.info(TAG, "loadPackageGift: appId = %d, usedChannel = %d, senderUid = %d, reciverUid = %d",
                this.appId, this.usedChannel, param.senderUid, param.recverUid);

        sendGiftRequest(param, callback);
    }

    /**
     * Sends one gift to every receiver in recverUserInfos; the reply is command 2042 and is
     * handled by onMultiGiftSendResponse. A zero appId or channel falls back to the configured
     * value.
     */
    @Override
    public void sendGiftToMultiUser(@NonNull SendMultiGiftParam param, @NonNull IGiftRequestCallback<SendGiftResult> callback) {
        int appId = (param.appId == 0 ? this.appId : param.appId);
        int usedChannel = (param.usedChannel == 0 ? this.usedChannel : param.usedChannel);

        SendGiftToMultiUserRequest request = new SendGiftToMultiUserRequest();
        request.seq = RevenueIdUtils.generateId();
        request.uid = param.senderUid;
        request.sid = param.sid;
        request.ssid = param.ssid;
        request.appId = appId;
        request.usedChannel = usedChannel;

        request.propsId = param.propsId;
        request.count = param.count;
        request.senderUid = param.senderUid;
        request.senderNickname = param.senderNickName;
        request.expand = param.expand;
        // needConfirm is sent as isV2, and the response's confirmUrl is copied into the result
        // delivered to the caller.
        request.isV2 = param.needConfirm;
        request.payGateOrderId = param.payGateOrderId;
        request.payWay = param.payWay;
        request.payAdditionInfo = param.payAdditionInfo;
        request.recverUserInfos = param.recverUserInfos;

        sendRequest(request.seq, request, param.channelList, callback);
    }

    /**
     * On success the reply's account, amount and period lists are wrapped in a GiftListsHolder.
     * The parameter's kind and amount fields act as the appId and channel overrides, falling back
     * when 0.
     */
    @Override
    public void getToInfo(@NonNull GiftRecord param, @NonNull IGiftRequestCallback<GiftListsHolder> callback) {
        RevenueLog.info(TAG, "getToInfo: appId = %d, usedChannel = %d, uid = %d",
                this.appId, this.usedChannel, param.uid);

        int appId = param.kind == 0 ? this.appId : param.kind;
        int usedChannel = param.amount == 0 ? this.usedChannel : param.amount;

        ToInfoRequest request = new ToInfoRequest();
        request.seq = RevenueIdUtils.generateId();
        request.uid = param.uid;
        request.sid = param.giftId;
        request.ssid = param.timeStamp;
        request.appId = appId;
        request.usedChannel = usedChannel;

        sendRequest(request.seq, request, param.receiverUids, callback);
    }

    /**
     * The GiftPropInfo fields are mapped onto request fields, for example timeStamp becomes uid
     * and comboCount becomes size; count and type act as the appId and channel overrides with the
     * usual 0 fallback.
     */
    @Override
    public void getRankEntranceInfo(@NonNull GiftPropInfo param, @NonNull IGiftRequestCallback<RankListHolder> callback) {
        RevenueLog.info(TAG, "getRankEntranceInfo: appId = %d, usedChannel = %d, uid = %d",
                this.appId, this.usedChannel, param.timeStamp);

        int appId = param.count == 0 ? this.appId : param.count;
        int usedChannel = param.type == 0 ? this.usedChannel : param.type;

        RankEntranceRequest request = new RankEntranceRequest();
        request.seq = RevenueIdUtils.generateId();
        request.uid = param.timeStamp;
        request.appId = appId;
        request.usedChannel = usedChannel;
        request.code = param.nickName;
        request.rtype = param.userName;
        request.ctype = param.receiverName;
        request.latest = param.isCombo;
        request.size = param.comboCount;
        request.timeParam = param.comboInterval;

        sendRequest(request.seq, request, param.receiverUids, callback);
    }

    /**
     * The seq is generated here and stored on the parameter, and no channel list is passed to the
     * sender.
     */
    @Override
    public void queryUserCouponStore(@NonNull CouponStoreParam param, @NonNull IGiftRequestCallback<CouponStoreResult> callback) {
        RevenueLog.info(TAG, "queryUserCouponStore: appId = %d, usedChannel = %d",
                this.appId, this.usedChannel);

        String seq = RevenueIdUtils.generateId();
        CouponStoreRequest request = new CouponStoreRequest(param);
        param.setSeq(seq);

        sendRequest(seq, request, null, callback);
    }

    /**
     * Same as the two-argument overload with live category 0.
     */
    @Override
    public List<GiftInfo> getAllGift(int usedChannel) {
        return getAllGift(usedChannel, 0);
    }

    /**
     * Reads only the cache and sends nothing, so the result reflects whatever the last catalogue
     * response stored and may be null.
     */
    @Override
    public List<GiftInfo> getAllGift(int usedChannel, int liveCategoryId) {
        return giftCache.getGiftList(usedChannel, liveCategoryId);
    }

    /**
     * Returns a new empty list on every call.
     */
    @Override
    public List<GiftInfo> getAllChannelGift() {
        return new ArrayList<>();
    }

    /**
     * Looks up by gift id alone, with no channel restriction.
     */
    @Override
    public GiftInfo findGiftById(int giftId) {
        return giftCache.getGiftById(giftId);
    }

    /**
     * Channel-restricted lookup; this is the form the package response and broadcast handlers use.
     */
    @Override
    public GiftInfo findGiftById(int giftId, int usedChannel) {
        return giftCache.findGiftById(giftId, usedChannel);
    }

    /**
     * Affects only which channel the broadcast handlers search when matching a pushed props id.
     */
    @Override
    public void setCurrentUsedChannel(int usedChannel) {
        this.currentChannel = usedChannel;
    }

    /**
     * A callback that is already present is not added again, so it is notified once per event.
     */
    @Override
    public void addGiftEventCallback(@NonNull IGiftEventCallback callback) {
        if (!eventCallbacks.contains(callback)) {
            eventCallbacks.add(callback);
        }
    }

    /**
     * Removing a callback that is not registered does nothing.
     */
    @Override
    public void removeGiftEventCallback(@NonNull IGiftEventCallback callback) {
        if (eventCallbacks.contains(callback)) {
            eventCallbacks.remove(callback);
        }
    }

    /**
     * Replaces the default reporter built in the constructor; passing null turns off every outcome
     * report.
     */
    @Override
    public void registerGiftReporter(IGiftReporter giftReporter) {
        reporter = giftReporter;
    }

    /**
     * After clearing, the next loadAllGift for any channel and category misses the cache and goes
     * to the network.
     */
    @Override
    public void clearAllGiftCache() {
        giftCache.clear();
    }

    /**
     * Only the entry for this channel and category is dropped; other cached catalogues stay
     * usable.
     */
    @Override
    public void clearGiftCacheByChannelAndCategoryId(int usedChannel, int liveCategoryId) {
        giftCache.clearByChannelAndCategory(usedChannel, liveCategoryId);
    }

    /**
     * Only this field changes here; the reporter built in the constructor and the cache are not
     * given the new value.
     */
    @Override
    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    /**
     * 广播数据回调
     *
     * @param data 广播数据信息
     */
    @Override
    public void onBroadcastData(int appId, BroadcastData data) {
        // Each broadcast URI value selects one handler; any other value is logged as an error and
        // the push is dropped.
        if (data.getUri() == 4042323043L) {
            onGiftBroadcast(data);
        } else if (data.getUri() == 4042392419L) {
            onGiftComboBroadcast(data);
        } else if (data.getUri() == 4042393955L) {
            onMultiGiftBroadcast(data);
        } else {
            RevenueLog.error(TAG, "onBroadcastData not match any uri!");
        }
    }

    /**
     * 单播数据回调
     *
     * @param data 单播数据信息
     */
    @Override
    public void onUnicastData(int appId, UnicastData data) {
        // Unicast pushes are dispatched by URI in the same way, and unmatched values are logged
        // and dropped.
        if (data.getUri() == 4042324323L) {
            onGiftBagAddUnicast(data);
        } else if (data.getUri() == 4042389603L) {
            onGiftBagAcquireUnicast(data);
        } else if (data.getUri() == 4042390371L) {
            onPackageWalletUnicast(data);
        } else {
            RevenueLog.error(TAG, "onUnicastData not match any uri!");
        }
    }

    /**
     * uri 协议回调
     *
     * @param data 回复请求的数据信息
     */
    @Override
    public void onResponseData(int appId, ResponseData data) {
        RevenueLog.info(TAG, "onResponseData: appId = %d, cmd = %d", appId, data.cmd);

        // The command number selects which response class parses the payload. Unknown commands are
        // ignored silently, so callbacks registered for them are never called from here.
        switch (data.cmd) {
            case 2010:
                onGetPropsByAppIdResponse(new GetPropsByAppIdResponse(data.data));
                break;
            case 2012:
                onGetUserPropsResponse(new GetUserPropsResponse(data.data));
                break;
            case 2001:
                onToInfoResponse(new ToInfoResponse(data.data));
                break;
            case 2048:
                onRankEntranceResponse(new RankEntranceResponse(data.data));
                break;
            case 2042:
                onMultiGiftSendResponse(new SendGiftToMultiUserResponse(data.data));
                break;
            // Both commands carry a single-gift send reply and share one parser and handler.
            case 2007:
            case 2009:
                onSingleGiftSendResponse(new UseItemResponse(data.data));
                break;
            case 2006:
                onReceiveGiftAmountResponse(new GetUserReceivePropsAmountResponse(data.data));
                break;
            case 2047:
                onCouponStoreResponse(new CouponStoreResponse(data.data));
                break;
            default:
                break;
        }
    }

    /**
     * Transport failures for a seq go straight to the callback manager; the per-handler logging,
     * cache eviction and reporting are skipped.
     */
    @Override
    public void onRequestError(int appId, int errorCode, String seq, String errerMsg) {
        GiftCallbackManager.getInstance().notifyError(seq, errorCode, errerMsg);
    }

    /**
     * Sends the marshalled request and then registers the callback under seq. With no sender,
     * nothing is sent and nothing is registered, so the callback is never called; a null callback
     * sends the request without registering anything.
     */
    private void sendRequest(String seq, RequestData request, ArrayList<Integer> channelList,
                             IGiftRequestCallback callback) {
        if (dataSender != null) {
            dataSender.sendData(appId, seq, channelList, request.marshall());
            if (callback != null) {
                GiftCallbackManager.getInstance().register(seq, callback);
            }
        }
    }

    /**
     * On result 1 it refreshes or reuses the cache and notifies success; on any other result it
     * evicts the requested cache entry and notifies the error. In both cases the pending entry is
     * removed first.
     */
    private void onGetPropsByAppIdResponse(GetPropsByAppIdResponse response) {
        HiidoReport.ReportResponse reportResponse = new HiidoReport.ReportResponse();
        reportResponse.uid = response.getUid();
        Pair<Integer, Integer> pair = pendingRequests.remove(response.getSeq());
        if (response.getResult() == 1) {
            List<GiftInfo> giftList = giftCache.getGiftList(response.getUsedChannel(), response.getLiveCategoryId());
            // An empty compressed payload means the data matches the hash that was sent, so the
            // list read from the cache just above is reused unchanged.
            if ("".equals(response.getCompressData())) {
                RevenueLog.info(TAG, "onGetPropsByAppIdResp : md5Hash not change");
            } else {
                giftList = response.getGiftList();
                // The stored version is blanked when the new list is empty, so an empty catalogue
                // is never saved alongside a version hash.
                giftCache.updateGiftCache(response.getUsedChannel(), response.getLiveCategoryId(), response.getGiftList(),
                        response.getUrlPrefix(), response.getCompressData(), giftList.isEmpty() ? "" : response.getMd5Version());

            }
            // The reused cache entry may be missing; the caller then gets an empty list rather
            // than null.
            if (giftList == null) {
                giftList = new ArrayList<>();
            }

            LoadAllGiftResult result = new LoadAllGiftResult();
            result.appId = this.appId;
            result.channelId = response.getUsedChannel();
            result.giftList = giftList;
            result.expand = response.getExpand();

            GiftCallbackManager.getInstance().notifySuccess(response.getSeq(), result);
            if (reporter != null) {
                reportResponse.code = "34";
                reportResponse.description = "\u62c9\u53d6\u6240\u6709\u793c\u7269\u6210\u529f";
                reportResponse.result = "" + response.getResult();
                reportResponse.resultMsg = response.getMessage();
                reporter.onLoadAllGiftResault(reportResponse);
            }
        } else {
            // pair is null when this seq was never recorded, and then no cache entry is removed.
            if (pair != null) {
                giftCache.removeGiftCache(pair.first, pair.second);
            }
            GiftCallbackManager.getInstance().notifyError(response.getSeq(), response.getResult(), response.getMessage());
            RevenueLog.error(TAG, "GetPropsByAppIdResp fail reason = %s", response.getMessage());
            if (reporter != null) {
                reportResponse.code = "35";
                reportResponse.description = "\u62c9\u53d6\u6240\u6709\u793c\u7269\u5931\u8d25";
                reportResponse.result = "" + response.getResult();
                reportResponse.resultMsg = response.getMessage();
                reporter.onLoadAllGiftResault(reportResponse);
            }
        }
    }

    /**
     * result 1 is success; any other value is passed to the callback as the error code together
     * with the server message.
     */
    private void onToInfoResponse(ToInfoResponse response) {
        if (response.getResult() == 1) {
            GiftListsHolder holder = new GiftListsHolder(response.getAccountList(), response.getPropsAmountList(), response.getAccountPeriodList());
            GiftCallbackManager.getInstance().notifySuccess(response.getSeq(), holder);
        } else {
            RevenueLog.error(TAG, "onToInfoResponse fail reason = %s", response.getMessage());
            GiftCallbackManager.getInstance().notifyError(response.getSeq(), response.getResult(), response.getMessage());
        }
    }

    //背包礼物拉取
    private void onGetUserPropsResponse(GetUserPropsResponse response) {
        // Builds the user's package list by joining the server's per-prop counts with catalogue
        // entries, then notifies and reports the outcome.
        HiidoReport.ReportResponse reportResponse = new HiidoReport.ReportResponse();
        reportResponse.uid = response.getUid();
        if (response.getResult() == 1) {
            RevenueLog.info(TAG, "onGetUserPropsResponse: uid = %d, appId = %d, usedChannel = %d",
                    response.getUid(), response.getAppId(), response.getUsedChannel());

            List<GiftInfo> gifts = new ArrayList<>();
            // A null amounts list yields an empty package list, which is still delivered as a
            // success.
            if (response.getPropsList().propsAmounts != null) {
                for (PropsAmountInfo.PropsAmount propsAmount : response.getPropsList().propsAmounts) {
                    // Props not found in the cache for the response's channel are skipped: if the
                    // amounts name ids 5 and 7 and only 5 is cached, the result holds one item.
                    // Count and amount are written onto the GiftInfo that the lookup returned.
                    GiftInfo item = findGiftById(propsAmount.propsId, response.getUsedChannel());
                    if (item != null) {
                        item.propsCount = propsAmount.count;
                        item.propsAmount = propsAmount.amount;
                        gifts.add(item);
                    }
                }
            }

            LoadPackageGiftResult result = new LoadPackageGiftResult();
            result.appId = this.appId;
            // The result carries the configured channel, not the one in the response.
            result.channelId = this.usedChannel;
            result.packageGiftList = gifts;

            GiftCallbackManager.getInstance().notifySuccess(response.getSeq(), result);

            if (reporter != null) {
                reportResponse.code = "36";
                reportResponse.description = "\u62c9\u53d6\u5305\u88f9\u793c\u7269\u6210\u529f";
                reportResponse.result = "" + response.getResult();
                reportResponse.resultMsg = response.getMessage();
                reporter.onLoadPackageGiftResault(reportResponse);
            }
        } else {
            RevenueLog.error(TAG, "onGetUserPropsResponse fail reason = %s", response.getMessage());
            GiftCallbackManager.getInstance().notifyError(response.getSeq(), response.getResult(), response.getMessage());

            if (reporter != null) {
                reportResponse.code = "37";
                reportResponse.description = "\u62c9\u53d6\u5305\u88f9\u793c\u7269\u5931\u8d25";
                reportResponse.result = "" + response.getResult();
                reportResponse.resultMsg = response.getMessage();
                reporter.onLoadPackageGiftResault(reportResponse);
            }
        }
    }

    /**
     * Success wraps the ranks in a RankListHolder; failure forwards the code and message.
     */
    private void onRankEntranceResponse(RankEntranceResponse response) {
        if (response.getResult() == 1) {
            RevenueLog.info(TAG, "onRankEntranceResponse success");
            RankListHolder holder = new RankListHolder(response.getRanks());
            GiftCallbackManager.getInstance().notifySuccess(response.getSeq(), holder);
        } else {
            RevenueLog.error(TAG, "onGetUserPropsResponse fail reason = %s", response.getMessage());
            GiftCallbackManager.getInstance().notifyError(response.getSeq(), response.getResult(), response.getMessage());
        }
    }

    /**
     * Fields are copied into a GiftResultInfo before the outcome is checked, but only the success
     * branch delivers it.
     */
    private void onMultiGiftSendResponse(SendGiftToMultiUserResponse response) {
        HiidoReport.ReportResponse reportResponse = new HiidoReport.ReportResponse();
        reportResponse.uid = response.getUid();

        String seq = response.getSeq();
        int result = response.getResult();
        String message = response.getMessage();
        GiftResultInfo resultInfo = new GiftResultInfo();
        resultInfo.propsId = response.getPropsId();
        resultInfo.count = response.getCount();
        resultInfo.appId = response.getAppId();
        resultInfo.senderUid = response.getSenderUid();
        resultInfo.senderNickname = response.getSenderNickname();
        resultInfo.expand = response.getExpand();
        resultInfo.confirmUrl = response.getConfirmUrl();

        // -10 is handled exactly like 1: the caller gets onSuccess with the same kind of result,
        // and the success reports are sent.
        if (result == 1 || result == -10) {
            SendGiftResult sendGiftResult = new SendGiftResult();
            sendGiftResult.appId = this.appId;
            sendGiftResult.channelId = this.usedChannel;
            sendGiftResult.resInfo = resultInfo;
            GiftCallbackManager.getInstance().notifySuccess(seq, sendGiftResult);

            // Two reports come from one object: the detail report, then a summary that changes
            // only code and description, so result and resultMsg carry over into it.
            if (reporter != null) {
                reportResponse.code = "32";
                reportResponse.description = "\u8d60\u9001\u793c\u7269\u7ed9\u591a\u4e2a\u7528\u6237\u6210\u529f";
                reportResponse.result = "" + result;
                reportResponse.resultMsg = message;
                reporter.onSendGiftToMultiUserResault(reportResponse);

                reportResponse.code = "202";
                reportResponse.description = "\u8d60\u9001\u793c\u7269\u7ed9\u591a\u4eba\u6210\u529f";
                reporter.onSendSingleSummaryResult(reportResponse);
            }
        } else {
            // The failure branch uses the same two-report sequence with the failure codes.
            GiftCallbackManager.getInstance().notifyError(seq, result, message);
            if (reporter != null) {
                reportResponse.code = "33";
                reportResponse.description = "\u8d60\u9001\u793c\u7269\u7ed9\u591a\u4e2a\u7528\u6237\u5931\u8d25";
                reportResponse.result = "" + result;
                reportResponse.resultMsg = message;
                reporter.onSendGiftToMultiUserResault(reportResponse);

                reportResponse.code = "203";
                reportResponse.description = "\u8d60\u9001\u793c\u7269\u7ed9\u591a\u4eba\u6210\u529f";
                reporter.onSendSingleSummaryResult(reportResponse);
            }
        }
    }

    /**
     * The received-props list from the response is passed through as-is, without any catalogue
     * lookup.
     */
    private void onReceiveGiftAmountResponse(GetUserReceivePropsAmountResponse response) {
        if (response.getResult() == 1) {
            RevenueLog.info(TAG, "onGetUserReceivePropsAmountResponse: uid = %d, appId = %d, usedChannel = %d",
                    response.getUid(), response.getAppId(), response.getUsedChannel());

            LoadAllGiftRawResult result = new LoadAllGiftRawResult();
            result.appId = this.appId;
            result.channelId = this.usedChannel;
            result.giftList = response.getRecvPropsList();

            GiftCallbackManager.getInstance().notifySuccess(response.getSeq(), result);
        } else {
            RevenueLog.error(TAG, "onGetUserReceivePropsAmountResponse fail reason = %s", response.getMessage());
            GiftCallbackManager.getInstance().notifyError(response.getSeq(), response.getResult(), response.getMessage());
        }
    }

    /**
     * Success is decided by the response's own isSuccess, unlike the other handlers, which compare
     * the result with 1.
     */
    private void onCouponStoreResponse(CouponStoreResponse response) {
        RevenueLog.info(TAG, "onGetUserCouponStoreResponse: uid = %d, appId = %d, result = %d, message = %s",
                response.getUid(), response.getAppId(), response.getResult(), response.getMessage());

        if (response.isSuccess()) {
            GiftCallbackManager.getInstance().notifySuccess(response.getSeq(), response.getCouponStoreResult());
        } else {
            GiftCallbackManager.getInstance().notifyError(response.getSeq(), response.getResult(), response.getMessage());
        }
    }

    /**
     * Builds the single-gift request; a 0 in appId or usedChannel falls back to the configured
     * value.
     */
    private void sendGiftRequest(SendGiftParam param, IGiftRequestCallback<SendGiftResult> callback) {

        int appId = (param.appId == 0 ? this.appId : param.appId);
        int usedChannel = (param.usedChannel == 0 ? this.usedChannel : param.usedChannel);

        UseItemRequest request = new UseItemRequest();
        request.seq = RevenueIdUtils.generateId();
        request.uid = param.senderUid;
        request.sid = param.sid;
        request.ssid = param.ssid;
        request.appId = appId;
        request.usedChannel = usedChannel;

        request.propsId = param.propsId;
        request.count = param.count;
        request.senderUid = param.senderUid;
        request.senderNickname = param.senderNickName;
        request.recverUid = param.recverUid;
        request.recverNickname = param.recverNickName;
        // The real-receiver fields are sent separately from the receiver fields, and anchorUid
        // repeats recverUid.
        request.realRecverUid = param.realRecverUid;
        request.realRecverNickname = param.realRecverNickName;
        request.anchorUid = param.recverUid;

        request.expand = param.expand;
        // useSpecial is sent as isV2.
        request.isV2 = param.useSpecial;
        request.payGateOrderId = param.payGateOrderId;
        request.payWay = param.payWay;
        request.payAdditionInfo = param.payAdditionInfo;

        sendRequest(request.seq, request, param.channelList, callback);
    }

    /**
     * Follows onMultiGiftSendResponse but also carries the receiver, real-receiver and buyCount
     * fields.
     */
    private void onSingleGiftSendResponse(UseItemResponse response) {
        HiidoReport.ReportResponse reportResponse = new HiidoReport.ReportResponse();
        reportResponse.uid = response.getUid();

        String seq = response.getSeq();
        int result = response.getResult();
        String message = response.getMessage();
        GiftResultInfo resultInfo = new GiftResultInfo();
        resultInfo.propsId = response.getPropsId();
        resultInfo.count = response.getCount();
        resultInfo.appId = response.getAppId();
        resultInfo.senderUid = response.getSenderUid();
        resultInfo.senderNickname = response.getSenderNickname();
        resultInfo.recverUid = response.getRecverUid();
        resultInfo.recverNickname = response.getRecverNickname();
        resultInfo.realRecverUid = response.getRealRecverUid();
        resultInfo.realRecverNickname = response.getRealRecverNickname();
        resultInfo.expand = response.getExpand();
        resultInfo.confirmUrl = response.getConfirmUrl();
        resultInfo.buyCount = response.getBuyCount();

        // As for multi-user sends, -10 leads to the same onSuccess call and success reports as 1.
        if (result == 1 || result == -10) {
            SendGiftResult sendGiftResult = new SendGiftResult();
            sendGiftResult.appId = this.appId;
            sendGiftResult.channelId = this.usedChannel;
            sendGiftResult.resInfo = resultInfo;
            GiftCallbackManager.getInstance().notifySuccess(seq, sendGiftResult);

            if (reporter != null) {
                reportResponse.code = "30";
                reportResponse.description = "\u8d60\u9001\u793c\u7269\u7ed9\u5355\u4e2a\u7528\u6237\u6210\u529f";
                reportResponse.result = "" + result;
                reportResponse.resultMsg = message;
                reporter.onSendGiftToUserResault(reportResponse);

                reportResponse.code = "200";
                reportResponse.description = "\u8d60\u9001\u793c\u7269\u7ed9\u4e2a\u4eba\u6210\u529f";
                reporter.onSendSingleSummaryResult(reportResponse);
            }
        } else {
            GiftCallbackManager.getInstance().notifyError(seq, result, message);
            if (reporter != null) {
                reportResponse.code = "31";
                reportResponse.description = "\u8d60\u9001\u793c\u7269\u7ed9\u5355\u4e2a\u7528\u6237\u5931\u8d25";
                reportResponse.result = "" + result;
                reportResponse.resultMsg = message;
                reporter.onSendGiftToUserResault(reportResponse);

                reportResponse.code = "201";
                reportResponse.description = "\u8d60\u9001\u793c\u7269\u7ed9\u4e2a\u4eba\u6210\u529f";
                reporter.onSendSingleSummaryResult(reportResponse);
            }
        }
    }

    /**
     * Only props whose id is found in the cache for currentChannel are delivered; the cached
     * GiftInfo is attached to the parsed info before posting, otherwise the push is logged and
     * dropped.
     */
    private void onGiftBroadcast(BroadcastData data) {

        JSONObject json = data.getJson();
        // A missing props_id yields 0, which is then looked up like any other id.
        int giftId = json.optInt("props_id", 0);
        json.optInt("used_channel", usedChannel);

        GiftInfo giftInfo = findGiftById(giftId, currentChannel);
        if (giftInfo != null) {
            GiftBroInfo broadcastInfo = GiftJsonParser.parseGiftInfo(json);
            broadcastInfo.giftInfo = giftInfo;
            // Posting to the main looper means the listener calls happen on the main thread, after
            // this method has returned.
            mainHandler.post(() -> notifyGiftBroadcast(broadcastInfo));
        } else {
            RevenueLog.error(TAG, "onGiftBroadcastData findGiftInfo == null! propsId = %d", giftId);
        }
    }

    /**
     * Each callback gets the configured appId and the channel parsed from the push, not
     * currentChannel.
     */
    private void notifyGiftBroadcast(GiftBroInfo giftBroadcastInfo) {
        for (IGiftEventCallback callback : eventCallbacks) {
            callback.onGiftBroadcastInfo(appId, giftBroadcastInfo.usedChannel, giftBroadcastInfo);
        }
    }

    /**
     * Parsed and posted with no cache lookup, so it is delivered whatever props it names.
     */
    private void onGiftBagAddUnicast(UnicastData data) {

        JSONObject json = data.getJson();
        GiftBagAddMessage giftBagAddMessage = GiftBagParser.parseGiftBagRecord(json);
        mainHandler.post(() -> notifyGiftBagAdd(data, giftBagAddMessage));
    }

    /**
     * The sender and receiver uids come from the unicast envelope, not from the parsed message.
     */
    private void notifyGiftBagAdd(UnicastData data, GiftBagAddMessage message) {

        for (IGiftEventCallback callback : eventCallbacks) {
            callback.onGiftBagAddUnicast(data.getFromUid(), data.getToUid(), message);
        }
    }

    /**
     * Handled like the package-add push but parsed with the list parser.
     */
    private void onGiftBagAcquireUnicast(UnicastData data) {

        JSONObject json = data.getJson();
        GiftBagAcquireMessage giftBagAcquireMessage = GiftBagParser.parseGiftBagList(json);
        mainHandler.post(() -> notifyGiftBagAcquire(data, giftBagAcquireMessage));
    }

    private void notifyGiftBagAcquire(UnicastData data, GiftBagAcquireMessage message) {

        for (IGiftEventCallback callback : eventCallbacks) {
            callback.onGiftBagAcquireUnicast(data.getFromUid(), data.getToUid(), message);
        }
    }

    /**
     * Parsed into account information and posted to the main thread the same way as the other
     * unicasts.
     */
    private void onPackageWalletUnicast(UnicastData data) {

        JSONObject json = data.getJson();
        PackageWalletUpdateInfo walletUpdateInfo = GiftBagParser.parseAccountList(json);
        mainHandler.post(() -> notifyPackageWalletUpdate(data, walletUpdateInfo));
    }

    private void notifyPackageWalletUpdate(UnicastData data, PackageWalletUpdateInfo message) {

        for (IGiftEventCallback callback : eventCallbacks) {
            callback.onPackageWalletUpdate(data.getFromUid(), data.getToUid(), message);
        }
    }

    /**
     * Uses the same lookup-then-post rule as onGiftBroadcast, with the combo-finish parser.
     */
    private void onGiftComboBroadcast(BroadcastData data) {

        JSONObject json = data.getJson();
        int giftId = json.optInt("props_id", 0);
        json.optInt("used_channel", usedChannel);

        GiftInfo giftInfo = findGiftById(giftId, currentChannel);
        if (giftInfo != null) {
            GiftComboFinishInfo comboFinishInfo = GiftJsonParser.parseGiftComboFinishInfo(json);
            comboFinishInfo.giftInfo = giftInfo;
            mainHandler.post(() -> notifyGiftComboFinish(comboFinishInfo));
        } else {
            RevenueLog.error(TAG, "onGiftComboFinishData findGiftInfo == null! propsId = %d", giftId);
        }
    }

    /**
     * Listeners receive the channel parsed from the push, as for plain gift broadcasts.
     */
    private void notifyGiftComboFinish(GiftComboFinishInfo giftComboFinishInfo) {
        for (IGiftEventCallback callback : eventCallbacks) {
            callback.onGiftComboFinishInfo(appId, giftComboFinishInfo.usedChannel, giftComboFinishInfo);
        }
    }

    /**
     * The JSON is parsed before the lookup, but the parsed info is discarded when the props id is
     * not cached for currentChannel.
     */
    private void onMultiGiftBroadcast(BroadcastData data) {

        JSONObject json = data.getJson();
        int giftId = json.optInt("props_id", 0);

        GiftInfo giftInfo = findGiftById(giftId, currentChannel);
        MultiGiftInfo multiGiftInfo = GiftJsonParser.parseMultiGiftInfo(json);
        if (giftInfo != null) {
            multiGiftInfo.giftInfo = giftInfo;
            mainHandler.post(() -> notifyMultiGiftBroadcast(multiGiftInfo));
        } else {
            RevenueLog.error(TAG, "onMultiGiftBroadcastData multiGiftInfo == null! propsId = %d", giftId);
        }
    }

    /**
     * Runs on the main thread. The copy-on-write list is iterated as a snapshot, so a callback
     * added during the loop is first notified on the next event.
     */
    private void notifyMultiGiftBroadcast(MultiGiftInfo multiGiftInfo) {
        for (IGiftEventCallback callback : eventCallbacks) {
            callback.onMultiGiftBroadcastInfo(appId, multiGiftInfo.usedChannel, multiGiftInfo);
        }
    }
}
