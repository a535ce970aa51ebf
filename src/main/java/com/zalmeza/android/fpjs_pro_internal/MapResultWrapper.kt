package com.zalmeza.android.fpjs_pro_internal

/**
 * Wraps a Map<String, Long> into a successful AgentResult
 */
object MapResultWrapper {
    @JvmField
    val key = SignalKey.LongMap.loadText()

    @JvmStatic
    fun toResult(obj: Map<String, Long>): AgentResult<Map<String, Long>> {
        // There is no error path, so even an empty map is a success.
        return AgentResult.SuccessResult<Map<String, Long>>(key, obj)
    }
}
