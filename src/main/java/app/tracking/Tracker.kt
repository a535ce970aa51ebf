package app.tracking

interface Tracker {

    fun isEnabled(): Boolean

    companion object {
        /**
         * Returns the enabled trackers whose class is assignable to the given class
         */
        @Suppress("UNCHECKED_CAST")
        fun <T> filterEnabled(trackers: Array<Tracker>, clazz: Class<T>): Set<T> {
            val result: MutableSet<T> = HashSet(trackers.size)
            for (tracker in trackers) {
                // A tracker is kept only when its runtime class is assignable to clazz and it
                // reports enabled, which is what makes the unchecked cast below hold.
                if (clazz.isAssignableFrom(tracker.javaClass) && tracker.isEnabled())
                    result.add(tracker as T)
            }
            return result
        }
    }
}
