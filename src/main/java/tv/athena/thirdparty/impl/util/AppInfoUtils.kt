/*
 * Looks up app resources and installed-package details through the Android resources and package
 * manager. Resource names are resolved against the package that owns the application icon, or the
 * context's package when there is no icon. The package checks list every installed package and
 * compare names one by one, stopping at the first match.
 */
package tv.athena.thirdparty.impl.util

import android.content.Context
import android.content.pm.PackageInfo
import tv.athena.util.AppContext

internal object AppInfoUtils {
    /**
     * 通过包管理获取应用的  资源  包名
     */
    @JvmStatic
    fun getAppPackageName(context: Context): String {
        val applicationContext = context.applicationContext
        val icon = applicationContext.applicationInfo.icon
        // An icon id of 0 means no icon resource is set, so the context's own package name is used
        // instead.
        return if (icon > 0) context.resources.getResourcePackageName(icon) else context.packageName
    }

    @JvmStatic
    fun getResourceId(context: Context, key: String, resourceType: String) =
        context.resources.getIdentifier(key, resourceType, getAppPackageName(context))

    @JvmStatic
    fun getStringResource(context: Context, key: String, defaultValue: String): String {
        val res = context.resources
        if (res != null) {
            val id = getResourceId(context, key, "string")
            // getIdentifier returns 0 when no resource matches, so defaultValue is returned in
            // that case.
            if (id > 0)
                return res.getString(id)
        }
        return defaultValue
    }

    /**
     * 根据包名判断其所在手机中是否安装了
     *
     * @param packageName 要判断包名是否安装的包名
     *
     * @return 是否已经安装
     */
    @JvmStatic
    fun isPackageInstalled(packageName: String): Boolean {
        val context = AppContext.getContext()
        val packageManager = context.packageManager
        val infos: List<PackageInfo>? =
            packageManager.getInstalledPackages(0)
        if (infos != null) {
            for (i in infos.indices) {
                val pkg = infos[i].packageName
                if (pkg == packageName) {
                    return true
                }
            }
        }
        return false
    }

    @JvmStatic
    fun getPackageVersionName(packageName: String): String {
        val context = AppContext.getContext()
        val packageManager = context.packageManager
        try {
            val infos: List<PackageInfo>? =
                packageManager.getInstalledPackages(0)
            if (infos != null) {
                for (i in infos.indices) {
                    val pkg = infos[i].packageName
                    if (pkg == packageName) {
                        // A null versionName yields an empty string, the same result as a missing
                        // package or a thrown exception.
                        return infos[i].versionName ?: ""
                    }
                }
            }
        } catch (e: Exception) {

        }
        return ""
    }
}
