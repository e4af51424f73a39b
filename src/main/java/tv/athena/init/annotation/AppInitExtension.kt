/*
 * Runtime-kept class annotation relating initializers to each other; both arrays default to empty,
 * so an annotated class declares no ordering or grouping.
 */
package tv.athena.init.annotation

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget
import kotlin.reflect.KClass
import tv.athena.init.IInitializer

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class AppInitExtension(
  // 在哪些初始化之后执行
  val runAfter: Array<KClass<out IInitializer<*>>> = [],
  // 与哪些初始化一起启动 (无前后顺序)
  val startWith: Array<KClass<out IInitializer<*>>> = []
)
