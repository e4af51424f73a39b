package com.brilano.book.liveroom.ui.liveroom.presenter

import android.content.Context
import com.brilano.book.liveroom.core.sdk.forbiz.publicchat.PublicChatSender
import com.brilano.book.liveroom.core.sdk.forbiz.repo.PublicChatApi
import com.brilano.book.liveroom.ui.liveroom.component.LiveRoomChatInputComponent
import com.brilano.book.mvp.presenter.BasePresenter
import com.brilano.book.mvp.view.MvpView
import com.brilano.book.ui.photo.Folder
import com.brilano.book.ui.photo.ImageModel
import com.syroren.im.model.id.ChatRoom
import tv.athena.klog.api.KLog
import tv.belreria.auth.service.AuthService

/**
 * The public chat input: sends what is typed, or a picture, to the room's chat, and lists the
 * phone's pictures for the picker strip.
 */
class ChatInputPresenter : BasePresenter<MvpView>() {

    private val input: LiveRoomChatInputComponent?
        get() = view as? LiveRoomChatInputComponent

    fun initialize() {
        input?.setPickButtonsVisible(true)
    }

    /** Sent to the room; one's own line is added to the chat once the room took it. */
    fun sendPublicMessage(room: ChatRoom, text: String) {
        val nick = AuthService.userName ?: ""
        val avatar = AuthService.headUri.toString()
        val gender = AuthService.audioUserInfo?.nGender ?: 0
        val api = PublicChatApi.PublicChatApiProvider.getInstance()
        PublicChatSender.sendText(room.id, nick, avatar, gender, text).subscribe({ result ->
            KLog.info(TAG, "sendPublicMessage: $result")
            if (result.success) {
                api.appendMessage(api.buildSpeakMessageWithPortrait(AuthService.loginUid, avatar, gender, nick, text))
            }
        }, { KLog.error(TAG, "sendPublicMessage failed", it) })
    }

    fun sendImageMessage(room: ChatRoom, path: String) {
        PublicChatApi.PublicChatApiProvider.getInstance().sendImageMessage(path, room.id)
    }

    fun loadLocalImages(context: Context?) {
        context ?: return
        ImageModel.loadImages(context, object : ImageModel.DataCallback {
            override fun onSuccess(folders: ArrayList<Folder>) {
                // The first folder holds all pictures.
                input?.setGalleryImages(folders.firstOrNull()?.images ?: emptyList())
            }

            override fun onFailed(throwable: Throwable) {
                KLog.error(TAG, "loadLocalImages failed", throwable)
            }
        })
    }

    companion object {
        private const val TAG = "ChatInputPresenter"
    }
}
