package com.yy.mobile.framework.revenuesdk.gift.model;

/**
 * A gift sent to several receivers at once.
 */
public class SendMultiGiftParam {

    /** One receiver of the gift. */
    public static class RecverUserInfo {
        public long uid;
        public String yyno;
        public String nickName;
        public String expand;

        public RecverUserInfo(long uid) {
            this.uid = uid;
        }
    }
}
