package com.brilano.book.liveroom.core.audioplay

import android.support.annotation.Keep

/**
 * 获取音频列表接口
 * REQ : audio/playrecord?nPageIndex=&nPageSize=
 */
@Keep
data class AudioFileInfo(var aryFile:List<FileElement>, var nFileCount:Int  /*total */)
