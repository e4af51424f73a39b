package skin.support.strategy;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import skin.support.SkinCompatManager;
import skin.support.content.res.SkinCompatResources;

/**
 * Skin resources come from the app's own package. Skinned entries are found by appending the skin
 * name.
 */
public class PrefixSkinLoaderStrategy implements SkinCompatManager.SkinLoaderStrategy {

    @Override
    public String loadSkinInBackground(Context context, String skinPkgPath) {
        // Registers the app's own Resources and package name, with skinPkgPath as the skin name.
        // No file is loaded.
        SkinCompatResources.getInstance().setupSkin(context.getResources(), context.getPackageName(), skinPkgPath, this);
        return skinPkgPath;
    }

    @Override
    public String getTargetResourceEntryName(Context context, String skinPkgName, int resId) {
        String resName = context.getResources().getResourceEntryName(resId);
        // Entry "bg" with skin "night" becomes "bg_night".
        String newResName = resName + "_" + skinPkgName;
        return newResName;
    }

    /**
     * @param context           ctx
     * @param skinPkgName       skin path
     * @param resId             resource id
     * @return null
     */
    @Override
    public ColorStateList getColor(Context context, String skinPkgName, int resId) {
        return null;
    }

    /**
     * @param context           ctx
     * @param skinPkgName       skin path
     * @param resId             resource id
     * @return null
     */
    @Override
    public ColorStateList getColorStateList(Context context, String skinPkgName, int resId) {
        return null;
    }

    /**
     * @param context           ctx
     * @param skinPkgName       skin path
     * @param resId             resource id
     * @return null
     */
    @Override
    public Drawable getDrawable(Context context, String skinPkgName, int resId) {
        return null;
    }

    /**
     * @return 1
     */
    @Override
    public int getType() {
        // Type 1 identifies this strategy.
        return 1;
    }

}
