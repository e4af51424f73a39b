/*
 * Callback interface whose single method, showCheckIn, receives a PersonBaseInfoEntity.
 */
package com.brilano.book.core.vip.api

import com.brilano.book.core.personal.PersonBaseInfoEntity

interface IShowCheckListener {

    fun showCheckIn(personBaseInfoEntity: PersonBaseInfoEntity)
}
