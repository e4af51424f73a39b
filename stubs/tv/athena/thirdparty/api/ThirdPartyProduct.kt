package tv.athena.thirdparty.api

/** Stand-in for the maker's third-party sign-in API (tv.athena.thirdparty.api): the sign-in products. */
enum class ThirdPartyProduct {
    NONE, QQ, WECHAT, MOBILE_CMCC, MOBILE_CTCC
}
