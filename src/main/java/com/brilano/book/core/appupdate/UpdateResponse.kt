/*
 * Holds one query result. AppUpdateImpl fills isForceUpdate from the caller's flag and isPopup
 * from the service's forceUpdate value.
 */
package com.brilano.book.core.appupdate

class UpdateResponse (
        val isNeedUpdate:Boolean,
        val isForceUpdate: Boolean,
        val isPopup: Boolean,
        val updateNote :String
){
    override fun toString(): String {
        return "UpdateResponse(isNeedUpdate=$isNeedUpdate, isForceUpdate=$isForceUpdate, isPopup=$isPopup, updateNote='$updateNote')"
    }
}
