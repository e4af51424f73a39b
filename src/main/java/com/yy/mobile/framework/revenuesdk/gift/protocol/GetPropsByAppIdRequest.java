/*
 * Builds the gift-list request. The caller fills the public fields, then
 * constructPSCIMessageRequest turns them and a few fixed flags into a JSON body and wraps it in a
 * PSCIMessageRequest stored in the inherited psciMessageRequest field. Fields must be set before
 * that call, because the body is serialized once and later field changes are not reflected.
 * Command 1010 is written both into the body and into the wrapper.
 */
package com.yy.mobile.framework.revenuesdk.gift.protocol;

import com.yy.mobile.framework.revenuesdk.baseapi.log.RevenueLog;
import com.yy.mobile.framework.revenuesdk.baseapi.protocolbase.BaseJsonRequest;
import com.yy.mobile.framework.revenuesdk.baseapi.protocolbase.PSCIMessageRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class GetPropsByAppIdRequest extends BaseJsonRequest {

    /** 必须要传入业务id */
    public int appId;

    /** 用户的id，必填， */
    public long uid;

    /** 渠道 */
    public int usedChannel;

    /** 请求唯一id */
    public String seq;

    /** 用户的验证id，非必填 */
    public long sid;

    /** 用户的session，非必填 */
    public long ssid;

    /** 哪个接收用户，是0表示全部 */
    public long recvUid;

    /** 过滤不想要的二类礼物，如"3,4,7" */
    public String filterPropsTypes;

    /** 区域如CN */
    public String countryCode;

    /** 频道 */
    public int liveCategoryId;

    /** 客户端上一次的版本号(可以为空字符串) */
    public String lastMd5Hash;

    /** 客户端的版本信息(区分客户端机型) */
    public String clientVersion;

    @Override
    public void constructPSCIMessageRequest() {
        String requsetJson = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("cmd", 1010);
            // A null String field such as seq is left out of the body, because org.json removes a
            // key when put is given a null value.
            jsonObject.put("seq", seq);
            jsonObject.put("uid", uid);
            jsonObject.put("appId", appId);
            jsonObject.put("usedChannel", usedChannel);
            jsonObject.put("sid", sid);
            jsonObject.put("ssid", ssid);
            //具体哪个用户送的,为默认主播
            jsonObject.put("recvUid", recvUid);

            //0表示md5相等也下载礼物资源，1表示md5相等就不会下载
            jsonObject.put("md5VersionOnly", 0);

            //过滤不想要的二类礼物，如"3,4,7"
            jsonObject.put("filterPropsTypes", filterPropsTypes);

            //0表示返回没压缩的明文，1表示返回压缩过的文本
            jsonObject.put("compress", 1);

            //区域如CN
            jsonObject.put("countryCode", countryCode);
            //频道
            jsonObject.put("liveCategoryId", liveCategoryId);
            //客户端上一次的版本号(可以为空字符串)
            jsonObject.put("lastMd5Hash", lastMd5Hash);
            //客户端的版本信息(区分客户端机型)
            jsonObject.put("clientVersion", clientVersion);
            // md5VersionOnly and compress are fixed at 0 and 1 above and do not come from fields.
            requsetJson = jsonObject.toString();

        } catch (JSONException e) {
            // After a JSONException the error is only logged, and the wrapper below is still built
            // with requsetJson at its initial value.
            RevenueLog.error("GetPropsByAppIdRequest", "constructPSCIMessageRequest", e);
        }
        // Runs after the try block, including after a caught JSONException, so psciMessageRequest
        // is replaced on each call; appId goes into both the body and the wrapper.
        psciMessageRequest = new PSCIMessageRequest(1010, appId, 0, requsetJson);
    }
}
