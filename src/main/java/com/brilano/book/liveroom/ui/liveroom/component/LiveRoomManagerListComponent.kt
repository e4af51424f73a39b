/*
 * Shows a dialog listing room managers and lets the user revoke or grant manager status on any row
 * after a confirmation popup. The companion show creates and displays the dialog, createPresenter
 * builds a ManagerListPresenter from roomLifecycle, and onViewCreated wires the adapter and
 * RecyclerView through setupList. The presenter's data arrives through the updateList view
 * callback, which switches between the empty state and the list. A row click hides this dialog,
 * opens the popup and runs cancelManager or setManager on the io scheduler, applying results on
 * the main thread. Closing the popup shows a new list dialog.
 */
package com.brilano.book.liveroom.ui.liveroom.component

import android.app.Dialog
import android.os.Bundle
import android.support.v4.app.FragmentManager
import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import base.union.yy.com.liveroom.R

import com.trello.rxlifecycle2.android.FragmentEvent
import com.brilano.book.liveroom.core.usercenter.RoomManagerItem
import com.brilano.book.liveroom.ui.liveroom.adapter.LiveRoomManagerListAdapter
import com.brilano.book.liveroom.ui.liveroom.component.base.LiveRoomBasePopupComponent
import com.brilano.book.liveroom.ui.liveroom.component.base.LiveRoomPopupComponent
import com.brilano.book.liveroom.ui.liveroom.presenter.ManagerListPresenter
import com.brilano.book.mvp.presenter.MvpPresenter
import com.brilano.book.utils.ContextUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.layout_live_room_manager_list_component.*

import tv.athena.klog.api.KLog
import tv.athena.util.toast.ToastUtil

class LiveRoomManagerListComponent : LiveRoomBasePopupComponent(), ManagerListPresenter.ManagerListView {

    companion object {
        /**
         * Each call builds a new instance and shows it under one fixed tag, whatever instance is
         * already showing.
         */
        fun show(manager: FragmentManager?): LiveRoomManagerListComponent {
            return LiveRoomManagerListComponent().apply {
                show(manager, "LiveRoomManagerListComponent")
            }
        }
    }
    /**
     * Assigned only in setupList when an activity is attached; updateList with a non-empty list
     * before that throws UninitializedPropertyAccessException.
     */
    private lateinit var managerListAdapter: LiveRoomManagerListAdapter

    override fun createPresenter(): MvpPresenter<*> {
        return newPresenter()
    }

