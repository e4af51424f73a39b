/* Part of the stand-in for the maker's share service: helpers of the share handlers; see ShareApi. */
package tv.athena.share.impl

import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import java.io.File

object ShareUtils {
    /** The application's meta-data value under key, or def. */
    @JvmStatic
    fun getMetaData(context: Context, key: String, def: String): String = try {
        context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            .metaData?.get(key)?.toString() ?: def
    } catch (e: PackageManager.NameNotFoundException) {
        def
    }

    /** The local file a file: or plain-path uri names, or null. */
    @JvmStatic
    fun uriToFile(uri: Uri): File? = uri.path?.takeIf { uri.scheme == null || uri.scheme == "file" }?.let { File(it) }
}
