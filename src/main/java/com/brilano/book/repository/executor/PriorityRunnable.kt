/*
 * Wraps a Runnable with an integer priority so that sorting compares tasks by priority; run only
 * delegates to the wrapped task, if any.
 */
package com.brilano.book.repository.executor

/**
 * @describe 可比较优先级的Runnable
 */
class PriorityRunnable : Comparable<Any?>, Runnable {

    var priority = 0

    var runnable: Runnable? = null

    /**
     * Throws ClassCastException for anything that is not a PriorityRunnable; lower priority values
     * sort first.
     */
    override fun compareTo(other: Any?): Int {
        return comparePriority(other as PriorityRunnable)
    }

    fun comparePriority(other: PriorityRunnable): Int {
        return priority - other.priority
    }

    override fun run() {
        runnable?.run()
    }

}
