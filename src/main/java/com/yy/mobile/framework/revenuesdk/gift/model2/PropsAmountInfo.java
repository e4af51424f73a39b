/*
 * Holds a user's prop inventory for one appId as a list of PropsAmount entries;
 * GetUserPropsResponse fills it from the propsList array of a response.
 */
package com.yy.mobile.framework.revenuesdk.gift.model2;

import java.util.List;

public class PropsAmountInfo {

    /** 业务id */
    public int appId;

    /** 礼物信息 */
    public List<PropsAmount> propsAmounts;

    public static class PropsAmount {
        /** 礼物id */
        public int propsId;

        /** 礼物名称 */
        public String propsName;

        /** 礼物数量 */
        public int count;
        /** 过期礼物数量 */
        public int expireCount;
        public int amount;
        /** 过期时间 */
        public String expireDate;
    }
}
