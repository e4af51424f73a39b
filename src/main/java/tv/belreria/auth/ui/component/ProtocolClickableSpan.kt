/*
 * A clickable text span that hands clicks to an optional listener and styles its text with an
 * optional colour and an underline flag.
 */
package tv.belreria.auth.ui.component

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

class ProtocolClickableSpan(
    private val text: String?,
    private val textColor: Int?,
    private val underlineEnabled: Boolean,
    private val listener: View.OnClickListener?
) : ClickableSpan() {
    override fun onClick(widget: View) {
        listener?.onClick(widget)
    }

    override fun updateDrawState(ds: TextPaint) {
        // When textColor is null, the paint keeps the colour it already had.
        textColor?.run { ds.color = this }
        ds.isUnderlineText = underlineEnabled
    }
}
