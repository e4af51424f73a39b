/*
 * View callback that receives a user's info so the edit form can be filled.
 */
package com.brilano.book.ui.personal

import com.brilano.book.mvp.view.MvpView
import tv.belreria.auth.service.LoginService

interface INewPersonalDataEditView : MvpView{

    fun setUi(userInfo: LoginService.AudioUserInfo)
}
