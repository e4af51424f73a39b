/*
 * Models a pop-up record as a tree of nested data classes. PopUpInfo holds the top-level fields
 * and one PopExtData, which holds a PopUpPicture and a PopUpButton, and the button wraps a second
 * PopUpPicture. Every class is Serializable, so Java serialization writes the whole tree as one
 * object graph.
 */
package com.brilano.book.liveroom.commonpop.entity

import android.support.annotation.Keep
import java.io.Serializable

/**
 * Only nPopUpId is nullable; every other argument must be non-null. Because all properties are
 * var, equals and hashCode change when a field is mutated.
 */
@Keep
data class PopUpInfo(var nPopUpId: Long?,
                     var szPopUpName:String,
                     var nPopUpType: Int,
                     var nPopUpStatus: Int,
                     var szBeginTime:String,
                     var szEndTime:String,
                     var nFrequencyType:Int,
                     var objExtendInfo: PopExtData):Serializable{
    /**
     * Must stay Serializable, or serializing PopUpInfo throws NotSerializableException.
     */
    @Keep
    data class PopExtData(var objPopPicture: PopUpPicture,
                          var nPopPicType:Int,
                          var objPopButton: PopUpButton,
                          var nPopButtonType:Int,
                          var nChannelShow:Int,
                          var szChannelValue:String,
                          var nVersionShow:Int,
                          var szVersionValue: String,
                          var nVersionType: Int,
                          var szVersionStart: String,
                          var szVersionEnd:String,
                          var nDevShow:Int,
                          var nDevType:Int,
                          var nSort:Int,
                          var nFullScreen:Int):Serializable
    @Keep
    data class PopUpButton(var szButtonTitle: String,var objButtonPicture:PopUpPicture):Serializable

    @Keep
    data class PopUpPicture(var nPictureId:Long,
                            var szAddr:String,
                            var nLinkType:Int,
                            var szLinkAddr:String,
                            var szName:String):Serializable

}
