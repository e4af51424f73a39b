package tv.belreria.auth

/**
 *授权SDK管理类
 */
object AuthHolder
