/*
 * Callback for a named task's status changes, reported as an integer code.
 */
package tv.athena.init.listener

interface ITaskStatusListener {
  fun onTaskStateChange(taskName: String, taskStatus: Int)
}
