/*
 * Implements a strategy that keeps skin resources inside the app itself. Loading registers the
 * app's own Resources and package name with SkinCompatResources, and lookups go by renamed
 * resource entries. The colour and drawable methods return null.
 */
package skin.support.strategy;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import skin.support.SkinCompatManager;
import skin.support.content.res.SkinCompatResources;

public class SuffixSkinLoaderStrategy implements SkinCompatManager.SkinLoaderStrategy {

    @Override
    public String loadSkinInBackground(Context context, String skinPkgPath) {
        SkinCompatResources.getInstance().setupSkin(context.getResources(), context.getPackageName(), skinPkgPath, this);
        // No file is read, and the given value is returned unchanged.
        return skinPkgPath;
    }

    @Override
    public String getTargetResourceEntryName(Context context, String skinPkgPath, int resId) {
        String resName = context.getResources().getResourceEntryName(resId);
        // The skin name is placed before the entry name, so skin "night" and entry "btn_bg" give
        // "night_btn_bg".
        String newResName = skinPkgPath + "_" + resName;
        return newResName;
    }

    /**
     * @param context               ctx
     * @param skinPkgPath           skin path
     * @param originResourceName    origin resource id
     * @return null
     */
    @Override
    public ColorStateList getColor(Context context, String skinPkgPath, int originResourceName) {
        return null;
    }

    @Override
    public ColorStateList getColorStateList(Context context, String skinPkgPath, int originResourceName) {
        return null;
    }

    /**
     * @param context               ctx
     * @param skinPkgPath           skin path
     * @param originResourceName    origin resource id
     * @return null
     */
    @Override
    public Drawable getDrawable(Context context, String skinPkgPath, int originResourceName) {
        return null;
    }

    /**
     * @return 2
     */
    @Override
    public int getType() {
        return 2;
    }
}
