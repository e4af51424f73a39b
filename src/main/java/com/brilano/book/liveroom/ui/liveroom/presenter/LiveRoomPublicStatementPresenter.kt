/*
 * Fetches the room's bulletin when the presenter starts and passes the answer's text to the notice
 * component. It runs a GET of the bulletin property for the room id from the component's
 * lifecycle, and registers the use case for disposal with the presenter.
 */
package com.brilano.book.liveroom.ui.liveroom.presenter

import com.brilano.book.liveroom.core.sdk.forbiz.usecase.RoomBasicPropsUseCase
import com.brilano.book.liveroom.ui.liveroom.component.LiveRoomPublicStatementComponent
import com.brilano.book.mvp.presenter.BasePresenter
import com.brilano.book.mvp.view.MvpView
import com.brilano.book.repository.observer.SilentObserver

/**
 * Presenter of the room notice popup: reads the room's bulletin and shows it.
 */
class LiveRoomPublicStatementPresenter : BasePresenter<MvpView>() {
    private val bulletin = RoomBasicPropsUseCase()

    override fun onStart() {
        super.onStart()
        // Any other view gets nothing, because the request needs the component's room lifecycle
        // for the room id.
        val component = view as? LiveRoomPublicStatementComponent ?: return
        val param = RoomBasicPropsUseCase.Param(RoomBasicPropsUseCase.TargetProp.BULLETIN, null,
            RoomBasicPropsUseCase.OP.GET, component.roomLifecycle.getRoomId())
        bulletin.execute(object : SilentObserver<RoomBasicPropsUseCase.Result>() {
            override fun onNext(result: RoomBasicPropsUseCase.Result) {
                (view as? LiveRoomPublicStatementComponent)?.setStatement(result.result)
            }
        }, param)
        addDisposable(bulletin)
    }
}
