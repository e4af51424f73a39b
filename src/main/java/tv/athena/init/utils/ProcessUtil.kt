/*
 * Reports whether the app is debuggable and the name of the current process, using InitConfig.app
 * or the kernel's /proc entry for this pid.
 */
package tv.athena.init.utils

import android.app.ActivityManager
import android.content.Context
import android.text.TextUtils
import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import kotlin.jvm.JvmStatic
import tv.athena.init.InitConfig

object ProcessUtil {
  private var debuggableCache: Boolean? = null

  private var processNameCache: String? = null

  @JvmStatic
  fun isDebuggable(): Boolean {
    // A stored value wins; otherwise FLAG_DEBUGGABLE is tested, and any exception yields false.
    if (debuggableCache != null) return debuggableCache ?: false
    return try {
      (InitConfig.app.applicationInfo.flags and android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE) != 0
    } catch (ignore: Exception) {
      false
    }
  }

  @JvmStatic
  fun getProcessName(): String? {
    return if (!TextUtils.isEmpty(processNameCache)) {
      processNameCache
    } else {
      readProcessName()
    }
  }

  /**
   * 获取进程名
   */
  @JvmStatic
  private fun readProcessName(): String? {
    try {
      val file = File("/proc/${android.os.Process.myPid()}/${"cmdline"}")
      val bufferedReader = BufferedReader(FileReader(file))
      // cmdline holds NUL-separated arguments, and trimming every char up to space drops that
      // padding; an empty file makes readLine return null, which throws into the fallback.
      var processName = bufferedReader.readLine().trim { it <= ' ' }
      bufferedReader.close()
      return processName
    } catch (ex: Exception) {
      val manager =
        InitConfig.app.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
      if (manager != null) {
        // Falls back to matching this pid among the running app processes; the result is null if
        // none match.
        return manager.runningAppProcesses?.firstOrNull { app -> app.pid == android.os.Process.myPid() }?.processName
      }
    }
    return null
  }
}
