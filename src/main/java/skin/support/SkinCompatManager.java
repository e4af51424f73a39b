package skin.support;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import skin.support.annotation.Skinable;
import skin.support.app.SkinLayoutInflater;
import skin.support.content.res.SkinCompatResources;
import skin.support.strategy.AssetSkinLoaderStrategy;
import skin.support.strategy.NoopSkinLoaderStrategy;
import skin.support.strategy.PrefixSkinLoaderStrategy;
import skin.support.strategy.SuffixSkinLoaderStrategy;
import skin.support.widget.SkinCompatSupportable;

/**
 * The reader's skins: loads a skin through the strategy of its type (0 asset package, 1 prefixed
 * and 2 suffixed resources of the app itself, -1 none), remembers it for the next start, and has
 * every SkinCompatSupportable view of the skinned activities re-read its colours.
 */
public class SkinCompatManager {

    /** How one kind of skin is found and set up. */
    public interface SkinLoaderStrategy {
        /** Sets the skin up (off the main thread); its name, or null when it can't be loaded. */
        String loadSkinInBackground(Context context, String skinName);

        String getTargetResourceEntryName(Context context, String skinName, int resId);

        ColorStateList getColor(Context context, String skinName, int resId);

        ColorStateList getColorStateList(Context context, String skinName, int resId);

        Drawable getDrawable(Context context, String skinName, int resId);

        int getType();
    }

    public static final int SKIN_LOADER_STRATEGY_NONE = -1;

    private static final String PREFS = "skin-support";
    private static final String KEY_NAME = "skin-name";
    private static final String KEY_STRATEGY = "skin-strategy";

    private static volatile SkinCompatManager instance;

    private final Application application;
    private final SparseArray<SkinLoaderStrategy> strategies = new SparseArray<>();
    private final List<SkinLayoutInflater> inflaters = new ArrayList<>();
    private final List<Activity> activities = new ArrayList<>();
    private final ExecutorService loader = Executors.newSingleThreadExecutor();
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean skinAllActivityEnable = true;

    private SkinCompatManager(Application application) {
        this.application = application;
        SkinCompatResources.init(application);
        for (SkinLoaderStrategy strategy : new SkinLoaderStrategy[] {new AssetSkinLoaderStrategy(),
                new PrefixSkinLoaderStrategy(), new SuffixSkinLoaderStrategy(), new NoopSkinLoaderStrategy()}) {
            strategies.put(strategy.getType(), strategy);
        }
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activities.add(activity);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                applySkin(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activities.remove(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    /** Sets the skins up for the whole app, without an activity to start from. */
    public static SkinCompatManager withoutActivity(Application application) {
        if (instance == null) {
            synchronized (SkinCompatManager.class) {
                if (instance == null) {
                    instance = new SkinCompatManager(application);
                }
            }
        }
        return instance;
    }

    public static SkinCompatManager getInstance() {
        return instance;
    }

    public SkinCompatManager addInflater(SkinLayoutInflater inflater) {
        inflaters.add(inflater);
        return this;
    }

    /** The status bar keeps the app's colour; skins don't recolour it. */
    public SkinCompatManager setSkinStatusBarColorEnable(boolean enable) {
        return this;
    }

    /** The window background keeps the app's colour; skins don't recolour it. */
    public SkinCompatManager setSkinWindowBackgroundEnable(boolean enable) {
        return this;
    }

    /** false: only activities marked @Skinable are skinned. */
    public SkinCompatManager setSkinAllActivityEnable(boolean enable) {
        skinAllActivityEnable = enable;
        return this;
    }

    /** Loads the skin saved by the last successful load, if any. */
    public void loadSkin() {
        SharedPreferences prefs = application.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String name = prefs.getString(KEY_NAME, "");
        int strategy = prefs.getInt(KEY_STRATEGY, SKIN_LOADER_STRATEGY_NONE);
        if (!name.isEmpty() && strategy != SKIN_LOADER_STRATEGY_NONE) {
            loadSkin(name, strategy);
        }
    }

    /** Loads a skin in the background; on success it is saved and the skinned views re-read their colours. */
    public void loadSkin(final String skinName, final int strategyType) {
        final SkinLoaderStrategy strategy = strategies.get(strategyType);
        if (strategy == null) {
            return;
        }
        loader.execute(new Runnable() {
            @Override
            public void run() {
                final String loaded = strategy.loadSkinInBackground(application, skinName);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (loaded == null || loaded.isEmpty()) {
                            SkinCompatResources.getInstance().reset();
                            save("", SKIN_LOADER_STRATEGY_NONE);
                        } else {
                            save(loaded, strategyType);
                        }
                        for (Activity activity : new ArrayList<>(activities)) {
                            applySkin(activity);
                        }
                    }
                });
            }
        });
    }

    /** Back to the app's own colours. */
    public void restoreDefaultTheme() {
        loadSkin("", SKIN_LOADER_STRATEGY_NONE);
    }

    /** The package name of a skin package file, or null. */
    public String getSkinPackageName(String skinPkgPath) {
        PackageInfo info = application.getPackageManager().getPackageArchiveInfo(skinPkgPath, 0);
        return info == null ? null : info.packageName;
    }

    /** The Resources of a skin package file, or null. */
    public Resources getSkinResources(String skinPkgPath) {
        try {
            AssetManager assets = AssetManager.class.newInstance();
            AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, skinPkgPath);
            Resources own = application.getResources();
            return new Resources(assets, own.getDisplayMetrics(), own.getConfiguration());
        } catch (Exception e) {
            return null;
        }
    }

    private void save(String name, int strategy) {
        application.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString(KEY_NAME, name).putInt(KEY_STRATEGY, strategy).apply();
    }

    private void applySkin(Activity activity) {
        if (skinAllActivityEnable || activity.getClass().isAnnotationPresent(Skinable.class)) {
            applySkin(activity.getWindow().peekDecorView());
        }
    }

    private static void applySkin(View view) {
        if (view instanceof SkinCompatSupportable) {
            ((SkinCompatSupportable) view).applySkin();
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applySkin(group.getChildAt(i));
            }
        }
    }
}
