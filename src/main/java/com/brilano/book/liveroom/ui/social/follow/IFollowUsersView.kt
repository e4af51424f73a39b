/*
 * Declares an empty view contract that only extends MvpView and adds no methods.
 */
package com.brilano.book.liveroom.ui.social.follow

import com.brilano.book.mvp.view.MvpView

interface IFollowUsersView : MvpView {

}
