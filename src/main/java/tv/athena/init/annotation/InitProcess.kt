package tv.athena.init.annotation

/**
 * Which processes an init task runs in.
 */
enum class InitProcess {
    ALL_PROCESS,
    ONLY_MAIN_PROCESS,
    ONLY_CHILD_PROCESS,
    CUSTOM_PROCESS
}
