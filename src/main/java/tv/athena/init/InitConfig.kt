/*
 * Holds process-wide init settings: the Application, the statistics switch read by Init, and the
 * listeners told of task state changes.
 */
package tv.athena.init

import android.app.Application
import tv.athena.init.listener.ITaskStatusListener

object InitConfig {

    lateinit var app: Application

    /**
     * Whether task statistics are recorded and logged
     */
    var initialized = false
        internal set

    private val listeners: MutableSet<ITaskStatusListener> = mutableSetOf()

    /**
     * Init calls this with WAITING, RUNNING or FINISH for each task.
     */
    fun dispatchTaskState(taskName: String, state: Int) {
        listeners.forEach {
            it.onTaskStateChange(taskName, state)
        }
    }
}
