package com.brilano.book.ui.personal

import com.brilano.book.liveroom.core.usercenter.PhotoItemInfo

/**
 * One cell of the album: a photo (type 1) or the "add photo" cell (type 0, no URL), and whether it
 * is selected for deletion.
 */
data class PhotoBiz(val photoInfo: PhotoItemInfo, val type: Int, var isSelected: Boolean)
