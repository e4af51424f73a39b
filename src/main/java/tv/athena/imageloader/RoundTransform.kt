/*
 * Glide bitmap transformation that rounds an image's corners at its original size. transform
 * passes the source to roundCrop. roundCrop paints a rounded rectangle covering the whole pooled
 * or new ARGB_8888 bitmap, using the source as a shader, so the image fills it and only the
 * corners are cut away.
 */
package tv.athena.imageloader

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

class RoundTransform
@JvmOverloads
constructor(
    private val radius: Float = 4F
) : BitmapTransformation() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap? {
        return roundCrop(pool, toTransform)
    }

    private fun roundCrop(pool: BitmapPool, bitmap: Bitmap?): Bitmap? {
        val source = bitmap ?: return null
        val result = pool.get(source.width, source.height, Bitmap.Config.ARGB_8888)
                ?: Bitmap.createBitmap(source.width, source.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)

        val paint = Paint()

        paint.shader = BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        paint.isAntiAlias = true

        val rectF = RectF(0f, 0f, source.width.toFloat(), source.height.toFloat())
        canvas.drawRoundRect(rectF, radius, radius, paint)
        return result
    }

    public override fun updateDiskCacheKey(messageDigest: MessageDigest) {
    }
}
