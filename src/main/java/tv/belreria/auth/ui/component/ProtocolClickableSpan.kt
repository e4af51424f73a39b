package tv.belreria.auth.ui.component

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

class ProtocolClickableSpan(
    private val protocol: String?,
    private val color: Int?,
    private val isUnderlineText: Boolean,
    private val clickListener: View.OnClickListener?
) : ClickableSpan() {
    /**
     * With a null listener, tapping the span does nothing.
     */
    override fun onClick(widget: View) {
        clickListener?.onClick(widget)
    }

    override fun updateDrawState(ds: TextPaint) {
        // A null color leaves the paint's current color unchanged.
        color?.run { ds.color = this }
        ds.isUnderlineText = isUnderlineText
    }
}
