/*
 * Passes ad view binding calls to an optional delegate; with no delegate, calls do nothing and
 * bindView returns null.
 */
package com.brilano.book.core.adunion.command

import android.view.View

open class AdActionWrapper(private var delegate: IAdAction?) : IAdAction {

    override fun unBindView() {
        delegate?.unBindView()
    }

    override fun bindView(view: View): View? {
        return delegate?.bindView(view)
    }

}
