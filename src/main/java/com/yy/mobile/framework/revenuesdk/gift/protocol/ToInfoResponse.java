/*
 * Parses the balance reply for command 1001 into three lists: currency accounts, props held per
 * app, and period-limited currency amounts. The constructor runs parserResponse at once, and each
 * list is recreated on every parse, so a second call replaces the lists rather than appending to
 * them. The lists are built in that order, and any exception is logged and swallowed. A failure
 * part-way therefore leaves the earlier lists filled and the later ones null. The getters return
 * the stored lists themselves, not copies.
 */
package com.yy.mobile.framework.revenuesdk.gift.protocol;

import com.yy.mobile.framework.revenuesdk.baseapi.log.RevenueLog;
import com.yy.mobile.framework.revenuesdk.baseapi.protocolbase.IBaseJsonResponse;
import com.yy.mobile.framework.revenuesdk.gift.model2.AccountCurrencyInfo;
import com.yy.mobile.framework.revenuesdk.gift.bean.AccountPeriod;
import com.yy.mobile.framework.revenuesdk.gift.model2.PropsAmountInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 平台币余额响应
 *
 */
public class ToInfoResponse implements IBaseJsonResponse {
    private String seq;   //序列号，与请求中序列号一致
    private long uid;     //发送这用户id
    private int result;     //返回结果 参见错误码
    private String message;   //结果消息
    private List<AccountCurrencyInfo> accountList; //货币类型信息
    private List<PropsAmountInfo> propsAmountList; //用户道具信息
    private List<AccountPeriod> accountPeriodList; //延期币余额

    public ToInfoResponse(String str) {
        parserResponse(str);
    }

    @Override
    public void parserResponse(String str) {
        try {
            JSONObject obj = new JSONObject(str);
            this.seq = obj.optString("seq", "");
            this.uid = obj.optLong("uid", 0);
            // Unlike the gift responses, a missing result reads as 0 here.
            this.result = obj.optInt("result", 0);
            this.message = obj.optString("message", "");
            this.accountList = new ArrayList();
            JSONArray accountArray = obj.optJSONArray("accountList");
            // The length check only skips the loop. accountList already exists at this point, so
            // an absent or empty accountList key gives an empty list, not null.
            if (accountArray != null && accountArray.length() > 0) {
                for (int i = 0; i < accountArray.length(); i++) {
                    JSONObject accountObj = accountArray.optJSONObject(i);
                    // Array entries that are not objects are skipped, so the resulting list can be
                    // shorter than the JSON array.
                    if (accountObj != null) {
                        AccountCurrencyInfo mAccountCurrencyInfo = new AccountCurrencyInfo();
                        mAccountCurrencyInfo.currencyType = accountObj.optInt("currencyType", 0);
                        mAccountCurrencyInfo.amount = accountObj.optLong("amount", 0);
                        mAccountCurrencyInfo.freezed = accountObj.optLong("freezed", 0);
                        mAccountCurrencyInfo.accountFrozen = accountObj.optInt("accountFrozen", 0);
                        mAccountCurrencyInfo.expireAmount = accountObj.optInt("expireAmount", 0);
                        mAccountCurrencyInfo.expireDate = accountObj.optString("expireDate", "");
                        this.accountList.add(mAccountCurrencyInfo);
                    }
                }
            }
            this.propsAmountList = new ArrayList();
            // The outer list and each item's inner list both use the key userPropsList, and only
            // the outer entries carry appId. For example,
            // {"userPropsList":[{"appId":7,"userPropsList":[{"propsId":3,"count":2}]}]} yields one
            // PropsAmountInfo with appId 7. It holds one PropsAmount with propsId 3, count 2,
            // expireCount 0 and expireDate "".
            JSONArray propsAmountArray = obj.optJSONArray("userPropsList");
            if (propsAmountArray != null && propsAmountArray.length() > 0) {
                for (int i = 0; i < propsAmountArray.length(); i++) {
                    JSONObject propsObj = propsAmountArray.optJSONObject(i);
                    if (propsObj != null) {
                        PropsAmountInfo mPropsAmountInfo = new PropsAmountInfo();
                        mPropsAmountInfo.appId = propsObj.optInt("appId", 0);
                        List<PropsAmountInfo.PropsAmount> mPropsAmountList = new ArrayList();
                        JSONArray tmpArray = propsObj.optJSONArray("userPropsList");
                        if (tmpArray != null && tmpArray.length() > 0) {
                            for (int j = 0; j < tmpArray.length(); j++) {
                                JSONObject tmpObj = tmpArray.optJSONObject(j);
                                if (tmpObj != null) {
                                    PropsAmountInfo.PropsAmount mPropsAmount = new PropsAmountInfo.PropsAmount();
                                    mPropsAmount.propsId = tmpObj.optInt("propsId", 0);
                                    mPropsAmount.count = tmpObj.optInt("count", 0);
                                    mPropsAmount.expireCount = tmpObj.optInt("expireCount", 0);
                                    // With no default given, optString returns the empty string
                                    // for a missing key, the same result as the explicit defaults
                                    // used elsewhere.
                                    mPropsAmount.expireDate = tmpObj.optString("expireDate");
                                    mPropsAmountList.add(mPropsAmount);
                                }
                            }
                        }
                        // An item with no inner userPropsList still gets an empty propsAmounts
                        // list and is still added.
                        mPropsAmountInfo.propsAmounts = mPropsAmountList;
                        this.propsAmountList.add(mPropsAmountInfo);
                    }
                }
            }

            this.accountPeriodList = new ArrayList();
            JSONArray periodArray = obj.optJSONArray("accountPeriodList");
            if(periodArray != null && periodArray.length()>0) {
                for(int i=0; i<periodArray.length(); i++) {
                    JSONObject periodObj = periodArray.optJSONObject(i);
                    if(periodObj != null) {
                        int currencyType=periodObj.optInt("currencyType", 0);
                        int amount=periodObj.optInt("amount", 0);
                        // startTime and endTime default to 0 when missing. They are passed
                        // unchanged to AccountPeriod in the order currencyType, amount, startTime,
                        // endTime.
                        long startTime=periodObj.optLong("startTime", 0L);
                        long endTime=periodObj.optLong("endTime", 0L);
                        AccountPeriod tpAccountPeriod=new AccountPeriod(currencyType, amount, startTime, endTime);
                        this.accountPeriodList.add(tpAccountPeriod);
                    }
                }
            }
        } catch (Exception e) {
            // A malformed str fails before any list is created, so all three list getters return
            // null, and seq and message are null.
            RevenueLog.error("ToInfoResponse", "parserResponse error.", e);
        }

    }

    /**
     * 序列号，与请求中序列号一致
     *
     * @return
     */
    public String getSeq() {
        return seq;
    }

    /**
     * 返回结果 参见错误码
     *
     * @return
     */
    public int getResult() {
        return result;
    }

    /**
     * 结果消息
     *
     * @return
     */
    public String getMessage() {
        return message;
    }

    /**
     * 货币类型信息
     * @return
     */
    public List<AccountCurrencyInfo> getAccountList() {
        return accountList;
    }

    /**
     * 用户道具信息
     * @return
     */
    public List<PropsAmountInfo> getPropsAmountList() {
        return propsAmountList;
    }

    /**
     * 延期币余额
     * @return
     */
    public List<AccountPeriod> getAccountPeriodList() {
        return accountPeriodList;
    }
}
