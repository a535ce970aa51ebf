package norlavo

import android.content.Context
import com.amplitude.android.sessionreplay.SessionReplay

internal class ReplaySequenceStorage(
    internal val replayConfig: SessionReplay,
    context: Context,
    logger: LoggerWrapper,
) : PersistentStorage(context, logger) {
    internal
    val sequenceIdKey = "replay-storage-current-sequence-id"

    var sequenceId: Int

    init {
        // The id is kept as a string preference; a missing value means 0.
        val sequenceIdValue = prefs.getString(sequenceIdKey, null)
        val loadedSequenceId = if (sequenceIdValue == null) {
            0
        } else {
            // A stored value that is not numeric throws here.
            sequenceIdValue.toInt()
        }
        sequenceId = loadedSequenceId

        // If the sequence id is null then it means we have not stored anything before, as such
        // we should store the default sequence id we start with, which should be 0.
        if (sequenceIdValue == null) {
            saveString(sequenceIdKey, loadedSequenceId.toString())
        }
    }
}
