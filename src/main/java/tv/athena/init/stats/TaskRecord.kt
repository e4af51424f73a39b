package tv.athena.init.stats

/**
 * Plain holder; fields left unset keep 0 or "unKnow".
 */
class TaskRecord {
    /**
     * start time
     */
    var startTime: Long = 0
    /**
     * finish time
     */
    var endTime: Long = 0
    /**
     * time cost
     */
    var cost: Long = 0
    /**
     * task is join ui
     */
    var isJoinUI: Boolean = true
    /**
     * task name
     */
    var taskName = "unKnow"

    /**
     * thread name
     */
    var threadName = "unKnow"


}
