/*
 * Decodes an image file into a bitmap reduced toward the width and height of an ImageConfig,
 * optionally turned upright from its EXIF orientation. decodeSampledBitmap reads only the bounds
 * first, gets a divisor from calculateInSampleSize, which consults exceedsMaxSize, decodes once
 * with it and then passes the result to rotateBitmapByExif. Null comes back for a missing path or
 * file and when decoding fails.
 */
package com.brilano.book.ui.personal.photo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;

import tv.athena.util.image.ImageConfig;

public class PhotoBitmapUtils {

    /**
     * Decode bitmap from file with simple orientation check.
     * - Uses BitmapFactory.inJustDecodeBounds to compute inSampleSize
     * - Decodes once and applies Matrix rotation if needed
     */
    public static Bitmap decodeSampledBitmap(
            String filePath,
            ImageConfig imageConfig,
            boolean rotate
    ) {
        if (filePath == null || filePath.length() == 0) {
            return null;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            return null;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = imageConfig.getBitmapConfig();
        // With inJustDecodeBounds set, decodeFile fills only outWidth and outHeight, so the full
        // image is not allocated just to measure it.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);

        options.inSampleSize = calculateInSampleSize(options, imageConfig.getWidth(), imageConfig.getHeight());

        // Must be cleared again, otherwise the second decodeFile would also return bounds only and
        // no bitmap.
        options.inJustDecodeBounds = false;

        Bitmap bitmap = null;
        // An OutOfMemoryError leaves bitmap null; with rotate set, that null reaches
        // rotateBitmapByExif, whose catch hands it back, so the caller gets null.
        try {
            bitmap = BitmapFactory.decodeFile(file.getPath(), options);
        } catch (OutOfMemoryError e) {
            System.gc();
        }

        if (rotate) {
            Bitmap rotated = rotateBitmapByExif(filePath, bitmap);
            return rotated != null ? rotated : bitmap;
        }
        return bitmap;
    }

    /**
     * Scales down step by step until the pixel count and both sides fit the requested size.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // Starts from the smaller of the two rounded ratios, then raises the divisor until pixels
        // drop under twice the requested area and exceedsMaxSize passes. For 4000x3000 with
        // 1000x1000 requested: ratios 3 and 4 give 3; 12,000,000 / 9 is about 1,333,333, under
        // 2,000,000, and 4000/2 is within the limit, so 3 is returned.
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = Math.round((float) height / (float) reqHeight);
            final int halfWidth = Math.round((float) width / (float) reqWidth);
            inSampleSize = (halfHeight < halfWidth) ? halfHeight : halfWidth;
            if (inSampleSize <= 0) inSampleSize = 1;
            final float totalPixels = width * height;
            final float totalReqPixelsCap = reqWidth * reqHeight * 2;
            while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap
                    || exceedsMaxSize(inSampleSize, width, height)) {
                inSampleSize++;
            }
        }
        return inSampleSize;
    }

    /**
     * Rotates the bitmap according to the EXIF orientation of the file.
     */
    public static Bitmap rotateBitmapByExif(String filePath, Bitmap bitmap) {
        try {
            ExifInterface exifInterface = new ExifInterface(filePath);
            int orientation = exifInterface.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            int angle = 0;
            // Only the three rotations and the transpose set an angle; every other orientation,
            // flips and transverse included, stays at 0 with no mirroring.
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                angle = 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                angle = 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                angle = 270;
            } else if (orientation == ExifInterface.ORIENTATION_TRANSPOSE) {
                angle = 90;
            }
            Matrix matrix = new Matrix();
            matrix.postRotate(angle);
            if (orientation == ExifInterface.ORIENTATION_TRANSPOSE) {
                // a transpose is the 90° turn mirrored
                matrix.postScale(-1, 1);
            }
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                    bitmap.getHeight(), matrix, false);
        } catch (Exception e) {
            return bitmap;
        }
    }

    public static boolean exceedsMaxSize(int divisor, int w, int h) {
        // Divisors above 2 are rounded down to an even number, so 3 tests as 2 and 5 as 4, before
        // either side is checked against 4096.
        int scale = divisor > 2 ? (divisor / 2) * 2 : divisor;
        return w / scale > 4096 || h / scale > 4096;
    }
}
