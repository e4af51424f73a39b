package com.brilano.book.ui.adunion.tt

import android.support.v7.widget.RecyclerView

/**
 * The constructor is protected, so instances come only from subclasses. It hands RecyclerView a null
 * item view, which RecyclerView refuses at run time; nothing creates these holders.
 */
@Suppress("NULL_FOR_NONNULL_TYPE")
open class AdViewHolder protected constructor() : RecyclerView.ViewHolder(null)
