/*
 * Glide bitmap transformation that crops an image to a square and masks it to a circle on a
 * transparent background. transform hands the source to cropCircle. cropCircle picks a square
 * source region and draws a filled circle into a pooled or new ARGB_8888 bitmap. It then draws the
 * image over that circle with SRC_IN, so only pixels inside the circle remain.
 */
package tv.athena.imageloader

import android.graphics.Bitmap
import android.graphics.PorterDuff
import android.graphics.RectF
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

class CircleTransform : BitmapTransformation() {

    /**
     * outWidth and outHeight are not used; the result's side is the source's shorter dimension.
     */
    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap? {
        return cropCircle(pool, toTransform)
    }

    private fun cropCircle(pool: BitmapPool, bitmap: Bitmap?): Bitmap? {
        val source = bitmap ?: return null

        val size: Int
        val x: Float
        var w: Float
        var h: Float

        // Square source area: the top part for portrait images, horizontally centred for landscape ones
        if (source.width <= source.height) {
            size = source.width
            h = size.toFloat()
            w = h
            x = 0f
        } else {
            size = source.height
            h = size.toFloat()
            // Example: a 300x200 source gives size 200, x 50 and w 250, so the source rect spans
            // columns 50..250; a 200x300 source keeps rows 0..200.
            x = ((source.width - size) / 2).toFloat()
            w = source.width - x
        }

        // A corner radius of half the side turns the rounded rect into a full circle, e.g. 100 for
        // size 200.
        val roundPx = (size / 2).toFloat()

        val dest = pool.get(size, size, Bitmap.Config.ARGB_8888) ?: Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)

        val canvas = android.graphics.Canvas(dest)

        val paint = android.graphics.Paint()

        val srcRect = android.graphics.Rect(x.toInt(), 0, w.toInt(), h.toInt())
        val dstRect = android.graphics.Rect(0, 0, h.toInt(), h.toInt())
        val rectF = RectF(dstRect)

        paint.isAntiAlias = true

        // Clears to transparent, so nothing outside the circle survives, including pixels left in
        // a pooled bitmap.
        canvas.drawARGB(0, 0, 0, 0)

        paint.color = -0xbdbdbe
        canvas.drawRoundRect(rectF, roundPx.toFloat(), roundPx.toFloat(), paint)

        // SRC_IN keeps image pixels only where the circle was drawn, so the circle's own colour
        // never shows.
        paint.xfermode = android.graphics.PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        canvas.drawBitmap(source, srcRect, dstRect, paint)

        return dest
    }

    public override fun updateDiskCacheKey(messageDigest: MessageDigest) {
    }
}
