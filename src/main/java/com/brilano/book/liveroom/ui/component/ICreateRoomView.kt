/*
 * Empty view contract for the create-room dialog's presenter.
 */
package com.brilano.book.liveroom.ui.component

import com.brilano.book.mvp.view.MvpView

interface ICreateRoomView : MvpView {

}
