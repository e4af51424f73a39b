/*
 * Builds a report request as JSON for four kinds of reported target and passes the serialized
 * string, with the caller's callback, to IMNet.accuse. Every overload builds the same shape. A
 * top-level object holds nChType, szChid and szAppid, plus an aryReport array with exactly one
 * report entry, whose aryAttachMents array carries the evidence. The overloads differ only in
 * their channel values, in which identifying fields they fill, and in how they build attachments.
 * No state is kept between calls, so calls can come in any order.
 */
package com.brilano.book.im.hide.chat

import android.text.TextUtils
import com.brilano.book.env.LaunchRecord
import com.brilano.book.im.api.accuse.IAccusationService
import com.brilano.book.im.api.accuse.dto.AccusationDetail
import com.brilano.book.im.api.accuse.dto.AccusedPublishChat
import com.brilano.book.im.api.accuse.dto.AccusedRoom
import com.brilano.book.im.api.accuse.dto.AccusedUser
import com.brilano.book.im.api.callback.ICallback
import com.brilano.book.im.hide.net.IMNet
import org.json.JSONArray
import org.json.JSONObject

/**
 * 举报功能实现
 */
object ChatAccusationService : IAccusationService {

    /**
     * Room report: sends the accused uid, room id and comment, with one AUDIO attachment that has
     * a type but no URL or text.
     */
    override fun accuse(info: AccusedRoom, callback: ICallback) {
        val jObj = JSONObject()
        jObj.put("nChType", 4)
        jObj.put("szChid", "1000027")
        jObj.put("szAppid", "1000027")

        val aryReport = JSONArray()
        val jsonObject = JSONObject()
        jsonObject.put("nUid", info.accusedUid)
        jsonObject.put("nSid", info.roomId)
        jsonObject.put("szReportComment", info.comment)
        // nPublishTime is filled with the time of this call from
        // LaunchRecord.getCurrentTimeMillis, not with a time carried by info.
        jsonObject.put("nPublishTime", LaunchRecord.getCurrentTimeMillis())

        val aryAttachMents = JSONArray()
        val aryAttachMentsObject = JSONObject()
        aryAttachMentsObject.put("szAttcType", "AUDIO")
        aryAttachMents.put(aryAttachMentsObject)

        jsonObject.put("aryAttachMents", aryAttachMents)
        aryReport.put(jsonObject)
        jObj.put("aryReport", aryReport)

        // Serialization happens only here, after the whole tree is built; the result or failure
        // reaches the caller only through callback.
        IMNet.accuse(jObj.toString(), callback)
    }

    /**
     * User report: same channel values, room id and single AUDIO attachment as the room overload,
     * but it sends no szReportComment.
     */
    override fun accuse(info: AccusedUser, callback: ICallback) {
        val jObj = JSONObject()
        jObj.put("nChType", 4)
        jObj.put("szChid", "1000027")
        jObj.put("szAppid", "1000027")

        val aryReport = JSONArray()
        val jsonObject = JSONObject()
        jsonObject.put("nUid", info.accusedUid)
        jsonObject.put("nSid", info.roomId)
        jsonObject.put("nPublishTime", LaunchRecord.getCurrentTimeMillis())

        val aryAttachMents = JSONArray()
        val aryAttachMentsObject = JSONObject()
        aryAttachMentsObject.put("szAttcType", "AUDIO")
        aryAttachMents.put(aryAttachMentsObject)

        jsonObject.put("aryAttachMents", aryAttachMents)
        aryReport.put(jsonObject)
        jObj.put("aryReport", aryReport)

        IMNet.accuse(jObj.toString(), callback)
    }

    /**
     * Detail report: the comment field carries info.link rather than a comment, and it uses
     * different channel values from the room and user reports.
     */
    override fun accuse(info: AccusationDetail, callback: ICallback) {
        val jObj = JSONObject()
        jObj.put("nChType", 2)
        jObj.put("szChid", "301240")
        jObj.put("szAppid", "301240")

        val aryReport = JSONArray()
        val jsonObject = JSONObject()
        jsonObject.put("nUid", info.accusedUid)
        jsonObject.put("szReportComment", info.link)
        jsonObject.put("nPublishTime", LaunchRecord.getCurrentTimeMillis())

        val aryAttachMents = JSONArray()
        // Each of iconUrl, name, content and picUrl becomes one attachment only when it is not
        // empty (TextUtils.isEmpty treats null and "" alike). The order is icon, name, content,
        // pic, so with only name and picUrl set the array is [TEXT name, IMG picUrl]. With none
        // set, an empty array is still sent.
        if (!TextUtils.isEmpty(info.iconUrl)) {
            val jsonObjectIcon = JSONObject()
            jsonObjectIcon.put("szAttcType", "IMG")
            jsonObjectIcon.put("szAttcURL", info.iconUrl)
            aryAttachMents.put(jsonObjectIcon)
        }
        if (!TextUtils.isEmpty(info.name)) {
            val jsonObjectName = JSONObject()
            jsonObjectName.put("szAttcType", "TEXT")
            jsonObjectName.put("szAttcText", info.name)
            aryAttachMents.put(jsonObjectName)
        }
        if (!TextUtils.isEmpty(info.content)) {
            val jsonObjectContent = JSONObject()
            jsonObjectContent.put("szAttcType", "TEXT")
            jsonObjectContent.put("szAttcText", info.content)
            aryAttachMents.put(jsonObjectContent)
        }
        if (!TextUtils.isEmpty(info.picUrl)) {
            val jsonObjectPic = JSONObject()
            jsonObjectPic.put("szAttcType", "IMG")
            jsonObjectPic.put("szAttcURL", info.picUrl)
            aryAttachMents.put(jsonObjectPic)
        }
        jsonObject.put("aryAttachMents", aryAttachMents)
        aryReport.put(jsonObject)
        jObj.put("aryReport", aryReport)

        IMNet.accuse(jObj.toString(), callback)
    }

    /**
     * Chat report: unlike the other overloads, this one puts the nickname in szNick and takes the
     * time from LaunchRecord.getServerTimeMillis.
     */
    override fun accuse(info: AccusedPublishChat, callback: ICallback) {
        val jObj = JSONObject()
        jObj.put("nChType", 1)
        jObj.put("szChid", "999980139")
        jObj.put("szAppid", "999980139")

        val aryReport = JSONArray()
        val jsonObject = JSONObject()
        jsonObject.put("nUid", info.accusedUid)
        jsonObject.put("szNick", info.name)
        jsonObject.put("nPublishTime", LaunchRecord.getServerTimeMillis())

        val aryAttachMents = JSONArray()
        // Adds one TEXT attachment per entry of messageInfoList, in list order; an empty list
        // gives an empty aryAttachMents.
        for (json in info.messageInfoList) {
            val aryAttachMentsObject = JSONObject()
            aryAttachMentsObject.put("szAttcType", "TEXT")
            aryAttachMentsObject.put("szAttcText", json)
            aryAttachMents.put(aryAttachMentsObject)
        }

        jsonObject.put("aryAttachMents", aryAttachMents)
        aryReport.put(jsonObject)
        jObj.put("aryReport", aryReport)

        IMNet.accuse(jObj.toString(), callback)
    }
}
