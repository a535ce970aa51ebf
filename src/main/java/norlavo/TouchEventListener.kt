/*
 * Records touch input for session replay while norlaVo allows recording. Move events collect in
 * replayState.touchMoves, and moveTimestamp is set once per gesture from the down time. A down, up
 * or cancel event takes that buffer, resets it on the calling thread and hands it to
 * backgroundProcessor. There emitTouchEvents turns the buffer into a move-batch event plus a
 * mapped pointer event and stores them under the current session. Each stored event takes the next
 * snapshotSequence value, so the batch is numbered before the pointer event.
 */
package norlavo

import android.os.SystemClock
import android.view.MotionEvent
import com.amplitude.android.sessionreplay.SessionReplay
import touch.MotionEventListener

internal class TouchEventListener(private val norlaVo: SessionReplay) : MotionEventListener {
    companion object {
        internal fun emitTouchEvents(
            touchMoves: ArrayList<TimedPointerEvent>,
            moveTimestamp: Long?,
            norlaVo: SessionReplay,
            event: MotionEvent,
            timestamp: Long,
        ) {
            // The batch is added only when there are moves and a start time. The pointer event is
            // added only when the mapper returns one, and nothing is stored if both are absent.
            val payload = arrayListOf<ReplayEvent>()

            if (touchMoves.isNotEmpty() && moveTimestamp != null) {
                payload.add(
                    MouseInteractionEvent(
                        TouchPositions(touchMoves),
                        moveTimestamp,
                        norlaVo.snapshotSequence.incrementAndGet(),
                    ),
                )
            }

            // -1 is passed as the node id when replayState has no root node.
            PointerEventMapper
                .createMouseEvent(
                    event,
                    timestamp,
                    norlaVo.snapshotSequence.incrementAndGet(),
                    norlaVo.replayState.rootNode?.nodeId ?: -1,
                )?.let { payload.add(it) }

            if (payload.isNotEmpty()) {
                norlaVo.storeEventsForSession(payload, norlaVo.sessionId)
            }
        }
    }

    override fun onTouchEvent(motionEvent: MotionEvent) {
        // Returning here also skips buffering, so moves made while not recording are never
        // collected.
        if (!norlaVo.shouldRecord()) return

        var timedTouchPoint: TimedPointerEvent? = null

        when (motionEvent.actionMasked) {
            MotionEvent.ACTION_DOWN,
            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL,
            -> {
                // eventTime is in uptime milliseconds, so adding this offset gives wall-clock
                // milliseconds. For example, with a current time of 1,000,000 and an uptime of
                // 400,000, the offset is 600,000, so an eventTime of 399,500 becomes 999,500.
                val systemBootTime = System.currentTimeMillis() - SystemClock.uptimeMillis()
                val timestamp = motionEvent.eventTime + systemBootTime
                // The buffer and its start time are captured before the reset, so the background
                // task keeps the old list while new moves go into a fresh one.
                val touchMoves = norlaVo.replayState.touchMoves
                val moveTimestamp = norlaVo.replayState.moveTimestamp

                // Clear
                norlaVo.replayState.touchMoves = arrayListOf()
                norlaVo.replayState.moveTimestamp = null

                // Building and storing the events runs off the calling thread; only the buffer
                // swap happens here.
                norlaVo.backgroundProcessor.submit {
                    emitTouchEvents(touchMoves, moveTimestamp, norlaVo, motionEvent, timestamp)
                }
            }

            MotionEvent.ACTION_MOVE -> {
                // Set only on the first move after a reset, and taken from downTime, so the batch
                // is stamped with the gesture's start rather than the first move.
                if (norlaVo.replayState.moveTimestamp == null) {
                    val systemBootTime = System.currentTimeMillis() - SystemClock.uptimeMillis()
                    norlaVo.replayState.moveTimestamp = motionEvent.downTime + systemBootTime
                }

                // Coordinates come from PointerEventMapper, truncated to Int. The last field is
                // the time since the gesture's down, so a down at 1000 and an event at 1250 give
                // 250.
                if (motionEvent.pointerCount >= 1) {
                    timedTouchPoint =
                        TimedPointerEvent(
                            PointerEventMapper.pointerX(motionEvent).toInt(),
                            PointerEventMapper.pointerY(motionEvent).toInt(),
                            norlaVo.replayState.rootNode?.nodeId ?: -1,
                            motionEvent.eventTime - motionEvent.downTime,
                        )
                }

                timedTouchPoint?.let {
                    norlaVo.replayState.touchMoves.add(it)
                }
            }
        }
    }
}
