package tv.athena.belreria.shareui.ui.util

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View

object ViewBitmapHelper {
    /** The view as drawn now; null when it has no size yet. */
    fun captureView(view: View): Bitmap? {
        if (view.width <= 0 || view.height <= 0) {
            return null
        }
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return bitmap
    }
}
