/*
 * Decodes a Base64 string, inflates it with ZlibDecompressor and reads the resulting JSON array
 * into a list of GiftInfo beans. Each entry supplies basic fields, a "desc" object and a pricing
 * list. It also supplies two more lists stored as JSON strings inside desc: gift number tags,
 * sorted by number, and effect entries, sorted by level. Any exception outside the inner try
 * blocks ends the whole parse, which then returns the gifts collected so far.
 */
package com.yy.mobile.framework.revenuesdk.gift.util;

import android.util.Base64;

import com.yy.mobile.framework.revenuesdk.baseapi.log.LogUtil;
import com.yy.mobile.framework.revenuesdk.gift.bean.GiftInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 礼物列表解析工具
 */

public class GiftListParser {
    /**
     * 功能描述：解析压缩格式的字符串获取礼物信息
     *
     * @param base64CodeStrings Base64 编码的 Zlib 压缩礼物列表
     */
    public static List<GiftInfo> parseGiftList(String base64CodeStrings, int type, String source, int order) {
        // Returned on every path, so the result is never null: it is empty when the input yields
        // nothing and partial when a later entry fails.
        List<GiftInfo> mGifts = new ArrayList<>();
        try {
            // Malformed Base64 throws here and is caught by the outer handler, which gives an
            // empty list.
            byte[] compressBuff = Base64.decode(base64CodeStrings, Base64.DEFAULT);

            String propsListStr = ZlibDecompressor.decompress(compressBuff);

            // decompress returns "" for empty or corrupt data, so this is the normal exit for an
            // unusable payload.
            if ("".equals(propsListStr)) {
                LogUtil.info("GiftListUtil", "unCompressToStringZLib : string is empty");
                return mGifts;
            }
            LogUtil.error("GiftListUtil", "propsListStr = %s", propsListStr);
            JSONArray propsArray = new JSONArray(propsListStr);

            if (propsArray.length() > 0) {
                for (int index = 0; index < propsArray.length(); ++index) {
                    GiftInfo gift = new GiftInfo();
                    // category, source and order come from the arguments, so every gift from one
                    // call shares them.
                    gift.category = type;
                    JSONObject object = propsArray.optJSONObject(index);
                    gift.propsId = object.optInt("propsId");
                    gift.name = object.optString("name");
                    gift.type = object.optInt("type");
                    // optString gives "true" for both a JSON true and the string "true"; any other
                    // value, including "True", gives false.
                    gift.visible = object.optString("visible").equals("true");
                    gift.usable = object.optString("usable").equals("true");
                    gift.expand = object.optJSONObject("expand");
                    // getJSONObject throws when "desc" is absent or is not an object, and that
                    // stops all remaining entries, not only this one.
                    JSONObject descObject = object.getJSONObject("desc");
                    gift.desc = descObject;
                    gift.description = descObject.optString("description");
                    gift.staticIcon = descObject.optString("staticIcon");
                    gift.priority = descObject.optString("priority");
                    gift.source = source;
                    // The key is the lowercase "usetype", and a missing key gives "0".
                    gift.useType = descObject.optString("usetype", "0");
                    JSONArray pricingList = object.optJSONArray("pricingList");
                    List<GiftInfo.GiftComboLevel> giftlist = new ArrayList<>();
                    if (null != pricingList && pricingList.length() > 0) {
                        for (int i = 0; i < pricingList.length(); i++) {
                            // getJSONObject throws on a pricing element that is not an object,
                            // which ends the whole parse through the outer catch.
                            JSONObject jObject = pricingList.getJSONObject(i);
                            GiftInfo.GiftComboLevel comboLevel = new GiftInfo.GiftComboLevel();
                            comboLevel.currencyAmount = jObject.optLong("currencyAmount");
                            comboLevel.revenueAmount = jObject.optLong("revenueAmount");
                            comboLevel.currencyType = jObject.optInt("currencyType");
                            comboLevel.userTypeLimit = jObject.optInt("userTypeLimit");
                            giftlist.add(comboLevel);
                        }//of for
                    }//of if
                    gift.pricingList = giftlist;
                    gift.order = order;
                    //解析数字的配置
                    List<GiftInfo.GiftTag> giftNumberList = new ArrayList<>();
                    JSONArray numberArray;
                    try {
                        // numberList is a JSON array stored as a string. A missing key gives "",
                        // which fails to parse and leaves the list empty without stopping this
                        // gift.
                        numberArray = new JSONArray(descObject.optString("numberList", ""));
                    } catch (JSONException e) {
                        LogUtil.error("GiftListUtil", "parse numberList error: propsId = " + gift.propsId);
                        numberArray = null;
                    }
                    if (null != numberArray && numberArray.length() > 0) {
                        for (int i = 0; i < numberArray.length(); ++i) {
                            JSONObject numberObject = numberArray.optJSONObject(i);
                            if (numberObject != null) {
                                GiftInfo.GiftTag giftTag = new GiftInfo.GiftTag();
                                // A non-numeric "number" throws NumberFormatException, which is
                                // not caught here and ends the whole parse.
                                giftTag.number = Integer.valueOf(numberObject.optString("number", "0"));
                                giftTag.priority = numberObject.optString("priority", "");
                                giftTag.desc = numberObject.optString("desc", "");
                                giftNumberList.add(giftTag);
                            }
                        }
                    }
                    //排序
                    Collections.sort(giftNumberList, (GiftInfo.GiftTag lhs, GiftInfo.GiftTag rhs) -> lhs.number - rhs.number);
                    gift.numberList = giftNumberList;
                    //解析特效URL地址
                    List<GiftInfo.GiftTypeInfo> giftAnimList = new ArrayList<>();
                    JSONArray animArray;
                    try {
                        animArray = new JSONArray(descObject.optString("effectList", ""));
                    } catch (JSONException e) {
                        LogUtil.error("GiftListUtil", "parser effectList error: propsId = " + gift.propsId);
                        animArray = null;
                    }
                    if (null != animArray && animArray.length() > 0) {
                        for (int i = 0; i < animArray.length(); ++i) {
                            JSONObject animObject = animArray.optJSONObject(i);
                            if (null != animObject) {
                                GiftInfo.GiftTypeInfo giftTypeInfo = new GiftInfo.GiftTypeInfo();
                                giftTypeInfo.level = Integer.valueOf(animObject.optString("level", "0"));
                                giftTypeInfo.value = Integer.valueOf(animObject.optString("value", "0"));
                                giftTypeInfo.large = animObject.optBoolean("large", false);
                                giftTypeInfo.image = animObject.optString("image", "");
                                giftTypeInfo.effectUrls = animObject.optString("effectUrls", "");
                                // effectUrls is itself JSON text, and only its displayTime is
                                // read. A parse failure leaves displayTime unassigned but keeps
                                // the effect entry.
                                if (!"".equals(giftTypeInfo.effectUrls)) {
                                    try {
                                        JSONObject json = new JSONObject(giftTypeInfo.effectUrls);
                                        giftTypeInfo.displayTime = json.optLong("displayTime", 0L);
                                    } catch (JSONException e) {
                                        LogUtil.error("GiftListUtil", "parser " +
                                                "effectUrls error: propsId = " + gift.propsId);
                                    }//of try-catch
                                }//of if
                                giftAnimList.add(giftTypeInfo);
                            }
                        }
                    }
                    // Sorts ascending by level, so levels 3, 1 and 2 become 1, 2 and 3.
                    Collections.sort(giftAnimList, (GiftInfo.GiftTypeInfo lhs, GiftInfo.GiftTypeInfo rhs) -> lhs.level - rhs.level);
                    gift.effectList = giftAnimList;
                    mGifts.add(gift);
                }
            }
        } catch (Exception e) {
            LogUtil.error("GiftListUtil", "parserGift error.", e);
        }
        return mGifts;
    }

}
