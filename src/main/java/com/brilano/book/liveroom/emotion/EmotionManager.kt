package com.brilano.book.liveroom.emotion

import base.union.yy.com.liveroom.R
import com.brilano.book.config.BasicConfig
import com.brilano.book.liveroom.emotion.entity.EmotionItem
import com.brilano.book.liveroom.emotion.entity.EmotionRes
import com.google.gson.Gson
import tv.athena.klog.api.KLog
import java.util.concurrent.ConcurrentHashMap

/**
 * The room's big emotions by id, read from the emotion list the app ships (res/raw/live_emotions).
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
            val text = BasicConfig.getInstance().context.resources.openRawResource(R.raw.live_emotions)
                .bufferedReader().use { it.readText() }
            Gson().fromJson(text, EmotionRes::class.java).emotions?.forEach { items[it.emotionId] = it }
        } catch (e: Exception) {
            KLog.error(TAG, "prepare emotions failed", e)
        }
    }

    @JvmStatic
    fun getEmotionItem(id: String?): EmotionItem? = if (id == null) null else items[id]
}
