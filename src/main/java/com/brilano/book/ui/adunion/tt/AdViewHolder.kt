package com.brilano.book.ui.adunion.tt

import android.support.v7.widget.RecyclerView

/**
 * The constructor is protected, so instances come only from subclasses.
 */
open class AdViewHolder protected constructor() : RecyclerView.ViewHolder(null)
