/*
 * Connects the live room's gift and payment features to the revenue SDK. init must run first: it
 * looks up IRevenueService through Axis and caches the app-pay and gift services for revenue 29;
 * until then every other method returns without calling its callback. Gift list, balance, sending
 * and loading build SDK parameter objects from the logged-in user's AuthService data and forward
 * them, while payments go through a PayRequest made by buildPayRequest. getBalance reuses
 * getToInfo and sums one currency from its result.
 */
package com.brilano.book.liveroom.revenue.gift.core;

import android.app.Activity;
import android.support.annotation.NonNull;

import base.union.yy.com.liveroom.R;

import com.brilano.book.config.BasicConfig;
import com.brilano.book.ui.widget.ToastUtils;
import com.yy.mobile.framework.revenuesdk.gift.IGiftRequestCallback;
import com.yy.mobile.framework.revenuesdk.gift.IGiftService;
import com.yy.mobile.framework.revenuesdk.gift.model.GiftRecord;
import com.yy.mobile.framework.revenuesdk.gift.model.GiftListParam;
import com.yy.mobile.framework.revenuesdk.gift.model.SendGiftParam;
import com.yy.mobile.framework.revenuesdk.gift.model.SendMultiGiftParam;
import com.yy.mobile.framework.revenuesdk.gift.model2.AccountCurrencyInfo;
import com.yy.mobile.framework.revenuesdk.gift.result.GiftListsHolder;
import com.yy.mobile.framework.revenuesdk.gift.result.LoadAllGiftResult;
import com.yy.mobile.framework.revenuesdk.gift.result.SendGiftResult;
import com.yy.mobile.framework.revenuesdk.payapi.IAppPayService;
import com.yy.mobile.framework.revenuesdk.payapi.IPayCallback;
import com.yy.mobile.framework.revenuesdk.payapi.PayType;
import com.yy.mobile.framework.revenuesdk.payapi.model.PayRequest;
import com.yy.mobile.framework.revenuesdk.payapi.model.ProductInfo;

import java.lang.ref.WeakReference;
import java.util.List;

import tv.athena.annotation.ServiceRegister;
import tv.athena.core.axis.Axis;
import tv.athena.klog.api.KLog;
import tv.athena.revenue.api.IRevenueService;
import tv.athena.util.NetworkUtils;
import tv.athena.util.AppVersionUtil;
import tv.belreria.auth.service.AuthService;

@ServiceRegister(serviceInterface = IRevenueUIService.class)
public class RevenueUIServiceImpl implements IRevenueUIService {

    /**
     * Both stay null until init finds IRevenueService; each method checks the one it needs before
     * use.
     */
    private IAppPayService appPayService = null;
    private IGiftService giftService = null;

    public RevenueUIServiceImpl() {
    }

    @Override
    public void init() {

        IRevenueService iRevenueService = Axis.INSTANCE.getService(IRevenueService.class);

        if (iRevenueService != null) {
            // Both services come from the same revenue handle, looked up with the 29 that
            // buildPayRequest also sets as the app id.
            appPayService = iRevenueService.getRevenue(29).getAppPayService();
            giftService = iRevenueService.getRevenue(29).getGiftService();
            // The gifts of broadcasts are looked up in this channel's list (73, as in buildPayRequest).
            giftService.setCurrentUsedChannel(73);
        }
    }

    @Override
    public void getToInfo(@NonNull final IGiftRequestCallback<GiftListsHolder> callback) {
        // 获取打赏礼物列表
        int tipofId = 73;
        // The record asks with kind 29 and tipofId for the logged-in user as of this call.
        GiftRecord.Builder builder = GiftRecord.Builder.create()
                .withKind(29)
                .withAmount(tipofId);
        builder.uid = AuthService.getLoginUid();
        GiftRecord record = builder.build();

        // With no gift service the call ends after a log line and the callback never hears back,
        // so getBalance also gets no result.
        if (giftService == null) {
            KLog.info("RevenueUIService", "giftService == null");
            return;
        }
        // Results are relayed unchanged: success is logged at debug level and passed on, while
        // failure codes and reasons go straight through.
        giftService.getToInfo(record, new IGiftRequestCallback<GiftListsHolder>() {

            @Override
            public void onSuccess(GiftListsHolder result) {
                onToInfoResult(result);
            }

            public void onToInfoResult(GiftListsHolder result) {
                KLog.debug("RevenueUIService", "getToInfo ToInfoResult : " + result);
                callback.onSuccess(result);
            }

            @Override
            public void onFail(int code, String reason) {
                callback.onFail(code, reason);
            }
        });
    }

