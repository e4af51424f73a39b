/*
 * A serializable pair of a jump type and a book. @Keep stops code shrinking from removing or
 * renaming it.
 */
package com.brilano.book.core.book.base

import android.support.annotation.Keep
import com.brilano.book.core.book.BaseBook
import java.io.Serializable

@Keep
data class ExitRecommend(var nJumpType: Int, var objBookInfo: BaseBook) : Serializable
