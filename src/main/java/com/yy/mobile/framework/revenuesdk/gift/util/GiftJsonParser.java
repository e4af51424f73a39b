/*
 * Converts gift broadcast JSON into model objects for a single gift, for the end of a combo, and
 * for a gift sent to several receivers. All three methods read fields with org.json opt getters
 * and defaults, then parse the "expand" string as a nested JSON object to fill in combo details.
 * Failures in parsing expand are logged, and the partly filled object is still returned rather
 * than an exception thrown.
 */
package com.yy.mobile.framework.revenuesdk.gift.util;

import com.yy.mobile.framework.revenuesdk.baseapi.log.LogUtil;
import com.yy.mobile.framework.revenuesdk.gift.model2.GiftBroInfo;
import com.yy.mobile.framework.revenuesdk.gift.model2.GiftComboFinishInfo;
import com.yy.mobile.framework.revenuesdk.gift.model2.GiftComboInfo;
import com.yy.mobile.framework.revenuesdk.gift.model2.MultiGiftInfo;
import com.yy.mobile.framework.revenuesdk.gift.model.SendMultiGiftParam;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 礼物信息解析工具
 */

public class GiftJsonParser {


    /**
     * 单个礼物赠送广播信息解析
     *
     * @param jsonObj 协议信息内容
     * @return 礼物赠送广播信息
     */
    public static GiftBroInfo parseGiftInfo(JSONObject jsonObj) {
        // jsonObj must be non-null, because it is read before any try block.
        GiftBroInfo giftInfo = new GiftBroInfo();
        giftInfo.propsId = jsonObj.optInt("props_id", 0);
        giftInfo.count = jsonObj.optInt("props_count", 0);
        giftInfo.usedChannel = jsonObj.optInt("used_channel", 0);
        giftInfo.senderUid = jsonObj.optLong("uid", 0);
        giftInfo.senderNickname = jsonObj.optString("user_nick_name", "");
        giftInfo.recverUid = jsonObj.optLong("recv_uid", 0);
        giftInfo.recverNickname = jsonObj.optString("recv_nick_name", "");
        giftInfo.realRecverUid = jsonObj.optLong("real_recv_uid", 0);
        giftInfo.realRecverNickname = jsonObj.optString("real_recv_nick_name", "");
        giftInfo.businessType = jsonObj.optInt("business_type", 0);
        giftInfo.expand = jsonObj.optString("expand", "");
        giftInfo.propsCurrencyAmount = jsonObj.optLong("props_currency_amount", 0);
        giftInfo.timestamp = jsonObj.optLong("used_time", 0);

        try {
            // An empty or non-object expand throws JSONException here, so comboInfo is left
            // unassigned.
            JSONObject expandJson = new JSONObject(giftInfo.expand);
            GiftComboInfo giftComboInfo = new GiftComboInfo();
            // If expand parses but has no comboInfo object, comboInfo is still set, to a
            // GiftComboInfo that holds its constructed defaults.
            JSONObject comboJson = expandJson.optJSONObject("comboInfo");
            if (comboJson != null) {
                giftComboInfo.comboHits = comboJson.optLong("comboHits", 0);
                // optString turns a JSON boolean true into "true", so both true and "true" count,
                // and parseBoolean ignores case. Anything else, including a missing key, gives
                // false.
                giftComboInfo.isFinishCombo = Boolean.parseBoolean(comboJson.optString("isFinishCombo", "false"));
                // optLong also accepts numeric strings, so "1500" gives 1500; a value that cannot
                // be parsed gives 0.
                giftComboInfo.intervalTime = comboJson.optLong("intervalTime", 0);
            }
            giftInfo.comboInfo = giftComboInfo;
        } catch (JSONException e) {
            LogUtil.error("parseGiftBroInfo", "parse expend error.", e);
        }

        return giftInfo;
    }

