/*
 * Marks a class for app startup initialization, kept at runtime; the defaults make a bare @AppInit
 * run in every process, synchronously at startup, on the common pool, in all builds.
 */
package tv.athena.init.annotation

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class AppInit(
  // 自定义进程名
  val customProcessName: Array<String> = [],
  // 可初始化的进程
  val inProcess: InitProcess = InitProcess.ALL_PROCESS,
  // 是否在启动流程开始阶段立即同步初始化
  val joinUI: Boolean = true,
  // 是否仅在调试环境中生效
  val onlyInDebug: Boolean = false,
  // 初始化线程
  val thread: InitThread = InitThread.COMMON_POOL
)
