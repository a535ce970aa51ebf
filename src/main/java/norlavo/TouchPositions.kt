/*
 * Gson shape for a touch-move record: its positions list tagged with the TouchMove source value.
 */
package norlavo

import com.google.gson.annotations.SerializedName

internal class TouchPositions(positions: ArrayList<TimedPointerEvent>) {

    @SerializedName("source")
    private val _source = IncrementalSource.TouchMove.value

    @SerializedName("positions")
    private val positions: List<TimedPointerEvent> = positions
}
