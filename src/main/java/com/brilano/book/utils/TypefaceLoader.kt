/*
 * Builds a Typeface from a fixed font asset; each call creates a new one, and nothing is cached.
 */
package com.brilano.book.utils

import android.content.Context
import android.graphics.Typeface

object TypefaceLoader {

    fun loadLatoBlack(context: Context): Typeface {
        return Typeface.createFromAsset(context.getAssets(), "fonts/Lato-Black.ttf")
    }
}