    /**
     * Every payment request carries the logged-in user's uid and token, sid 0, the same app id,
     * channel and currency used elsewhere in this class, and the app's version name; data becomes
     * the payload.
     */
    private PayRequest buildPayRequest(String data) {
        final PayRequest request = new PayRequest();
        request.setUid(AuthService.getLoginUid());
        request.setToken(AuthService.INSTANCE.getLoginToken());
        request.setAppId(29);

        request.setSid(0);
        request.setUsedChannel(73);

        request.setCurrencyType(46);

        String versionName = AppVersionUtil.getVersionName(BasicConfig.getInstance().getContext());
        request.setClientVersion(versionName);
        request.setPayload(data);
        return request;
    }

    @Override
    public void payWithProductInfo(Activity activity,
                                   ProductInfo productInfo,
                                   PayType payType,
                                   IPayCallback<String> callback) {
        // The checks run in order: a null activity or a missing pay service returns silently,
        // while an unreachable network shows a toast first; in none of these cases is the callback
        // invoked.
        if (activity == null) {
            return;
        }
        WeakReference<Activity> mActivityWeakReference = new WeakReference<>(activity);
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            ToastUtils.showBottom(R.string.network_error);
            return;
        }
        if (appPayService == null) {
            return;
        }
        final PayRequest request = buildPayRequest("");
        request.setPayFlag(1);
        appPayService.payWithProductInfo(activity,
                request,
                productInfo,
                payType,
                callback);
    }

    /** The room owner goes with a gift in its expand, where GiftCoreApi.getOwnerUidFromExpend reads it. */
    private static String ownerExpand(long ownerUid) {
        // Builds the expand JSON by hand, e.g. ownerUid 12345 gives {"roomOwnerUid":12345}, with
        // the number unquoted.
        return "{\"roomOwnerUid\":" + ownerUid + "}";
    }

    @Override
    public void sendGiftToUser(int giftId, int count, long ownerUid, long targetUid, String targetName, long sid,
                               IGiftRequestCallback<SendGiftResult> callback) {
        if (giftService == null) {
            return;
        }
        // The target fills both the receiver and the real receiver fields; the sender is always
        // the logged-in user.
        SendGiftParam param = new SendGiftParam();
        param.propsId = giftId;
        param.count = count;
        param.senderUid = AuthService.getLoginUid();
        param.senderNickName = AuthService.getUserName();
        param.recverUid = targetUid;
        param.recverNickName = targetName;
        param.realRecverUid = targetUid;
        param.realRecverNickName = targetName;
        param.sid = sid;
        param.expand = ownerExpand(ownerUid);
        giftService.sendGiftToUser(param, callback);
    }

    @Override
    public void sendGiftToMultiUser(int giftId, int count, long ownerUid, List<SendMultiGiftParam.RecverUserInfo> targets,
                                    long sid, IGiftRequestCallback<SendGiftResult> callback) {
        if (giftService == null) {
            return;
        }
        // targets go into the SDK's receiver list unchanged; sender and expand are filled as in
        // sendGiftToUser.
        SendMultiGiftParam param = new SendMultiGiftParam();
        param.propsId = giftId;
        param.count = count;
        param.senderUid = AuthService.getLoginUid();
        param.senderNickName = AuthService.getUserName();
        param.recverUserInfos = targets;
        param.sid = sid;
        param.expand = ownerExpand(ownerUid);
        giftService.sendGiftToMultiUser(param, callback);
    }

    @Override
    public void getBalance(final IGiftRequestCallback<Long> callback) {
        getToInfo(new IGiftRequestCallback<GiftListsHolder>() {
            @Override
            public void onSuccess(GiftListsHolder result) {
                // Sums the amounts of every account whose currencyType is 46, e.g. accounts (46,
                // 100), (46, 20) and (12, 500) give 120; with no such account the balance is 0.
                long balance = 0;
                for (AccountCurrencyInfo account : result.getAccountCurrencies()) {
                    // 46 is the currency buildPayRequest sets.
                    balance += account.currencyType == 46 ? account.amount : 0;
                }
                callback.onSuccess(balance);
            }

            @Override
            public void onFail(int code, String reason) {
                callback.onFail(code, reason);
            }
        });
    }

    @Override
    public void loadGifts(long roomId, long uid, boolean useFullPackage, IGiftRequestCallback<LoadAllGiftResult> callback) {
        if (giftService == null) {
            return;
        }
        // roomId goes into the sid field, and uid is the caller's value rather than the logged-in
        // user; useFullPackage is handed straight to loadAllGift.
        GiftListParam param = new GiftListParam();
        param.uid = uid;
        param.sid = roomId;
        giftService.loadAllGift(param, callback, useFullPackage);
    }
}
