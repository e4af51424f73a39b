/*
 * Gson-mapped room extras; set copies all three fields from another instance, and toString leaves
 * out roomPwd.
 */
package com.brilano.book.liveroom.core.sdk.forbiz.entity

import com.google.gson.annotations.SerializedName

import tv.athena.annotation.ProguardKeepClass

/**
 * 房间扩展字段
 */
@ProguardKeepClass
class RoomAppExtra {
    /**
     * Volatile, so a write made on one thread is visible to readers on other threads.
     */
    @SerializedName("roomPwd")
    @Volatile
    var roomPwd: String = ""
    @SerializedName("hasPwd")
    @Volatile
    var hasPwd: Boolean = false
    @SerializedName("ownerUid")
    var ownerUid: Long = 0

    companion object {
        private var TAG = "RoomAppExtra"
    }

    fun set(extra: RoomAppExtra?) {
        // A null source leaves every field unchanged.
        if (null == extra) return
        this.roomPwd = extra.roomPwd
        this.hasPwd = extra.hasPwd
        this.ownerUid = extra.ownerUid
    }
    override fun toString() = "RoomAppExtra(hasPwd=$hasPwd, ownerUid:$ownerUid)"

}
