package tv.athena.thirdparty.impl.ctcc

/**
 * 不支持的异常实现
 */
class CtccNotSupportEXCEPTION(val code: Int = CTCCLogin.CODE.NOT_SUPPORT.key, val msg: String? = "不支持") : Exception(msg)
