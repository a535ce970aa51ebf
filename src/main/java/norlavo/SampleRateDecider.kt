package norlavo

import kotlin.math.abs

class SampleRateDecider(
    sampleRate: Number,
) {
    val sampleRate: Double = sampleRate.toDouble()
    val decisions = LinkedHashMap<Long, Boolean>()

    /**
     * Deterministic per-session sampling, based on a string hash of the session id.
     * Decisions are cached per id.
     */
    fun isSampled(sessionId: Long): Boolean {
        if (decisions.containsKey(sessionId)) {
            return decisions[sessionId]!!
        }
        val idText = sessionId.toString()
        var hash = 0L
        if (idText.isNotEmpty()) {
            for (ch in idText) {
                hash = ch.code + ((hash shl 5) - hash)
            }
        }
        // Java-style string hash in Long, for example id 12 gives 1569; 1569*31 % 100 = 39, so
        // sampled when sampleRate exceeds 0.39.
        val sampled = abs(hash) * 31 % 100 / 100.0 < sampleRate
        decisions[sessionId] = sampled
        return sampled
    }
}
