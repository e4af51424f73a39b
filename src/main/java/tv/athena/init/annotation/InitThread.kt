package tv.athena.init.annotation

/**
 * Which thread an init task runs on.
 */
enum class InitThread {
    COMMON_POOL,
    MAIN,
    NEW_THREAD
}
