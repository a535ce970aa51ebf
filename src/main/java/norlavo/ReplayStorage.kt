package norlavo

/**
 * Storage that replay events are written to, one event at a time.
 */
internal interface ReplayStorage {
    fun writeEvent(data: ReplayEvent)
}