    /**
     * The presenter and the cancel/set calls share roomLifecycle, which also supplies the room id
     * for those calls.
     */
    protected fun newPresenter(): ManagerListPresenter =
        ManagerListPresenter(roomLifecycle)

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog: Dialog = super.onCreateDialog(savedInstanceState)
        // Full width and a fixed height from resources; if the dialog has no window, the size is
        // left as it is.
        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
            resources.getDimensionPixelSize(R.dimen.live_room_manager_list_component_height))
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        KLog.i("LiveRoomManagerListComponent", "onCreateView")
        // Inflated with no parent, so the dialog window set in onCreateDialog fixes the size, not
        // a container.
        return inflater.inflate(R.layout.layout_live_room_manager_list_component, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after super so the synthetic view references resolve against the inflated view.
        setupList()
    }

    private fun setupList() {
        // With no attached activity the adapter is never created and the list stays unwired.
        activity?.let {
            managerListAdapter = LiveRoomManagerListAdapter(it)
            managerListAdapter.cancelManagerClickListener = (object : LiveRoomManagerListAdapter.OnCancelManagerClick {
                override fun onClick(position: Int, item: RoomManagerItem) {
                    // The click can arrive while the activity is finishing; in that case only an
                    // error is logged and nothing is shown.
                    if (!ContextUtils.isActivityAlive(activity)) {
                        KLog.e("LiveRoomManagerListComponent", "cancelManagerClick: context invalid:${activity}")
                        return
                    }

                    // This dialog is hidden while the popup is up; it comes back only through the
                    // popup's dismiss listener below.
                    hideSelf()
                    var content = "确认撤销\"${item.userInfo.szNickName}\"管理员身份吗？"
                    var okListener = View.OnClickListener {
                        KLog.i("LiveRoomManagerListComponent", "cancelManagerClick: ok state:${item.isManager}")
                        // The row's current flag picks the call, so the same confirm action either
                        // revokes or grants.
                        if (item.isManager) {
                            //true ==> false
                            (presenter as ManagerListPresenter).cancelManager(roomLifecycle.getRoomId(), item.userInfo.nUid)
                                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(Consumer { result: Boolean ->
                                    KLog.i("LiveRoomManagerListComponent", "cancelManager: result:${result}")
                                    // Only a true result changes the local flag and redraws that
                                    // row; false or an error leaves the item as it was and only
                                    // logs. Both subscriptions end at this fragment's
                                    // DESTROY_VIEW.
                                    if (result) {
                                        ToastUtil.show("撤销成功")
                                        item.isManager = false
                                        managerListAdapter.notifyItemChanged(position)
                                    }
                                }, Consumer<Throwable> { error ->
                                    KLog.e("LiveRoomManagerListComponent", "cancelManager: error:${error}")
                                })
                        } else {
                            //false ==> true
                            (presenter as ManagerListPresenter).setManager(roomLifecycle.getRoomId(), item.userInfo.nUid)
                                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(Consumer { result: Boolean ->
                                    KLog.i("LiveRoomManagerListComponent", "setManager: result:${result}")
                                    // Same as the revoke branch, but no toast is shown on success.
                                    if (result) {
                                        item.isManager = true
                                        managerListAdapter.notifyItemChanged(position)
                                    }
                                }, Consumer<Throwable> { error ->
                                    KLog.e("LiveRoomManagerListComponent", "setManager: error:${error}")
                                })
                        }
                    }
                    // The popup text and button labels are the revoke wording for both branches.
                    var popupData = LiveRoomPopupComponent.LiveRoomPopupData(
                        content = content,
                        cancelTxt = "再想想",
                        okTxt = "确定撤销",
                        cancelListener = View.OnClickListener { },
                        okListener = okListener
                    )
                    // When the activity is gone this passes a null FragmentManager to the popup's
                    // show.
                    val component: LiveRoomPopupComponent = LiveRoomPopupComponent.show(activity?.supportFragmentManager, popupData)
                    // Reopen the manager list once the confirmation popup is closed; the popup's
                    // dialog exists once its show has run, and its own dismiss handling (which
                    // removes the popup) still runs.
                    val manager = component.fragmentManager
                    manager?.executePendingTransactions()
                    // The listener replaces the popup's own dismiss handling, so it forwards to
                    // component.onDismiss first. After that, a new list component is shown on the
                    // same manager, whichever popup button closed it.
                    component.dialog?.setOnDismissListener { component.onDismiss(it); LiveRoomManagerListComponent.show(manager) }

                }
            })
            rv_manager_list?.let {
                // One span in vertical orientation lays the rows out as a plain vertical list.
                it.layoutManager = StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL)
            }
            rv_manager_list?.let {
                it.adapter = managerListAdapter
            }
        }
    }

    override fun updateList(list: List<RoomManagerItem>?) {
        // Null and empty are treated the same: the empty view is shown and the adapter keeps its
        // previous items.
        if (list == null || list.isEmpty()) {
            ll_no_data?.setVisibility(View.VISIBLE)
            rv_manager_list?.setVisibility(View.GONE)
        } else {
            ll_no_data?.setVisibility(View.GONE)
            rv_manager_list?.setVisibility(View.VISIBLE)
            // Items are handed to the adapter only when the list is non-empty.
            managerListAdapter.setItems(list)
        }
    }

    /**
     * Only delegates; rxlifecycle ends the subscriptions bound to DESTROY_VIEW during this event.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }


}
