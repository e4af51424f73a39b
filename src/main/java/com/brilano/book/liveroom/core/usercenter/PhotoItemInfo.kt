/*
 * Holds one photo's URL, creation time, status and id as mutable fields.
 */
package com.brilano.book.liveroom.core.usercenter

import android.support.annotation.Keep

@Keep
data class PhotoItemInfo(
      var szPhotoURL:String,  var nCreateTime:Long,  var nStatus:Int,     var id:String
)
