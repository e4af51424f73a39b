/*
 * Callback delivering RelationUser entries on success, or an integer failure code.
 */
package com.brilano.book.im.api.callback

import com.brilano.book.im.api.model.RelationUser

interface IGetRelationList {
    fun success(list: List<RelationUser>)
    fun fail(code: Int)
}
