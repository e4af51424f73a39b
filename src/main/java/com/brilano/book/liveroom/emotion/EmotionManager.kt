package com.brilano.book.liveroom.emotion

import base.union.yy.com.liveroom.R
import com.brilano.book.config.BasicConfig
import com.brilano.book.liveroom.emotion.entity.EmotionItem
import com.brilano.book.liveroom.emotion.entity.EmotionRes
import com.google.gson.Gson
import android.content.Context
import java.io.File
import tv.athena.klog.api.KLog
import java.util.concurrent.ConcurrentHashMap

/**
 * The room's big emotions by id, read from the emotion list the app ships (res/raw/live_emotions);
 * their frames (raw resources) are copied to the cache once.
 */
object EmotionManager {
    private const val TAG = "EmotionManager"
    private val items = ConcurrentHashMap<String, EmotionItem>()

    /** Loads the emotions once per process. */
    @JvmStatic
    fun init() {
        if (items.isEmpty()) {
            prepare()
        }
    }

    /** (Re)reads the emotion list. */
    @JvmStatic
    fun prepare() {
        try {
            val context = BasicConfig.getInstance().context
            val text = context.resources.openRawResource(R.raw.live_emotions)
                .bufferedReader().use { it.readText() }
            Gson().fromJson(text, EmotionRes::class.java).emotions?.forEach { item ->
                item.emotionPaths = item.emotionPaths?.map { cacheFrame(context, it) }
                items[item.emotionId] = item
            }
        } catch (e: Exception) {
            KLog.error(TAG, "prepare emotions failed", e)
        }
    }

    /** A frame the app ships (a raw resource) as a file in the cache, where the players read frames from. */
    private fun cacheFrame(context: Context, name: String): String {
        val file = File(context.cacheDir, "$name.png")
        if (!file.exists()) {
            val id = context.resources.getIdentifier(name, "raw", context.packageName)
            context.resources.openRawResource(id).use { input -> file.outputStream().use { input.copyTo(it) } }
        }
        return file.absolutePath
    }

    /** The emotions in their panel order. */
    @JvmStatic
    fun getEmotionItems(): List<EmotionItem> = items.values.sortedBy { it.showIndex }

    @JvmStatic
    fun getEmotionItem(id: String?): EmotionItem? = if (id == null) null else items[id]
}
