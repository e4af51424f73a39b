package tv.athena.util.image;

import android.graphics.Bitmap;

/**
 * Stand-in for the maker's image-decoding settings (tv.athena.util.image, obfuscated there): the
 * largest size a picture is decoded at and its pixel format.
 */
public final class ImageConfig {
    private final int width;
    private final int height;
    private final Bitmap.Config bitmapConfig;

    private ImageConfig(int width, int height, Bitmap.Config bitmapConfig) {
        this.width = width;
        this.height = height;
        this.bitmapConfig = bitmapConfig;
    }

    /** For a picture that is cropped afterwards: decoded large enough to crop from. */
    public static ImageConfig clipConfig() {
        return new ImageConfig(1440, 1440, Bitmap.Config.ARGB_8888);
    }

    /** For a picture used whole. */
    public static ImageConfig wholeConfig() {
        return new ImageConfig(1080, 1080, Bitmap.Config.ARGB_8888);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public Bitmap.Config getBitmapConfig() {
        return bitmapConfig;
    }
}
