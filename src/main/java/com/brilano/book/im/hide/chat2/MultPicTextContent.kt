/*
 * Wraps the JSON string of a multi-picture text message and exposes its fields as read-only
 * properties. The JSON is parsed lazily: each getter checks the parsed flag, calls parseContent
 * when needed, and then returns the cached backing value. The original string stays available
 * through content and toString. The companion holds the concrete codec for this class and passes a
 * fresh instance of it to registerCodec.
 */
package com.brilano.book.im.hide.chat2

import com.syroren.im.model.chat.Content
import org.json.JSONObject
import tv.athena.klog.api.KLog

/**
 * 多图文聊天消息，JSON 内容在首次读取字段时解析
 */
class MultPicTextContent(val content: String = "") : Content() {
    /**
     * Set only after a parse that does not throw; while it is false, every property read tries
     * parseContent again and returns the default values meanwhile.
     */
    private var parsed = false
    private var textValue = ""
    private var imageUrlValue = ""
    private var jumpLinkValue = ""
    /**
     * Stays 0 when nJumpType is absent, because optInt falls back to zero.
     */
    private var jumpTypeValue = 0
    private var iconValue = ""
    private var nickNameValue = ""
    private var titleValue = ""
    val text: String
        get() {
            if (!parsed) {
                parseContent()
            }
            return textValue
        }

    val imageUrl: String
        get() {
            if (!parsed) {
                parseContent()
            }
            return imageUrlValue
        }

    val jumpLink: String
        get() {
            if (!parsed) {
                parseContent()
            }
            return jumpLinkValue
        }

    val jumpType: Int
        get() {
            if (!parsed) {
                parseContent()
            }
            return jumpTypeValue
        }

    val icon: String
        get() {
            if (!parsed) {
                parseContent()
            }
            return iconValue
        }

    val nickName: String
        get() {
            if (!parsed) {
                parseContent()
            }
            return nickNameValue
        }

    val title: String
        get() {
            if (!parsed) {
                parseContent()
            }
            return titleValue
        }

    override fun toString(): String = content

    private fun parseContent() {
        KLog.debug(LOG_TAG, "handleContent  content = $content")
        try {
            // The JSONObject constructor throws JSONException on malformed content; the catch
            // below then logs the message, and since no assignment has run, every value keeps its
            // default.
            val jsonObj = JSONObject(content)
            // szText and szImg are read from the nested anyData object, and the rest from the top
            // level. For example, {"anyData":{"szText":"hi"},"nJumpType":2} gives text "hi",
            // jumpType 2, and empty strings for everything else. A missing anyData yields an empty
            // text and image URL.
            val anyDataJson = jsonObj.optJSONObject("anyData")
            jumpLinkValue = jsonObj.optString("szJumpLink", "")
            jumpTypeValue = jsonObj.optInt("nJumpType")
            textValue = anyDataJson?.optString("szText", "") ?: ""
            imageUrlValue = anyDataJson?.optString("szImg", "") ?: ""
            iconValue = jsonObj.optString("icon", "")
            nickNameValue = jsonObj.optString("official_nick_name", "")
            titleValue = jsonObj.optString("szTitle", "")
            parsed = true
        } catch (e: Exception) {
            KLog.info(LOG_TAG, "handleContent e=${e.message}")
        }
    }

    companion object {
        private const val LOG_TAG = "MultPicTextChatContent"

        /**
         * Concrete codec that binds MultPicTextCodec to this content class through contentClass.
         */
        class MultPicTextCodecImpl : MultPicTextCodec() {
            override fun contentClass(): Class<out Content> = MultPicTextContent::class.java
        }

        /**
         * Hands a new MultPicTextCodecImpl instance to registerCodec on each call.
         */
        fun register() {
            registerCodec(MultPicTextCodecImpl())
        }
    }
}
