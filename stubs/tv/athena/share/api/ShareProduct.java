/* Part of the stand-in for the maker's share service (tv.athena.share.api): no share SDK can be had here; see ShareApi. */
package tv.athena.share.api;

public enum ShareProduct {
    WECHAT_FRIENDS, WECHAT_MOMENTS, QQ, QZONE, COPY, FACEBOOK, TWITTER, VK, WHATSAPP
}
