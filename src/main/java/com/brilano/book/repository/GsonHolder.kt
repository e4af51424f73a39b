/*
 * Keeps one shared Gson instance, plus TypeToken subclasses that capture the generic ApiResponse
 * and list types.
 */
package com.brilano.book.repository

import com.google.gson.Gson

object GsonHolder {
    private val gson = Gson()

    class ResponseTypeToken : com.google.gson.reflect.TypeToken<ApiResponse<Any?>?>()
    class ListTypeToken : com.google.gson.reflect.TypeToken<MutableList<Any?>>()
}
