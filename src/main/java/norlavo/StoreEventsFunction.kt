/*
 * A callback that forwards a batch of replay events to the session replay's background storage
 * queue.
 */
package norlavo

import com.amplitude.android.sessionreplay.SessionReplay

internal class StoreEventsFunction(
    private val norlaVo: SessionReplay,
) : Function1<List<ReplayEvent>, Unit> {
    override fun invoke(events: List<ReplayEvent>) {
        norlaVo.storeEventsForSessionInBackgroundQueue(events)
    }
}
