/*
 * Lists where a reward video was triggered, each with a numeric id, a description and a key
 * string.
 */
package com.brilano.book.ui.adunion

/**
 * 描述: 视频广告触发点 from
 */
enum class TriggerFrom(val fromId: Int, val desc: String, val key: String) {
    ChapterEnd(1, "章尾激励视频按钮", "video_trigger_chapter_end"),
    ChapterInClose(2, "翻页广告关闭按钮", "video_trigger_chapter_page_close"),
    ChapterLocked(3, "章节锁定", "video_trigger_chapter_locked") // 章节锁定时进行上报广告事件
}
