package norlavo

import json.JsonField

internal class TouchPositions(positions: ArrayList<TimedPointerEvent>) {

    /**
     * Tags these positions as touch-move records in the serialized output.
     */
    @JsonField("source")
    private val _source = IncrementalSource.TouchMove.value

    @JsonField("positions")
    private val positions: List<TimedPointerEvent> = positions
}
