/*
 * Shows a system-notification conversation as a vertical list backed by a
 * SysNotificationPresenter. onCreate builds the adapter first, then wires the back button and item
 * clicks, then reads the chat id and type from the intent and asks the presenter to load. The
 * public methods showMessages, addMessage and stopRefreshing are how results reach the list.
 * Pull-to-refresh asks for more messages anchored at the first shown item's uuid, and showMessages
 * puts each later batch at the top.
 */
package com.brilano.book.liveroom.im.activity

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager

import base.union.yy.com.liveroom.R

import com.alibaba.android.arouter.facade.annotation.Route
import com.brilano.book.component.ComponentManager
import com.brilano.book.im.api.model.IChatMessage
import com.brilano.book.im.hide.chat2.ChatMessageImpl
import com.brilano.book.liveroom.core.base.LiveRoomBaseTask
import com.brilano.book.liveroom.im.adapter.SysNotificationAdapter
import com.brilano.book.liveroom.im.presenter.SysNotificationPresenter
import com.brilano.book.mvp.presenter.MvpPresenter
import com.brilano.book.ui.base.BaseFragmentActivity

import kotlinx.android.synthetic.main.activity_sys_notification.*

import tv.athena.core.axis.Axis
import tv.athena.imageloader.api.IImageloaderService
import tv.athena.klog.api.KLog
import tv.athena.util.toast.ToastUtil

@Route(path = "/Voice/SysNotification")
class SysNotificationActivity : BaseFragmentActivity() {

    companion object {

    }

    lateinit var mAdapter: SysNotificationAdapter

    /**
     * Delegating to newPresenter keeps the presenter a SysNotificationPresenter, which initData
     * and the refresh listener cast it to.
     */
    override fun createPresenter(): MvpPresenter<*> {
        return newPresenter()
    }

    protected fun newPresenter(): SysNotificationPresenter {
        return SysNotificationPresenter()
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_sys_notification
    }

    /**
     * The order matters: mAdapter is lateinit, so it must be built before initListeners uses it
     * and before initData starts a load that can reach showMessages.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initRecyclerView()
        initListeners()
        initData()
    }

    private fun initRecyclerView() {
        mAdapter = SysNotificationAdapter()
        sys_recycle_view?.layoutManager = LinearLayoutManager(this)
        sys_recycle_view?.adapter = mAdapter
    }

    private fun initListeners() {
        iv_back?.setOnClickListener { finish() }
        // Only ChatMessageImpl items with a usable link react to clicks. Their linkType and link
        // are passed, with this activity, to the LiveRoomBaseTask component.
        mAdapter.setOnItemClickListener { adapter, view, i ->
            var item = adapter.getItem(i)
            KLog.debug("SysNotificationActivity", "item = $item item is ${(item is ChatMessageImpl)}")
            if (item is ChatMessageImpl) {
                // the link may arrive as the literal text "null"
                if(!item.link.isNullOrEmpty() && item.link != "null"){
                    ComponentManager.getInstance().get(LiveRoomBaseTask::class.java)
                            .onFailure(this, item.linkType, item.link)
                }

            }
        }
    }

    private fun initData() {
        val uid = intent.getLongExtra("extra_uid", 0)
        val nickName = intent.getStringExtra("extra_nick_name")
        val icon = intent.getStringExtra("extra_icon")
        val toType = intent.getStringExtra("extra_to_type")
        KLog.info("SysNotificationActivity", "initData uid= $uid name=$nickName icon=$icon toType=$toType")
        // A missing extra_uid reads as 0, and a missing extra_to_type reads as null. Either case
        // shows the toast and closes the screen without loading anything.
        if (uid <= 0 || toType.isNullOrEmpty()) {
            ToastUtil.show("数据异常")
            finish()
        } else {
            (presenter as SysNotificationPresenter?)?.apply {
                // The chat id and the start uuid are set before loadMessages, so the first load
                // has both.
                setChatId(uid)
                setStartUuid(toType)
                loadMessages()
            }
            tv_name?.text = nickName
            Axis.getService(IImageloaderService::class.java)!!.with(this).asDrawable().load(icon).into(iv_head)
            swipe_refresh_layout?.setOnRefreshListener {
                    (presenter as SysNotificationPresenter).loadMoreMessages(getFirstMessageUuid())
            }
        }
    }

    fun showMessages(list: List<IChatMessage>) {
        // The first batch replaces the empty list and scrolls to the newest item at the bottom.
        // Later batches are inserted at index 0: with 20 items shown, a batch of 10 fills
        // positions 0–9 and pushes the old items to 10–29.
        if (mAdapter.data.size == 0) {
            mAdapter.setNewData(list)
            scrollToBottom()
        } else {
            mAdapter.addData(0, list)
        }
        // An empty batch turns off pull-to-refresh, so no further page can be requested. This also
        // applies when the very first load is empty.
        if (list.isEmpty()) {
            swipe_refresh_layout?.isEnabled = false
        }
    }

    private fun scrollToBottom() {
        sys_recycle_view?.scrollToPosition(mAdapter.data.size - 1)
    }

    fun stopRefreshing() {
        swipe_refresh_layout?.isRefreshing = false
    }


    /**
     * Returns an empty string when the list is empty or the first item is not an IChatMessage. In
     * that case the exception is printed rather than thrown.
     */
    fun getFirstMessageUuid():String{
        var uuid = ""
        try{
            if(mAdapter.data.size > 0)
                uuid = (mAdapter.data[0] as IChatMessage).uuid
        }catch(e:Exception){
            e.printStackTrace()
        }
        return uuid
    }

    /**
     * The new message is appended at the bottom and scrolled into view.
     */
    fun addMessage(iChatMessage: IChatMessage) {
        mAdapter.addData(iChatMessage)
        scrollToBottom()
    }


}
