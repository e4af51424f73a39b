/*
 * Orders pairs by the recentUpTime of their RecordItem, newest first; the Long in each pair takes
 * no part in the ordering.
 */
package com.brilano.book.liveroom.core.liveroom.record

import java.util.Comparator

class RecentUpTimeComparator : Comparator<Pair<Long,RecordItem>> {

    override fun compare(p1: Pair<Long,RecordItem>, p2: Pair<Long,RecordItem>): Int {
        return compareRecentUpTime(p1, p2)
    }

    /**
     * The arguments are swapped, so a recentUpTime of 200 sorts before 100.
     */
    fun compareRecentUpTime(
        p1: Pair<Long,RecordItem>,
        p2: Pair<Long,RecordItem>
    ) = p2.second.recentUpTime.compareTo(p1.second.recentUpTime)

}
