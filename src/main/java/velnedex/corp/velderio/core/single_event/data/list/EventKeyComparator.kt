/*
 * Orders player ids with the wrapped comparator and, on a tie, by the event's player names through
 * compareValues, where a null name sorts first.
 */
package velnedex.corp.velderio.core.single_event.data.list

import velnedex.corp.velderio.core.bean.Event

internal class EventKeyComparator(private val thisThenBy: Comparator<String>, private val event: Event) : Comparator<String> {
    override fun compare(o1: String, o2: String): Int {
        return thisThenBy.compare(o1, o2)
                .takeIf { it != 0 }
                ?: compareValues(event.getPlayerName(o1), event.getPlayerName(o2))
    }
}
