package tv.athena.init

/**
 * @Description: init interface
 * @param T some component which depen on app
 */
interface IInitializer<in T> {
    /**
     * Receives the target passed to Init, through that task's InitializerWrap.
     */
    fun init(target: T)
}
