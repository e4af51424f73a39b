/*
 * Implements the shared loading path for strategies whose skin lives in a separate package file.
 * loadSkinInBackground asks the subclass's resolveSkinPath for a file path and checks it. It then
 * obtains the package name and Resources from SkinCompatManager, registers them with
 * SkinCompatResources and returns the original skinPath on success. The resource lookups all
 * return null by default.
 */
package skin.support.strategy;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import skin.support.SkinCompatManager;
import skin.support.utils.SkinFileUtils;
import skin.support.content.res.SkinCompatResources;

public abstract class BaseSkinLoaderStrategy implements SkinCompatManager.SkinLoaderStrategy {

    @Override
    public String loadSkinInBackground(Context context, final String skinPath) {
        // A null or empty path is returned unchanged without calling resolveSkinPath.
        if (TextUtils.isEmpty(skinPath)) {
            return skinPath;
        }
        String skinPkgPath = resolveSkinPath(context, skinPath);
        // If SkinFileUtils.isFileExists rejects the path, or no package name or Resources are obtained, the result is
        // null.
        if (SkinFileUtils.isFileExists(skinPkgPath)) {
            String  skinPkgName = SkinCompatManager.getInstance().getSkinPackageName(skinPkgPath);
            Resources mResources = SkinCompatManager.getInstance().getSkinResources(skinPkgPath);
            if (mResources != null && !TextUtils.isEmpty(skinPkgName)) {
                // setupSkin receives skinPath as passed in, not the resolved file path, together
                // with this strategy.
                SkinCompatResources.getInstance().setupSkin(mResources, skinPkgName, skinPath, this);
                return skinPath;
            }
        }
        return null;
    }

    /**
     * Maps the name given to loadSkinInBackground to the file path that is checked and loaded.
     */
    protected abstract String resolveSkinPath(Context context, String skinPath);

    @Override
    public String getTargetResourceEntryName(Context context, String skinPkgName, int originView) {
        return null;
    }

    @Override
    public ColorStateList getColor(Context context, String skinPkgName, int originView) {
        return null;
    }

    @Override
    public ColorStateList getColorStateList(Context context, String skinPkgName, int originView) {
        return null;
    }

    @Override
    public Drawable getDrawable(Context context, String skinPkgName, int originView) {
        return null;
    }

}
