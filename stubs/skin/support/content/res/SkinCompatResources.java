/*
 * Small working replacement of skin-support's resource redirection (the library's sub-packages are
 * not served): once a skin is set up, a resource is looked up under the name the skin's strategy
 * gives it, in the skin's Resources; without a skin, or when the skin lacks it, the app's own
 * resource is used.
 */
package skin.support.content.res;

import android.content.Context;
import android.content.res.Resources;

import skin.support.SkinCompatManager;

public class SkinCompatResources {

    private static final SkinCompatResources INSTANCE = new SkinCompatResources();

    private Context context;
    private Resources skinResources;
    private String skinPackageName;
    private String skinName;
    private SkinCompatManager.SkinLoaderStrategy strategy;

    public static SkinCompatResources getInstance() {
        return INSTANCE;
    }

    public static void init(Context context) {
        INSTANCE.context = context.getApplicationContext();
    }

    public void setupSkin(Resources resources, String packageName, String skinName,
            SkinCompatManager.SkinLoaderStrategy strategy) {
        this.skinResources = resources;
        this.skinPackageName = packageName;
        this.skinName = skinName;
        this.strategy = strategy;
    }

    public void reset() {
        setupSkin(null, null, null, null);
    }

    public int getColor(int resId) {
        int skinId = skinResourceId(resId);
        return skinId != 0 ? skinResources.getColor(skinId, null) : context.getResources().getColor(resId, null);
    }

    private int skinResourceId(int resId) {
        if (skinResources == null || strategy == null) {
            return 0;
        }
        String entry = strategy.getTargetResourceEntryName(context, skinName, resId);
        if (entry == null) {
            entry = context.getResources().getResourceEntryName(resId);
        }
        return skinResources.getIdentifier(entry, context.getResources().getResourceTypeName(resId), skinPackageName);
    }
}
