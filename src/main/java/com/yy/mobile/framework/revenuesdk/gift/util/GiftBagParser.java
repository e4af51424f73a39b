/*
 * Turns JSON objects into gift-bag and package-wallet models using org.json's opt getters, so
 * missing or mistyped keys fall back to defaults instead of throwing. The three static methods are
 * independent and keep no state. One reads a gift-bag addition, one reads a gift bag with its list
 * of acquired props, and one reads a wallet's account and prop lists.
 */
package com.yy.mobile.framework.revenuesdk.gift.util;

import com.yy.mobile.framework.revenuesdk.gift.model2.GiftBagAcquireMessage;
import com.yy.mobile.framework.revenuesdk.gift.model2.GiftBagAddMessage;
import com.yy.mobile.framework.revenuesdk.gift.model2.PackageWalletUpdateInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GiftBagParser {

    /**
     *  解析礼包新增信息
     * @param giftBagData
     * @return
     */
    public static GiftBagAddMessage parseGiftBagRecord(JSONObject giftBagData) {
        // giftBagData must be non-null, because it is read without a check, unlike in
        // parseAccountList. Absent keys give 0 or "", so an empty object yields an all-default
        // message.
        GiftBagAddMessage giftBagMessage = new GiftBagAddMessage();
        giftBagMessage.uid = giftBagData.optLong("uid", 0L);
        giftBagMessage.giftBagId = giftBagData.optLong("giftBagId", 0L);
        giftBagMessage.giftBagName = giftBagData.optString("giftBagName", "");
        giftBagMessage.addCount = giftBagData.optLong("addCount", 0L);
        giftBagMessage.expand = giftBagData.optString("expand", "");
        return giftBagMessage;
    }

    /**
     * Reads the bag id and name, then the "acquires" array, then the count and expand. acquires is
     * always set to a list, which is empty when the array is missing or empty; elements that are
     * not JSON objects are skipped. giftBagData must be non-null.
     */
    public static GiftBagAcquireMessage parseGiftBagList(JSONObject giftBagData) {
        GiftBagAcquireMessage giftBagMessage = new GiftBagAcquireMessage();
        giftBagMessage.giftBagId = giftBagData.optLong("giftBagId", 0L);
        giftBagMessage.giftBagName = giftBagData.optString("giftBagName", "");
        JSONArray acquiresData = giftBagData.optJSONArray("acquires");
        List<GiftBagAcquireMessage.GiftBagAcquire> acquireList = new ArrayList<>();
        if (acquiresData != null && acquiresData.length() > 0) {
            for (int i = 0; i < acquiresData.length(); ++i) {
                JSONObject acquireData = acquiresData.optJSONObject(i);
                if (acquireData == null) {
                    continue;
                }
                GiftBagAcquireMessage.GiftBagAcquire acquire = new GiftBagAcquireMessage.GiftBagAcquire();
                // The JSON keys are "propId" and "propName", while the model fields are propsId
                // and propsName.
                acquire.propsId = acquireData.optInt("propId", 0);
                acquire.propsName = acquireData.optString("propName", "");
                acquire.count = acquireData.optInt("count", 0);
                acquireList.add(acquire);
            }
        }
        giftBagMessage.acquires = acquireList;
        giftBagMessage.acquireCount = giftBagData.optLong("acquireCount", 0L);
        giftBagMessage.expand = giftBagData.optString("expand", "");
        return giftBagMessage;
    }

    /**
     *  背包查询礼物钱包信息
     * @param walletData
     * @return
     */
    public static PackageWalletUpdateInfo parseAccountList(JSONObject walletData) {
        PackageWalletUpdateInfo pInfo = new PackageWalletUpdateInfo();
        // A null walletData returns a freshly constructed, unfilled PackageWalletUpdateInfo
        // instead of failing.
        if (null != walletData) {
            //账户列表
            JSONArray accountList = walletData.optJSONArray("accountList");
            // When accountList is missing or empty, setAccountList is never called, so the result
            // keeps the model's own value for that list.
            if (null != accountList && accountList.length() > 0) {
                // The array length is only an upper bound, because non-object entries are skipped;
                // for example, three entries with one null give two items.
                List<PackageWalletUpdateInfo.AccountItem> lAccData = new ArrayList<>(accountList.length());
                for (int i = 0, sz = accountList.length(); i < sz; ++i) {
                    JSONObject jObj = accountList.optJSONObject(i);
                    if (null != jObj) {
                        PackageWalletUpdateInfo.AccountItem accData = new PackageWalletUpdateInfo.AccountItem();
                        // Each opt getter called without a fallback gives 0 or "" when its key is
                        // missing.
                        accData.setCurrencyType(jObj.optInt("currencyType"));
                        accData.setAmount(jObj.optLong("amount"));
                        accData.setFreezed(jObj.optInt("freezed"));
                        accData.setAccountFrozen((long) jObj.optInt("accountFrozen"));
                        accData.setExpireAmount(jObj.optInt("expireAmount"));
                        accData.setExpireDate(jObj.optString("expireDate"));
                        lAccData.add(accData);
                    }
                }//of for
                pInfo.setAccountList(lAccData);
            }//of if

            //道具列表
            JSONArray propList = walletData.optJSONArray("propList");
            // As with the accounts, setPropList is called only for a non-empty propList.
            if (null != propList && propList.length() > 0) {
                int sz = propList.length();
                List<PackageWalletUpdateInfo.PropItem> pItemList = new ArrayList<>();
                for (int i = 0; i < sz; ++i) {
                    JSONObject jObj = propList.optJSONObject(i);
                    if (null != jObj) {
                        PackageWalletUpdateInfo.PropItem propItem = new PackageWalletUpdateInfo.PropItem();
                        propItem.setPropId(jObj.optInt("propId"));
                        propItem.setPricingId(jObj.optInt("pricingId"));
                        pItemList.add(propItem);
                    }
                }
                pInfo.setPropList(pItemList);
            }//of if

            //扩展字段
            String expend = walletData.optString("expand");
            pInfo.setExpand(expend);
        }


        return pInfo;
    }
}