    /**
     * 礼物连击结束广播信息解析
     *
     * @param jsonObj 协议信息内容
     * @return 礼物赠送结束广播信息
     */
    public static GiftComboFinishInfo parseGiftComboFinishInfo(JSONObject jsonObj) {
        // Follows the same steps as parseGiftInfo, but it stores expand in expend and the combo
        // data in giftComboInfo, and it reads no real-receiver, amount or time keys.
        GiftComboFinishInfo giftInfo = new GiftComboFinishInfo();
        giftInfo.propsId = jsonObj.optInt("props_id", 0);
        giftInfo.count = jsonObj.optInt("props_count", 0);
        giftInfo.usedChannel = jsonObj.optInt("used_channel", 0);
        giftInfo.senderUid = jsonObj.optLong("uid", 0);
        giftInfo.senderNickname = jsonObj.optString("user_nick_name", "");
        giftInfo.recverUid = jsonObj.optLong("recv_uid", 0);
        giftInfo.recverNickname = jsonObj.optString("recv_nick_name", "");
        giftInfo.businessType = jsonObj.optInt("business_type", 0);
        giftInfo.expend = jsonObj.optString("expand", "");

        // When expend is empty or malformed, giftComboInfo is not assigned.
        try {
            JSONObject expandJson = new JSONObject(giftInfo.expend);
            GiftComboInfo giftComboInfo = new GiftComboInfo();
            JSONObject comboJson = expandJson.optJSONObject("comboInfo");
            if (comboJson != null) {
                giftComboInfo.comboHits = comboJson.optLong("comboHits", 0);
                giftComboInfo.isFinishCombo = Boolean.parseBoolean(comboJson.optString("isFinishCombo", "false"));
                giftComboInfo.intervalTime = comboJson.optLong("intervalTime", 0);
            }
            giftInfo.giftComboInfo = giftComboInfo;
        } catch (JSONException e) {
            LogUtil.error("parseGiftComboFinishInfo", "parse expend error.", e);
        }

        return giftInfo;
    }

    /**
     * 复数礼物赠送广播信息解析
     *
     * @param jsonObj 协议信息内容
     * @return 复数礼物赠送广播信息
     */
    public static MultiGiftInfo parseMultiGiftInfo(JSONObject jsonObj) {
        MultiGiftInfo giftInfo = new MultiGiftInfo();

        try {
            //接口相关信息
            giftInfo.seq = jsonObj.optString("seq", "");
            giftInfo.uid = jsonObj.optLong("uid", 0);
            // usedChannel and result default to -1 rather than 0, so a missing key can be told
            // apart from a value of 0.
            giftInfo.usedChannel = jsonObj.optInt("usedChannel", -1);
            giftInfo.result = jsonObj.optInt("result", -1);
            giftInfo.message = jsonObj.optString("message", "");

            //礼物相关信息
            giftInfo.propsId = jsonObj.optInt("props_id", 0);
            giftInfo.count = jsonObj.optInt("props_count", 0);
            giftInfo.appId = jsonObj.optInt("app_id", 0);
            //发送者
            JSONObject senderUserInfo = jsonObj.optJSONObject("senderUserInfo");
            if (senderUserInfo != null) {
                giftInfo.senderUid = senderUserInfo.optLong("uid", 0);
                giftInfo.senderNickname = senderUserInfo.optString("nickName", "");
            }
            //接受者
            JSONArray recverUserInfos = jsonObj.optJSONArray("recverUserInfos");
            if (recverUserInfos != null) {
                for (int i = 0; i < recverUserInfos.length(); i++) {
                    JSONObject recverUserInfo = recverUserInfos.optJSONObject(i);
                    // Each receiver is built from its uid, and its yyno and nickName default to ""
                    // when absent; receivers are appended in array order.
                    SendMultiGiftParam.RecverUserInfo recverUser = new SendMultiGiftParam.RecverUserInfo(recverUserInfo.optLong("uid"));
                    recverUser.yyno = recverUserInfo.optString("yyno", "");
                    recverUser.nickName = recverUserInfo.optString("nickName", "");
                    giftInfo.targetUsers.add(recverUser);
                }
            }

            //连击信息
            giftInfo.expend = jsonObj.optString("expand", "");
            // The nested try stops a bad expend from skipping confirmUrl below, so only
            // giftComboInfo is left unassigned.
            try {
                JSONObject expandJson = new JSONObject(giftInfo.expend);
                GiftComboInfo giftComboInfo = new GiftComboInfo();
                JSONObject comboJson = expandJson.optJSONObject("comboInfo");
                if (comboJson != null) {
                    giftComboInfo.comboHits = comboJson.optLong("comboHits", 0);
                    giftComboInfo.isFinishCombo = Boolean.parseBoolean(comboJson.optString("isFinishCombo", "false"));
                    giftComboInfo.intervalTime = comboJson.optLong("intervalTime", 0);
                }
                giftInfo.giftComboInfo = giftComboInfo;
            } catch (JSONException e) {
                LogUtil.error("parseGiftBroInfo", "parse expend error.", e);
            }

            giftInfo.confirmUrl = jsonObj.optString("confirmUrl", "");
        } catch (Exception e) {
            LogUtil.error("parseMultiGiftInfo", "parserResponse error.", e);
        }
        return giftInfo;
    }
}
