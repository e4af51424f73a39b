/*
 * Opens a named asset as a UTF-8 Gson JsonReader, returning null when opening fails.
 */
package com.brilano.book.utils

import android.content.Context
import com.google.gson.stream.JsonReader
import java.io.IOException
import java.io.InputStreamReader

object AssetJsonUtil {

    @JvmStatic
    fun openJsonReader(context: Context, name: String): JsonReader? {
        // Stays null on IOException; otherwise the caller must close the reader, which also closes
        // the asset stream.
        var jsonReader: JsonReader? = null
        try {
            val r = context.resources
            val `is` = r.assets
                .open(name)
            val reader = InputStreamReader(`is`, "UTF-8")
            jsonReader = JsonReader(reader)
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return jsonReader
    }
}
