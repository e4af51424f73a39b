package com.brilano.book.liveroom.ui.liveroom.presenter

import com.brilano.book.liveroom.core.sdk.forbiz.usecase.RoomBasicPropsUseCase
import com.brilano.book.liveroom.ui.liveroom.component.base.LiveRoomBasePopupComponent
import com.brilano.book.mvp.presenter.BasePresenter
import com.brilano.book.mvp.view.MvpView
import com.brilano.book.repository.observer.SilentObserver
import tv.athena.util.toast.ToastUtil

/**
 * Presenter of the room title / notice editor: shows the room's current value and saves the edit.
 */
class LiveRoomEditPresenter : BasePresenter<MvpView>() {
    /** The editor: which property it edits and where the text goes. */
    interface EditView : MvpView {
        val target: RoomBasicPropsUseCase.TargetProp
        fun setContent(text: String?)
    }

    private val props = RoomBasicPropsUseCase()

    override fun onStart() {
        super.onStart()
        val editor = view as? EditView ?: return
        val roomId = (view as LiveRoomBasePopupComponent).roomLifecycle.getRoomId()
        props.execute(object : SilentObserver<RoomBasicPropsUseCase.Result>() {
            override fun onNext(result: RoomBasicPropsUseCase.Result) {
                (view as? EditView)?.setContent(result.result)
            }
        }, RoomBasicPropsUseCase.Param(editor.target, null, RoomBasicPropsUseCase.OP.GET, roomId))
        addDisposable(props)
    }

    /** Sets the room's title or notice; the editor closes once the room has it. */
    fun save(text: String?) {
        val editor = view as? EditView ?: return
        props.execute(object : SilentObserver<RoomBasicPropsUseCase.Result>() {
            override fun onNext(result: RoomBasicPropsUseCase.Result) {
                if (result.success) {
                    (view as? LiveRoomBasePopupComponent)?.dismissAllowingStateLoss()
                } else {
                    ToastUtil.show("保存失败")
                }
            }

            override fun onError(e: Throwable) {
                ToastUtil.show("保存失败")
            }
        }, RoomBasicPropsUseCase.Param(editor.target, text ?: "", RoomBasicPropsUseCase.OP.SET))
    }
}
