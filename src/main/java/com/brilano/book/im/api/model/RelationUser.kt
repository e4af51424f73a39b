/*
 * Related user row that IGetRelationList delivers; every parameter has a default, so
 * RelationUser() gives uid 0 and sex 1.
 */
package com.brilano.book.im.api.model

class RelationUser(var uid: Long = 0,
                   var iconUrl: String = "",
                   var name: String = "",
                   var sex: Int = 1,
                   var age: Int = 0,
                   var room: Long = 0,
                   var bId: Long = 0,
                   var isFellow: Boolean = false
)
