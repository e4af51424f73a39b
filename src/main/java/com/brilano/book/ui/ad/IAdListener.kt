/*
 * Lets an ad container view receive its bound ad data, which may be null.
 */
package com.brilano.book.ui.ad

import com.brilano.book.core.adunion.model.AdCacheData

interface IAdListener {
    fun setAdInfo(info: AdCacheData?)
}
