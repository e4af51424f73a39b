package tv.athena.thirdparty.impl.ctcc

/**
 * 预取号输出参数 data
 */
data class CtccPreLoginData(
    //    取号标识
    var accessCode: String? = "",
    //    accessCode过期时间
    var expiredTime: Long = 0,
    //    运营商标识
    var operatorType: String? = ""
)
