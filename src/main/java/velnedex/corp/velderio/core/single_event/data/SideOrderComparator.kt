/*
 * Ranks side strings for sorting and matches the names without regard to case.
 */
package velnedex.corp.velderio.core.single_event.data


// Orders sides: null or COMMON first, then HOME, then AWAY, then anything else.
class SideOrderComparator : Comparator<String> {

    override fun compare(o1: String?, o2: String?): Int {
        return compareValues(
            o1?.let {
                // Null and COMMON both rank 0, so they compare equal, and any two unknown names
                // tie at rank 3; for example, compare("AWAY", "home") becomes compareValues(2, 1),
                // which is positive.
                when {
                    o1.equals("COMMON", true) -> 0
                    o1.equals("HOME", true) -> 1
                    o1.equals("AWAY", true) -> 2
                    else -> 3
                }
            } ?: 0,
            o2?.let {
                when {
                    o2.equals("COMMON", true) -> 0
                    o2.equals("HOME", true) -> 1
                    o2.equals("AWAY", true) -> 2
                    else -> 3
                }
            } ?: 0)
    }
}
