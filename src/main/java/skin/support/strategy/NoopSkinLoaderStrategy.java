/*
 * Implements a strategy that loads nothing. loadSkinInBackground and getTargetResourceEntryName
 * return an empty string rather than null, and the colour and drawable lookups return null.
 */
package skin.support.strategy;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import skin.support.SkinCompatManager;

public class NoopSkinLoaderStrategy implements SkinCompatManager.SkinLoaderStrategy {

    @Override
    public String getTargetResourceEntryName(Context context, String skinPkgPath, int resId) {
        return "";
    }

    @Override
    public String loadSkinInBackground(Context context, String skinPkgPath) {
        // The argument is ignored, and callers get a non-null empty result on every call.
        return "";
    }

    @Override
    public ColorStateList getColor(Context context, String skinPkgName, int originId) {
        return null;
    }

    @Override
    public ColorStateList getColorStateList(Context context, String skinPkgName, int originId) {
        return null;
    }

    @Override
    public Drawable getDrawable(Context context, String skinPkgName, int originId) {
        return null;
    }

    /**
     * @return -1
     */
    @Override
    public int getType() {
        return -1;
    }
}
