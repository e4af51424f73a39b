/*
 * Holds two mutable string maps, default headers and default route arguments, each empty unless
 * supplied.
 */
package com.brilano.book.liveroom.service

data class SvcConfig(
        val defaultHeaders: MutableMap<String, String> = mutableMapOf(),
        val defaultRouteArgs: MutableMap<String, String> = mutableMapOf()
)
