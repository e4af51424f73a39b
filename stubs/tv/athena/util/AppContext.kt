package tv.athena.util

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.content.pm.ApplicationInfo
import android.os.Process

/**
 * Stand-in for the maker's utilities (tv.athena.util.AppContext): the running application's
 * context, taken from the framework's current application, and facts about this process.
 */
object AppContext {

    @JvmStatic
    val appContext: Context
        @SuppressLint("PrivateApi")
        get() = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null) as Application

    @JvmStatic
    fun getContext(): Context = appContext

    /** True in the app's main (UI) process, whose name is the package name. */
    @JvmStatic
    val isUIProcess: Boolean
        get() = processName() == appContext.packageName

    @JvmStatic
    val isMainProcess: Boolean
        get() = isUIProcess

    @JvmStatic
    val isDebuggable: Boolean
        get() = appContext.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0

    private fun processName(): String {
        val pid = Process.myPid()
        val manager = appContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        return manager.runningAppProcesses?.firstOrNull { it.pid == pid }?.processName ?: appContext.packageName
    }
}
