/*
 * Parses the gift-list response JSON. The constructor calls parserResponse, which reads the header
 * fields with defaults, logs when result is not 1, and passes compressData, usedChannel, urlPrefix
 * and liveCategoryId to GiftListParser to build the GiftInfo list. Getters then expose the parsed
 * values. Any exception is logged and ends parsing, so fields set after the failure point keep
 * their Java defaults.
 */
package com.yy.mobile.framework.revenuesdk.gift.protocol;

import com.yy.mobile.framework.revenuesdk.baseapi.log.RevenueLog;
import com.yy.mobile.framework.revenuesdk.baseapi.protocolbase.IBaseJsonResponse;
import com.yy.mobile.framework.revenuesdk.gift.bean.GiftInfo;
import com.yy.mobile.framework.revenuesdk.gift.util.GiftListParser;

import java.util.List;

import org.json.JSONObject;

/**
 * 传一个道具标识和业务id 来获取道具详细信息
 */

public class GetPropsByAppIdResponse implements IBaseJsonResponse {

    private String seq;

    /** 用户id */
    private long uid;

    private int usedChannel;

    /** 错误码，1表示成功，否则对应错误码 */
    private int result;

    /** 错误信息 */
    private String message;

    private String urlPrefix;

    private String md5Version;

    private List<GiftInfo> giftList;

    private int specialList;

    private int liveCategoryId;

    private String expand;

    private String compressData;

    /**
     * Parsing happens here, once, so the getters return meaningful data only after construction.
     */
    public GetPropsByAppIdResponse(String responseJson) {
        parserResponse(responseJson);
    }

    @Override
    public void parserResponse(String responseJson) {
        try {
            JSONObject jsonObject = new JSONObject(responseJson);
            seq = jsonObject.optString("seq", "");
            uid = jsonObject.optLong("uid", 0);
            // A missing result becomes -1, which the check below treats as failure; if the input
            // is not valid JSON at all, the constructor line throws first and result stays 0.
            result = jsonObject.optInt("result", -1);
            message = jsonObject.optString("message", "");

            /** 该属性用于拼接 GiftInfo 的动态下载路径问题 */
            urlPrefix = jsonObject.optString("urlPrefix", "");

            /** 是否是特殊模式下发的礼物列表，0：普通 1：黑名单 2.白名单*/
            specialList = jsonObject.optInt("specialList", 0);

            /** md5 版本号*/
            md5Version = jsonObject.optString("md5Version", "");

            usedChannel = jsonObject.optInt("usedChannel", 0);
            liveCategoryId = jsonObject.optInt("liveCategoryId", 0);
            expand = jsonObject.optString("expand", "");
            // Only logs; parsing continues and the gift list is still built when result is not 1.
            if (result != 1) {
                RevenueLog.log("GetPropsByAppIdResponse", "[GetPropsByAppIdResponse]get prop" +
                        " list failed, result=%d" + String.valueOf(result));
            }
            compressData = jsonObject.optString("compressData", "");
            // Runs last, so an exception inside the parser leaves giftList null while every header
            // field above is already set.
            giftList = GiftListParser.parseGiftList(compressData, usedChannel, urlPrefix,liveCategoryId);
        } catch (Exception e) {
            RevenueLog.error("GetPropsByAppIdResponse", "parserResponse error.", e);
        }

    }

    public String getSeq() {
        return seq;
    }

    public long getUid() {
        return uid;
    }

    /** 错误码，1表示成功，否则对应错误码 */
    public int getResult() {
        return result;
    }

    /** 错误信息 */
    public String getMessage() {
        return message;
    }

    /** 该属性用于拼接 GiftInfo 的动态下载路径问题 */
    public String getUrlPrefix() {
        return urlPrefix;
    }

    /** md5 版本号*/
    public String getMd5Version() {
        return md5Version;
    }

    /**
     * Returns null if parsing failed before or inside GiftListParser.
     */
    public List<GiftInfo> getGiftList() {
        return giftList;
    }

    public int getUsedChannel() {
        return usedChannel;
    }

    public int getLiveCategoryId() {
        return liveCategoryId;
    }

    public String getCompressData() {
        return compressData;
    }

    public String getExpand() {
        return expand;
    }



}
